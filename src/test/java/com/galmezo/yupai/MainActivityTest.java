/*
 * Tests the login screen. The fields are prefilled from the person preferences (User, Psw), input
 * is checked before any connection is made, and the right password makes the app send L and then
 * u, save the credentials and open the map. A wrong password leaves the user on the screen.
 */
package com.galmezo.yupai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galmezo.net.YPScoket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.YuPaiServer;

public class MainActivityTest extends AppTest {

    @Test
    public void opensWithTheLoginLastSaved() {
        MainActivity first = start(MainActivity.class, null);
        assertEquals("", ((TextView) first.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.keyword)).getText().toString());

        // commit writes synchronously, so the activity created next already sees the saved login.
        RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit()
                .putString("User", "lisi").putString("Psw", "654321").commit();
        MainActivity next = start(MainActivity.class, null);
        assertEquals("lisi", ((TextView) next.findViewById(R.id.username)).getText().toString());
        assertEquals("654321", ((TextView) next.findViewById(R.id.keyword)).getText().toString());
    }

    @Test
    public void emptyUserOrShortPasswordIsRefusedBeforeConnecting() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.login).performClick();
        // The empty username is checked first, before the password.
        assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());

        ((TextView) main.findViewById(R.id.username)).setText("zhangsan");
        ((TextView) main.findViewById(R.id.keyword)).setText("12345");
        main.findViewById(R.id.login).performClick();
        // 12345 has five characters, one under the six required.
        assertEquals("密码不能低于6位!", ShadowToast.getTextOfLatestToast());

        Field connect = YPScoket.class.getDeclaredField("connect");
        connect.setAccessible(true);
        // A null connect field shows that no connection was even attempted.
        assertNull(connect.get(YPScoket.getInstance()));
        // The sleep gives any background sender time to reach the server before the empty request
        // list is checked.
        Thread.sleep(200);
        assertTrue(YuPaiServer.requests.isEmpty());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).getString("User", null));
    }

    @Test
    public void rightPasswordAsksForRaftsAndOpensTheMap() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(main, map.class), next.getComponent());
        // The u request goes out only after the login reply, so both lines are awaited. The server
        // records them as readLine gives them, without the CRLF.
        waitFor(() -> YuPaiServer.requests.size() == 2);
        assertEquals(Arrays.asList("L,zhangsan,123456,", "u,0,"), YuPaiServer.requests);
        assertEquals("zhangsan", main.getSharedPreferences("person", Context.MODE_PRIVATE).getString("User", null));
        assertEquals("123456", main.getSharedPreferences("person", Context.MODE_PRIVATE).getString("Psw", null));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        MainActivity main = login("zhangsan", "1234567");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After the l,0 reply no u request follows.
        assertEquals(Arrays.asList("L,zhangsan,1234567,"), YuPaiServer.requests);
    }
}
