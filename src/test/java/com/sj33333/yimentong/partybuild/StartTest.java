/*
 * Covers the launch path from SplashActivity. With no saved user it finishes and opens
 * LoginActivity, and about 3 seconds of idling show that no toast appears. With a saved, certified
 * user it opens MainActivity and restores the current user from storage. A last test inflates each
 * listed layout once.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the login or the main screen and finishes itself, with no toast from the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSavedUserLoginOpens() throws Exception {
        // Saving null clears any user a previous test left, so the launcher takes the login
        // branch.
        AppUtils.saveUser(RuntimeEnvironment.getApplication(), null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        LoginActivity login = TestSupport.next(splash, LoginActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        // Idles the main looper every 20 ms for 3 seconds so that late posted toasts would have
        // time to appear before the count is checked.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void savedUserOpensMain() throws Exception {
        TestSupport.signIn("13800000001", true);
        // Cleared so that the assertion below proves SplashActivity reloads the saved user.
        AppUtils.currentUser = null;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.next(splash, MainActivity.class);
        // signIn with certified true saves an auth status of "1", which the reloaded user must
        // carry.
        assertEquals("1", AppUtils.currentUser.getAuth_status());
    }

    @Test
    public void everyLayoutInflates() {
        // Without setup the activity is only created, which is enough for a themed context to
        // inflate from.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(SplashActivity.class).get());
        int[] layouts = {R.layout.activity_main, R.layout.activity_login, R.layout.activity_certification,
                R.layout.activity_notice, R.layout.activity_web, R.layout.activity_picture, R.layout.activity_scan,
                R.layout.activity_pdfread, R.layout.fragment_web, R.layout.adapter_notice, R.layout.adapter_picture};
        for (int layout : layouts) {
            assertTrue(inflater.inflate(layout, null) != null);
        }
    }
}
