package com.galmezo.yupai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galmezo.db.ShipLocal;
import com.galmezo.db.YPLocal;
import com.galmezo.model.ShipModel;
import com.galmezo.model.UserModel;
import com.galmezo.model.YPModel;
import com.galmezo.net.YPScoket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.YuPaiServer;

/** Runs the app's activities against the stand-in server from stubs/, on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so within one class loader the server is started once; a second start would fail to
     * bind PORT again.
     */
    private static boolean serverUp;

    @Before
    public void useStandInServer() throws Exception {
        if (!serverUp) {
            YuPaiServer.start("stubs/yupai-data.txt");
            serverUp = true;
        }
        System.setProperty("yupai.host", "127.0.0.1");
        // requests and the UserModel ship list are static or singleton state, and tests compare
        // them exactly, so each test starts from empty.
        YuPaiServer.requests.clear();
        UserModel.getInstance().getShipData().clear();
    }

    /** The app keeps its one connection for good; each test starts without it. */
    @After
    public void closeConnection() throws Exception {
        // socketClose is private, hence the reflection; the next test's login must open a fresh
        // connection.
        Method close = YPScoket.class.getDeclaredMethod("socketClose");
        close.setAccessible(true);
        close.invoke(YPScoket.getInstance());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views and
        // listeners exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    MainActivity login(String user, String password) throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        ((TextView) main.findViewById(R.id.username)).setText(user);
        ((TextView) main.findViewById(R.id.keyword)).setText(password);
        main.findViewById(R.id.login).performClick();
        // A successful login finishes MainActivity, while a refusal or failure shows a toast.
        // waitFor gives up after five seconds either way, so callers still assert the outcome.
        waitFor(() -> main.isFinishing() || ShadowToast.shownToastCount() > 0);
        return main;
    }

    /** Logs in as zhangsan, waits for his two rafts, and opens the map that login starts. */
    map openMap() throws InterruptedException {
        MainActivity main = login("zhangsan", "123456");
        // The map is built from the intent MainActivity started, so it gets the same extras the
        // app would pass.
        waitFor(() -> rafts().size() == 2);
        return start(map.class, shadowOf(main).getNextStartedActivity());
    }

    static List<YPModel> rafts() {
        YPLocal local = YPLocal.getInstance();
        // dbinit runs on every call so reads use the Robolectric application's database, and each
        // call returns the rows stored at that moment.
        local.dbinit(RuntimeEnvironment.getApplication());
        return local.readDB();
    }

    static List<ShipModel> ships() {
        ShipLocal local = ShipLocal.getInstance();
        local.dbinit(RuntimeEnvironment.getApplication());
        return local.readDB();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Cursors opened in this test and not closed. */
    static int openCursors() throws Exception {
        // getErrors reads two synchronized sets unlocked, and finalizers change them: hold both.
        Field guards = ShadowCloseGuard.class.getDeclaredField("openCloseGuards");
        Field warned = ShadowCloseGuard.class.getDeclaredField("warnedThrowables");
        guards.setAccessible(true);
        warned.setAccessible(true);
        int open = 0;
        synchronized (guards.get(null)) {
            synchronized (warned.get(null)) {
                for (Throwable error : ShadowCloseGuard.getErrors()) {
                    // String.valueOf turns a null message into "null" instead of throwing. Every
                    // error whose message mentions Cursor counts once, so two unclosed cursors
                    // give 2.
                    open += String.valueOf(error.getMessage()).contains("Cursor") ? 1 : 0;
                }
            }
        }
        return open;
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The first idle runs work already posted before the first check. After that there are at
        // most 100 checks 50 ms apart, about five seconds, and it returns silently when time runs
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The map tests treat errorCode 0 as a good fix; 12 leads to the 定位失败 toast.
     */
    static AMapLocation location(int errorCode, double latitude, double longitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(errorCode);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
