package com.galmezo.yupai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here, against the server on this machine (start
 * stubs/YuPaiServer.java first): mvn -q test -Dtest=Start -Duser=NAME -Dpsw=PASSWORD [-Dlat=.. -Dlon=..]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Number of toasts already printed, so each new count prints once. Only the latest text is
     * shown if several toasts appear in one step.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        System.setProperty("yupai.host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent resolves to its launcher activity, which must have the login
        // views used below.
        Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ((TextView) current.findViewById(R.id.username)).setText(System.getProperty("user", ""));
        ((TextView) current.findViewById(R.id.keyword)).setText(System.getProperty("psw", ""));
        current.findViewById(R.id.login).performClick();
        // Three seconds for the login reply and the start of the map.
        current = runFor(current, 3);
        // -Dlon must be given with -Dlat, or parseDouble(null) throws NullPointerException.
        if (current instanceof map && System.getProperty("lat") != null) {
            ((map) current).onLocationChanged(AppTest.location(0, Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon"))));
        }
        // Eight seconds for the G reply and the markers.
        current = runFor(current, 8);
        if (current instanceof map) {
            AMap aMap = ((MapView) current.findViewById(R.id.map)).getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
            for (Marker marker : aMap.getMapScreenMarkers()) {
                System.out.println("marker " + marker.getTitle() + "\n  " + marker.getSnippet().replace("\n", "\n  "));
            }
            current.findViewById(R.id.list).performClick();
            // One second for the list activity to be launched and filled.
            current = runFor(current, 1);
            ListView ships = current.findViewById(R.id.ships);
            for (int i = 0; i < ships.getCount(); i++) {
                System.out.println("list row " + ships.getItemAtPosition(i).toString().replace("\n", " "));
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for about that many seconds, printing each toast and starting each activity the app starts. */
    private Activity runFor(Activity current, int seconds) throws Exception {
        // Each of the seconds * 10 steps sleeps 100 ms of real time and advances the looper clock
        // by the same 100 ms, so the app's delayed messages keep pace with the socket threads.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity consumes the intent, so each is launched once, and one per
            // step at most.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                current = launch(started);
            }
        }
        return current;
    }
}
