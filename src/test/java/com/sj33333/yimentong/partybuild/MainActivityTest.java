/*
 * Drives the main screen with a signed-in, certified user. open starts the app through the
 * launcher and shows the web fragment, and check replays a finished page load, which is what makes
 * MainActivity raise its permission request and dialogs. The first test walks the permission
 * prompt, the consent dialog, the update dialog and the notice badge in turn. The second runs
 * against its own local backend and follows push consent being declined, then accepted, until the
 * device token reaches the backend. open sets the main and web fields that check and the asserts
 * read, so it must run first.
 */
package com.sj33333.yimentong.partybuild;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.umeng.message.IUmengCallback;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen loads the app page, then checks location, push consent and updates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by open and reused by check and the assertions that follow it.
     */
    private MainActivity main;
    private WebFragment web;

    @Test
    public void pageThenChecksThenUpgradeAndRedDot() throws Exception {
        // noticeRead is static, so it is set to 0 here so that the visible-badge assertion below
        // does not depend on a value left by an earlier test.
        ReflectionHelpers.setStaticField(MainActivity.class, "noticeRead", 0);
        open("13900000501");
        assertEquals(AppUtils.appUrl, shadowOf((WebView) web.bw_web.getView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.iv_isread.getVisibility());
        // The replayed page load leaves both a pending permission request, which answer denies,
        // and the consent dialog, which is the latest dialog returned here.
        AlertDialog consent = check();
        TestSupport.answer(main, false);
        assertEquals("请授权相关权限，否则功能会受影响！", ShadowToast.getTextOfLatestToast());
        assertEquals("提示", shadowOf(consent).getTitle());
        // The update dialog arrives only after a network reply, so this idles until some dialog
        // other than the consent one is the latest.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != consent);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(update).getTitle());
        // Accepting the update starts an ACTION_VIEW intent for the APK under baseUrl, not a
        // download inside the app.
        click(update, BUTTON_POSITIVE);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppUtils.baseUrl + "/files/partybuild.apk", view.getDataString());

        // Opening the notice screen is what clears the badge, which the onStart call below then
        // re-reads.
        TestSupport.click(main, R.id.fl_notice);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // onStart is called directly to re-run the badge check without a full resume; after the
        // notice screen was opened the dot becomes INVISIBLE.
        main.onStart();
        assertEquals(View.INVISIBLE, main.iv_isread.getVisibility());
    }

    @Test
    public void pushConsentAndCurrentVersion() throws Exception {
        // This server on port 18081 serves versionCode 1 and an empty notice list, and
        // analysisApiUrl is pointed at it so the version check finds nothing newer; the finally
        // block restores the URL and stops the server.
        Path dir = Files.createTempDirectory("backend");
        Files.write(dir.resolve("app.json"), "{\"versionCode\":1}".getBytes());
        Files.write(dir.resolve("notices.json"), "[]".getBytes());
        BackendServer current = BackendServer.start(dir.toString(), 18081);
        String api = AppUtils.analysisApiUrl;
        AppUtils.analysisApiUrl = "http://127.0.0.1:18081/Api";
        try {
            open("13900000502");
            SharedPreferences config = main.getSharedPreferences("config", 0);
            // A known token is set so the later registration can be matched against what the
            // backend stored.
            App.token = "some-token";
            // Kept to show that declining consent still installs a fresh push callback.
            IUmengCallback old = App.mPushAgent.getCallback();
            AlertDialog first = check();
            // Declining leaves noteKey unset, which is why the next check raises the consent
            // dialog again.
            click(first, BUTTON_NEGATIVE);
            assertFalse(config.contains(AppUtils.noteKey));
            TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNotSame(old, App.mPushAgent.getCallback());
            // The SDK answers through a job Robolectric never runs, so its replies are given here.
            App.mPushAgent.getCallback().onSuccess();
            // The push reply does not replace the version toast.
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

            // With noteKey still absent, a new consent dialog is raised rather than the old one
            // being reused.
            AlertDialog again = check();
            assertNotSame(first, again);
            click(again, BUTTON_POSITIVE);
            // Accepting stores noteKey as true in the config preferences.
            assertTrue(config.getBoolean(AppUtils.noteKey, false));
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            App.mPushAgent.getCallback().onSuccess();
            String udid = AppUtils.getOpenUdid(main);
            // Registration goes to the shared backend on its own thread, so this polls until a
            // device record exists for this udid.
            TestSupport.waitFor(() -> TestSupport.backend().device(udid) != null);
            assertEquals("some-token", TestSupport.backend().device(udid).get("devicetoken"));

            IUmengCallback enabled = App.mPushAgent.getCallback();
            // With noteKey set, no new dialog appears and the latest is still the accepted one,
            // yet the callback is replaced, so consent is not asked again but the push agent is
            // still called.
            assertSame(again, check());
            assertNotSame(enabled, App.mPushAgent.getCallback());
        } finally {
            // These values are static and outlive the test, so they are restored even when an
            // assertion fails.
            AppUtils.analysisApiUrl = api;
            App.token = "";
            current.stop();
        }
    }

    private void open(String phone) throws Exception {
        main = TestSupport.startMain(phone);
        web = TestSupport.showWeb(main);
    }

    /**
     * Calls onPageFinished for the app URL by hand and returns the latest dialog, which is an
     * older one when this call raised none.
     */
    private AlertDialog check() {
        web.bw_web.getWebViewClient().onPageFinished(web.bw_web, AppUtils.appUrl);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles the main looper after the click so work posted by the button handler runs before the
     * caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
