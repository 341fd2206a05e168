/*
 * Robolectric tests of back-key exit handling. A first press shows a hint toast, and a second
 * press finishes only when it falls within the window. A press after 2.1 seconds counts as a first
 * press again. On the login screen a double press also finishes MainActivity, and finishAll closes
 * activities of other classes as well.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Two back presses within 2 s leave; on the login screen they close every BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    private static void back(Activity a) {
        // Calls onKeyDown directly with a null event, so the activity sees only the key code.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeps in real time past the two-second window, because the check uses wall time rather
        // than the looper clock.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginClosesAllAndFinishAllClosesEvery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        back(login);
        back(login);
        // Idling runs any work the double press queued before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());

        Activity other = Robolectric.buildActivity(CertificateActivity.class).create().get();
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        // finishAll also closes the CertificateActivity created before this MainActivity.
        main.finishAll();
        assertTrue(other.isFinishing());
        assertTrue(main.isFinishing());
    }
}
