/*
 * Robolectric tests of WebFragment's bridge handlers. A page call is simulated by invoking the
 * AppBridge interface object directly. The main looper is then idled so the posted handler runs,
 * and the reply is read from the last script evaluated on the WebView. The tests cover script
 * injection, login state, opening windows, files and images, login and sign-out, pull-to-refresh
 * control and the study app. Static user state in AppUtils carries over between steps, so step
 * order inside each test matters.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.sj33333.yimentong.partybuild.entiy.MessageEvent;
import com.sj33333.yimentong.partybuild.entiy.UserInfo;
import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's handlers in WebFragment. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    static WebActivity web(String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://h/p");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, i.putExtra("title", title)).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    static WebFragment frag(android.support.v4.app.FragmentActivity a) {
        return (WebFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_web);
    }

    /**
     * Cast to the platform WebView so Robolectric's shadow can be queried.
     */
    static WebView view(WebFragment f) {
        return (WebView) f.bw_web.getView();
    }

    static String js(WebFragment f) {
        return shadowOf(view(f)).getLastEvaluatedJavascript();
    }

    /**
     * The handler name doubles as the callback id, so ans can check that the reply belongs to this
     * call.
     */
    static void call(WebFragment f, String name, String data) {
        ((BridgeWebView.JsInterface) shadowOf(view(f)).getJavascriptInterface("AppBridge")).call(name, data, name);
        shadowOf(getMainLooper()).idle();
    }

    static String ans(WebFragment f, String name, String data) throws Exception {
        call(f, name, data);
        // The reply script is AppBridge_js.onResponse(id, reply); dropping its 24-character prefix
        // and closing parenthesis leaves two JSON-quoted arguments that parse as an array.
        JSONArray a = new JSONArray("[" + js(f).substring(24, js(f).length() - 1) + "]");
        assertEquals(name, a.getString(0));
        return a.getString(1);
    }

    /**
     * Pops the next started activity, checks its class, then checks extras given as key, value
     * pairs.
     */
    static Intent started(Activity a, Class<?> c, String... extras) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
        return i;
    }

    @Test
    public void mainPageGetsBridgeAndAnswers() throws Exception {
        MainActivity main = TestSupport.startMain("13900005001");
        UserInfo u = AppUtils.currentUser;
        WebFragment f = TestSupport.showWeb(main);
        WebView v = view(f);
        // The fragment loads appUrl when it is shown.
        assertEquals(AppUtils.appUrl, shadowOf(v).getLastLoadedUrl());
        shadowOf(v).getWebViewClient().onPageFinished(v, AppUtils.appUrl);
        // Finishing the page evaluates the asset script verbatim; the \A delimiter makes the
        // Scanner read the whole asset.
        assertEquals(new Scanner(main.getAssets().open("AppBridge.js"), "UTF-8").useDelimiter("\\A").next(), js(f));
        assertEquals("{\"webData\":\"client\"}", ans(f, "initHandler", ""));
        JSONObject o = new JSONObject(ans(f, "checkLoginHandler", ""));
        assertEquals("200", o.getString("state_code"));
        // While signed in, the reply nests the stored user's token under userInfo.
        assertEquals(u.getToken(), o.getJSONObject("userInfo").getString("token"));
        AppUtils.saveUser(main, null);
        // After signing out with saveUser(null), the same handler replies with the 400 JSON.
        assertEquals(AppUtils.noLocationJson, ans(f, "checkLoginHandler", ""));
    }

    @Test
    public void openWindowsImagesAndExit() {
        WebActivity a = web("t");
        WebFragment f = frag(a);
        String h = "openNewWindowHandler";
        String d = "{\"module\":\"webview\",\"type\":\"1\",\"title\":\"新\",\"url\":\"http://h/n\"}";
        call(f, h, d);
        started(a, WebActivity.class, "title", "新", "url", "http://h/n");
        // replace changes every 1 in the string, and here only the type holds one, so type 1
        // becomes 4.
        call(f, h, d.replace("1", "4"));
        // Type 4 starts the file reader only after TestSupport.answer is given true.
        TestSupport.answer(a, true);
        started(a, X5FileReaderActivity.class, "title", "新", "url", "http://h/n");
        call(f, h, "{\"module\":\"auth\"}");
        // The auth module opens CertificateActivity with type 1.
        assertEquals(1, started(a, CertificateActivity.class).getIntExtra("type", 0));
        call(f, "showImagesHandler", "{\"photos\":[{\"image\":\"a\"},{\"image\":\"b\"}],\"position\":1}");
        Intent i = started(a, PictureShowActivity.class);
        // The photos are flattened into a string list extra, alongside the starting position.
        assertEquals(Arrays.asList("a", "b"), i.getStringArrayListExtra("list"));
        assertEquals(1, i.getIntExtra("position", 0));
        // exitHandler finishes the hosting activity.
        call(f, "exitHandler", "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginReloadRefreshAndSignOut() throws Exception {
        AppUtils.saveUser(RuntimeEnvironment.getApplication(), new UserInfo());
        WebActivity a = web("t"), b = web("t");
        WebFragment f = frag(b);
        call(f, "loginHandler", "");
        // loginHandler opens LoginActivity with type 1 and also clears the stored user.
        assertEquals(1, started(b, LoginActivity.class).getIntExtra("type", 0));
        assertFalse(AppUtils.restoreUser(b));
        // Refreshing is turned off first so the reload event's effect can be seen.
        f.srl_web.setRefreshing(false);
        MessageEvent e = new MessageEvent();
        e.setSign("reload");
        // A reload MessageEvent on the default EventBus restarts the spinner and reloads the page
        // exactly once.
        EventBus.getDefault().post(e);
        assertTrue(f.srl_web.isRefreshing());
        assertEquals(1, shadowOf(view(f)).getReloadInvocations());
        // A status of disabled turns pull-to-refresh off; on turns it back on.
        call(f, "dropdownRefreshHandler", "{\"status\":\"disabled\"}");
        assertFalse(f.srl_web.isEnabled());
        call(f, "dropdownRefreshHandler", "{\"status\":\"on\"}");
        assertTrue(f.srl_web.isEnabled());
        AppUtils.saveUser(b, new UserInfo());
        // signOutHandler answers successJson, clears the stored user, opens login and finishes
        // both WebActivities.
        assertEquals(AppUtils.successJson, ans(f, "signOutHandler", ""));
        assertFalse(AppUtils.restoreUser(b));
        started(b, LoginActivity.class);
        assertTrue(a.isFinishing() && b.isFinishing());
    }

    @Test
    public void studyAppLaunchesOrOffersDownload() throws Exception {
        WebActivity a = web("t");
        WebFragment f = frag(a);
        // With the study app not installed, a dialog offers it; its positive button opens the
        // market page for the package.
        call(f, "downloadStudyAppHandler", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=cn.xuexi.android", i.getDataString());
        ComponentName c = new ComponentName(AppUtils.xuexiPackage, "x.Main");
        // Registering a launcher activity for the package makes it launchable, so the second call
        // starts it directly.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter fl = new IntentFilter(Intent.ACTION_MAIN);
        fl.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, fl);
        call(f, "downloadStudyAppHandler", "");
        assertEquals(c, shadowOf(a).getNextStartedActivity().getComponent());
    }
}
