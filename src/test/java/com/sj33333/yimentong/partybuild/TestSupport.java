package com.sj33333.yimentong.partybuild;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sj33333.yimentong.partybuild.entiy.UserInfo;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once, on the address the surefire run gives AppUtils. */
final class TestSupport {
    private static BackendServer backend;

    static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start("stubs/backend-data", Integer.parseInt(AppUtils.baseUrl.replaceAll(".*:", "")));
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The activity that the given one started, created and resumed as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the app as Android would for a signed-in, certified user: the launcher opens MainActivity. */
    static MainActivity startMain(String phone) throws Exception {
        signIn(phone, true);
        return next(org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** The WebFragment that MainActivity adds when its window first gets focus. */
    static WebFragment showWeb(MainActivity main) {
        main.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_web);
    }

    /** Clicks a view bound by ButterKnife, whose static click gate stays shut when a test ends before the looper reopens it. */
    static void click(Activity a, int id) throws Exception {
        java.lang.reflect.Field on = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        on.setAccessible(true);
        on.setBoolean(null, true);
        a.findViewById(id).performClick();
    }

    /** Answers the last permission prompt as Android does: the grant or denial, then the prompt's result to the activity. */
    static void answer(Activity a, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
    }

    /** A user that the backend knows, signed in through its HTTP API, and saved as the app saves one. */
    static UserInfo signIn(String phone, boolean certified) throws Exception {
        BackendServer server = backend();
        OkHttpClient client = new OkHttpClient();
        post(client, "/member/member/code", null, "mobile", phone);
        String json = post(client, "/member/member/login", null, "mobile", phone, "code", server.lastCode(phone));
        UserInfo user = new com.google.gson.Gson().fromJson(json, UserInfo.class);
        if (certified && !"1".equals(user.getAuth_status())) {
            post(client, "/member/member/mbind", user.getToken(), "identity_card_number", "11010519491231002X", "name", "张三");
            user.setAuth_status("1");
        }
        AppUtils.saveUser(org.robolectric.RuntimeEnvironment.getApplication(), user);
        return user;
    }

    private static String post(OkHttpClient client, String path, String token, String... params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) body.add(params[i], params[i + 1]);
        Request.Builder request = new Request.Builder().url(AppUtils.buildApiUrl(path)).post(body.build());
        if (token != null) request.header("X-Token", token);
        return client.newCall(request.build()).execute().body().string();
    }
}
