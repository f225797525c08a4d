/*
 * Tests the map activity opened by openMap, feeding fixes straight into onLocationChanged. The
 * checks cover the single G request and the camera centring on the first good fix, the fixed
 * fallback position when location fails, one marker per ship that matches the user's rafts with
 * its full record as snippet, the list button, and the confirm dialog on back.
 */
package com.galmezo.yupai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.YuPaiServer;

public class MapTest extends AppTest {

    @Test
    public void firstFixAsksForShipsThereOnceAndCentresTheMap() throws Exception {
        map map = openMap();
        map.onLocationChanged(location(0, 31.23, 121.47));
        // Only the first fix counts: the G request carries 121.47,31.23 with longitude first and
        // two decimals, followed by 500,2,5.
        map.onLocationChanged(location(0, 31.24, 121.48));
        waitFor(() -> ships().size() == 1);
        assertEquals(Arrays.asList("L,zhangsan,123456,", "u,0,", "G,121.47,31.23,500,2,5,"), YuPaiServer.requests);
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(31.23, target.latitude, 1e-4);
        assertEquals(121.47, target.longitude, 1e-4);
    }

    @Test
    public void failedLocationAsksForShipsAtTheFallbackPosition() throws Exception {
        map map = openMap();
        // Error code 12 gives the toast and a request at 118.90,24.80 instead of the fix's
        // coordinates.
        map.onLocationChanged(location(12, 0, 0));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ships().size() == 3);
        assertTrue(YuPaiServer.requests.contains("G,118.90,24.80,500,2,5,"));
    }

    @Test
    public void shipsOfTheUsersRaftsGetMarkersWithTheDecodedRecord() throws Exception {
        map map = openMap();
        map.onLocationChanged(location(0, 24.80, 118.90));
        waitFor(() -> ships().size() == 3);
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Zooming out to 5 brings the markers inside the area that getMapScreenMarkers covers.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(5));
        List<String> titles = new ArrayList<String>();
        for (Marker marker : aMap.getMapScreenMarkers()) {
            titles.add(marker.getTitle());
        }
        // Three ships are stored but only two get markers: those whose numbers match zhangsan's
        // raft records.
        assertEquals(Arrays.asList("船号:闽宁渔01", "船号:闽宁渔02"), titles);
        Marker first = aMap.getMapScreenMarkers().get(0);
        assertEquals(24.8021, first.getPosition().latitude, 1e-4);
        assertEquals(118.9012, first.getPosition().longitude, 1e-4);
        // The snippet is matched character for character, line breaks and tabs included, with the
        // raft record's fields already decoded.
        assertEquals("识别码:412000001\n责任人:张三\n养殖证编号:闽宁海养202\n6第001号\n位置:24.8021\n\t\t118.9012\n面积:2400  养殖方式:网箱"
                + "\n有效期限:3年\n续费金额:1200元\n审查日期:2026-06-30\n审查截止:2027-06-30\n定位日期:2026-12-15 08:00:00", first.getSnippet());
    }

    @Test
    public void listButtonOpensTheShipList() throws Exception {
        map map = openMap();
        map.findViewById(R.id.list).performClick();
        assertEquals(new ComponentName(map, ShipList.class), shadowOf(map).getNextStartedActivity().getComponent());
    }

    @Test
    public void backKeyAsksBeforeClosingTheMap() throws Exception {
        map map = openMap();
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog. Idling runs the posted click handling
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(map.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(map.isFinishing());

        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button finishes the map.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(map.getMainLooper()).idle();
        assertTrue(map.isFinishing());
    }
}
