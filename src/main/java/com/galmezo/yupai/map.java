/*
 * Shows a map centred on the device and marks ships that match stored records. onCreate sets up
 * the map with this activity as its location source, then starts a location client that reports
 * every 2 s. The first fix, or the first failure with fixed fallback coordinates, registers
 * mapHandler with YPScoket and sends a single "G" request. Ship messages then reach mapHandler,
 * which compares each ship's mmsi with the records from YPLocal and draws a text-label marker for
 * every match. Record fields are hex strings of GBK text, decoded by HexString2Bytes and parse for
 * the marker details.
 */
package com.galmezo.yupai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galmezo.db.YPLocal;
import com.galmezo.model.ShipModel;
import com.galmezo.model.YPModel;
import com.galmezo.net.YPScoket;

import java.io.UnsupportedEncodingException;

public class map extends Activity implements LocationSource, AMapLocationListener {
    private AMap aMap;
    private MapView mapView;
    private Handler mapHandler = new Handler() {

        public void handleMessage(Message msg) {
            // The cast runs before msg.what is checked, so every message sent here needs an obj
            // that is null or a ShipModel; only what == 1 draws anything.
            ShipModel smv = (ShipModel) msg.obj;
            if (msg.what == 1) {
                Log.i("log", smv.getMmsi());
                // The local records are read again for every ship message, and a ship matching
                // several records gets one marker per record.
                for (YPModel ypv : YPLocal.getInstance().readDB()) {
                    Log.i("---mmsi---", ypv.getMmsi());
                    // Comparing as integers makes "00123" and "123" match; a value that is not
                    // numeric throws NumberFormatException.
                    if (Integer.valueOf(smv.getMmsi()).equals(Integer.valueOf(ypv.getMmsi()))) {
                        Log.i("---相同mmsi---", ypv.getMmsi());
                        LatLng latlng = new LatLng(Float.parseFloat(smv.getAislat()), Float.parseFloat(smv.getAislong()));
                        TextView tv = new TextView(map.this);
                        tv.setBackgroundColor(Color.BLUE);
                        tv.setText(smv.getTHAO());
                        tv.setTextSize(10.0f);
                        // The label view is never attached to a window, so it is measured and
                        // rendered by hand to get a bitmap for the marker icon.
                        Bitmap bitmap = map.convertViewToBitmap(tv);
                        map.this.drawMarkerOnMap(latlng, bitmap, smv.getMmsi(), smv, ypv);
                    }
                }
                return;
            }
            Log.i("log", "更新");
        }
    };
    /**
     * Makes sure the "G" request goes out once per activity instance, whether the first result is
     * a fix or an error.
     */
    private boolean sendMap;
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private boolean isFirstLoc = true;
    private YPScoket ypS = YPScoket.getInstance();
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            map.this.startActivity(new Intent(map.this, ShipList.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        findViewById(R.id.list).setOnClickListener(this.myOnClickListener);
        this.mapView = findViewById(R.id.map);
        this.mapView.onCreate(savedInstanceState);
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
            UiSettings settings = this.aMap.getUiSettings();
            this.aMap.setLocationSource(this);
            settings.setMyLocationButtonEnabled(true);
            this.aMap.setMyLocationEnabled(true);
        }
        // Must run after aMap is set, because onLocationChanged moves aMap's camera.
        location();
    }

    private void location() {
        this.mLocationClient = new AMapLocationClient(getApplicationContext());
        this.mLocationClient.setLocationListener(this);
        this.mLocationOption = new AMapLocationClientOption();
        this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.mLocationOption.setNeedAddress(true);
        this.mLocationOption.setOnceLocation(false);
        this.mLocationOption.setWifiActiveScan(true);
        this.mLocationOption.setMockEnable(false);
        // Continuous updates every 2000 ms, since one-shot mode is off; mock locations are
        // refused.
        this.mLocationOption.setInterval(2000);
        this.mLocationClient.setLocationOption(this.mLocationOption);
        this.mLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
        // Stops updates and frees the client so it does not keep calling onLocationChanged after
        // the activity is gone.
        this.mLocationClient.stopLocation();
        this.mLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        this.mListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation == null) {
            return;
        }
        if (amapLocation.getErrorCode() == 0) {
            Log.i("lat--log", String.valueOf(amapLocation.getLatitude()));
            if (!this.sendMap) {
                this.sendMap = true;
                // The handler is registered before sending so the ship replies to this request
                // reach mapHandler.
                this.ypS.setHandlerMAP(this.mapHandler);
                this.ypS.socketSend("G," + amapLocation.getLongitude() + "," + amapLocation.getLatitude() + ",500,2,5,\r\n");
            }
            // The camera is zoomed to 17 and centred, and the map's location layer is fed, on the
            // first good fix only; later fixes only log the latitude.
            if (this.isFirstLoc) {
                this.aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
                this.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                this.mListener.onLocationChanged(amapLocation);
                Toast.makeText(getApplicationContext(), amapLocation.getCountry() + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict(), Toast.LENGTH_LONG).show();
                this.isFirstLoc = false;
            }
            return;
        }
        Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
        Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
        if (!this.sendMap) {
            this.sendMap = true;
            this.ypS.setHandlerMAP(this.mapHandler);
            // Fallback request in the same longitude,latitude order as the success path, with the
            // same trailing fields.
            this.ypS.socketSend("G,118.90,24.80,500,2,5,\r\n");
        }
    }

    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its natural size for its text, and layout at that size
        // has to come before the drawing cache can capture it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private Marker drawMarkerOnMap(LatLng latlng, Bitmap bitmap, String mmsi, ShipModel smv, YPModel ypv) {
        // Returns null and adds nothing when the map is not ready or there is no position.
        if (this.aMap == null || latlng == null) {
            return null;
        }
        // The record fields hold GBK-encoded text as hex strings
        String owner = ypv.getTzhu();
        String licenceNo = ypv.getFNO();
        String farmingMethod = ypv.getHuTu();
        String validPeriod = ypv.getHuTu();
        String reviewDate = ypv.getHuTu();
        String reviewDeadline = ypv.getHuTu();
        String renewalFee = ypv.getHuTu();
        String latlog = smv.getAislat() + "\n\t\t" + smv.getAislong();
        // Each field is decoded in turn; if GBK is unavailable the catch only prints the trace,
        // and the marker is built with whatever each variable held when the exception was thrown.
        try {
            owner = new String(HexString2Bytes(ypv.getTzhu()), "gbk");
            licenceNo = new String(HexString2Bytes(ypv.getFNO()), "gbk");
            farmingMethod = new String(HexString2Bytes(ypv.getHuTu()), "gbk");
            validPeriod = new String(HexString2Bytes(ypv.getNtime()), "gbk");
            reviewDate = new String(HexString2Bytes(ypv.getCtime1()), "gbk");
            reviewDeadline = new String(HexString2Bytes(ypv.getCtime2()), "gbk");
            renewalFee = new String(HexString2Bytes(ypv.getMoney1()), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Anchor (0.5, 1.0) puts the bottom centre of the label bitmap on the ship's position;
        // subStr wraps the licence number and validity period after 7 characters.
        return this.aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latlng).title("船号:" + smv.getTHAO()).snippet("识别码:" + mmsi + "\n责任人:" + owner + "\n养殖证编号:" + subStr(licenceNo) + "\n位置:" + latlog + "\n面积:" + ypv.getCmb() + "  养殖方式:" + farmingMethod + "\n有效期限:" + subStr(validPeriod) + "\n续费金额:" + renewalFee + "\n审查日期:" + reviewDate + "\n审查截止:" + reviewDeadline + "\n定位日期:" + smv.getDwDate()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).draggable(true));
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: "4a2F" gives length 4, so 2
     * bytes, 0x4A and 0x2F. With an odd length the last character is ignored because length / 2
     * rounds down.
     */
    public static byte[] HexString2Bytes(String hexstr) {
        byte[] b = new byte[(hexstr.length() / 2)];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((parse(hexstr.charAt(j++)) << 4) | parse(hexstr.charAt(j++)));
        }
        return b;
    }

    /**
     * Picks the range by comparing with 'a' and 'A', then masks to 0–15. Characters that are not
     * hex digits give no error: 'g' gives (6 + 10) & 15 = 0.
     */
    private static int parse(char c) {
        if (c < 'a') {
            if (c < 'A') {
                return (c - '0') & 15;
            }
            return ((c - 'A') + 10) & 15;
        } else {
            return ((c - 'a') + 10) & 15;
        }
    }

    /**
     * "ABCDEFGHIJ" becomes "ABCDEFG\nHIJ"; strings of 7 characters or fewer come back unchanged.
     */
    private String subStr(String senm) {
        if (senm.length() > 7) {
            return senm.substring(0, 7) + "\n" + senm.substring(7, senm.length());
        }
        return senm;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without any further handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key only opens a confirmation dialog; the activity closes only if the positive
        // button is chosen in listener.
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setTitle("系统提示");
        exitDialog.setMessage("确定要退出吗");
        exitDialog.setButton("确定", this.listener);
        exitDialog.setButton2("取消", this.listener);
        exitDialog.show();
        return false;
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the positive button finishes the activity; the negative button just lets
                // the dialog close.
                case DialogInterface.BUTTON_POSITIVE:
                    map.this.finish();
                    return;
                default:
                    return;
            }
        }
    };
}
