/*
 * Robolectric tests of LoginActivity against TestSupport's backend. The SMS countdown runs on
 * RxJava's computation scheduler, which is replaced by a TestScheduler before each test and
 * restored after, so virtual time moves only when the test advances it. The tests check the input
 * prompts, the phone-state permission gate, a wrong code, and where a successful login leads:
 * CertificateActivity for an uncertified user, MainActivity for a certified one, and no new screen
 * but a reload event when opened with type 1.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.sj33333.yimentong.partybuild.entiy.MessageEvent;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.sj33333.yimentong.partybuild.TestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code with its countdown, and login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Sign of the last MessageEvent received after this instance registers on EventBus.
     */
    private String event;
    // The countdown runs on this clock, so no real-time tick outlives the test and lands in a later one.
    private final TestScheduler time = new TestScheduler();

    @Before
    public void pauseTime() {
        // Every request for the computation scheduler gets this same virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
    }

    @Subscribe
    public void onEvent(MessageEvent e) {
        event = e.getSign();
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        // loginBranches registers this instance, so it is removed to keep later tests' events from
        // reaching it.
        EventBus.getDefault().unregister(this);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast has exactly this text.
     */
    static void waitToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logs in through the form with the code the backend last issued for this phone. Returns the
     * class name of the screen opened next, or null when none is.
     */
    private static String login(LoginActivity a, String phone, boolean getCode) throws Exception {
        type(a, R.id.et_phonenumber, phone);
        if (getCode) {
            ShadowToast.reset(); // wait for this request's own "发送成功", not an earlier one
            click(a, R.id.tv_getVer);
            waitToast("发送成功");
        }
        type(a, R.id.et_verificattioncode, TestSupport.backend().lastCode(phone));
        click(a, R.id.tv_login);
        // The permission prompt appears only while phone-state access is missing, and it is
        // granted.
        if (a.checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            TestSupport.answer(a, true);
        }
        TestSupport.waitFor(() -> a.isFinishing());
        return started(a);
    }

    private void waitText(TextView v, String text) throws Exception {
        TestSupport.waitFor(() -> {
            // Each poll runs the actions already due at the current virtual time without moving
            // the clock, so pending ticks update the label.
            time.triggerActions();
            return text.equals(v.getText().toString());
        });
    }

    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void codeCountdownAndLogin() throws Exception {
        TestSupport.backend();
        // Starting signed out makes the splash screen continue to LoginActivity.
        AppUtils.saveUser(RuntimeEnvironment.getApplication(), null);
        LoginActivity a = TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        TextView getVer = a.findViewById(R.id.tv_getVer);
        click(a, R.id.tv_getVer);
        // With an empty phone number, both buttons stop at the same prompt.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phonenumber, "13900010001");
        click(a, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(a, R.id.tv_getVer);
        waitToast("发送成功");
        waitText(getVer, "60秒后重试");
        // The first tick after sending shows 60 seconds left, and the button stays disabled while
        // counting.
        assertFalse(getVer.isClickable());
        // Advancing a whole minute ends the countdown, restoring the button and its original text.
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> getVer.isClickable());
        assertEquals(a.getString(R.string.text_getverificationcode), getVer.getText().toString());

        // Leaving to read the SMS mid-countdown and coming back starts it again, and it gives the button back.
        ShadowToast.reset();
        click(a, R.id.tv_getVer);
        waitToast("发送成功");
        waitText(getVer, "60秒后重试");
        // Ten virtual seconds take the label from 60 down to 50.
        time.advanceTimeBy(10, TimeUnit.SECONDS);
        waitText(getVer, "50秒后重试");
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Stopping, restarting and starting mimic leaving the app. On return the label is back at
        // 60, and a full minute later the button works again.
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        waitText(getVer, "60秒后重试");
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> getVer.isClickable());

        // getCode is false, so the code from the earlier request is reused.
        assertEquals(CertificateActivity.class.getName(), login(a, "13900010001", false));
        AppUtils.currentUser = null;
        assertTrue(AppUtils.restoreUser(a));
        // This user is stored with auth_status 0, which matches certification coming next.
        assertEquals("0", AppUtils.currentUser.getAuth_status());
    }

    @Test
    public void loginBranches() throws Exception {
        String phone = "13900010002";
        TestSupport.signIn(phone, true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phonenumber, phone);
        // A wrong code, so the attempt after permission is granted fails at the backend.
        type(a, R.id.et_verificattioncode, "wrong");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(READ_PHONE_STATE);
        click(a, R.id.tv_login);
        // With phone-state permission denied, tapping login requests it first and shows no toast.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getLatestToast());
        TestSupport.answer(a, false);
        // Declining gives the warning and no login attempt.
        assertEquals("请给与权限，否则无法登录", ShadowToast.getTextOfLatestToast());
        app.grantPermissions(READ_PHONE_STATE);
        click(a, R.id.tv_login);
        // With permission granted, the wrong code now reaches the backend and fails.
        waitToast("登陆失败");
        assertEquals(MainActivity.class.getName(), login(a, phone, true));

        EventBus.getDefault().register(this);
        // Opened with type 1, a successful login starts no screen and instead posts a reload
        // MessageEvent.
        a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertNull(login(a, phone, true));
        assertEquals("reload", event);
    }
}
