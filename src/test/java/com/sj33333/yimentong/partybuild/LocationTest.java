package com.sj33333.yimentong.partybuild;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: with permission check() stores the device's location, and the page reads it over the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationNeedsPermissionAndReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.latitude = AppUtils.longitude = 0;
        AppUtils.address = "";
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.05);
        fix.setLongitude(113.75);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        TestSupport.signIn("13900000601", true);
        MainActivity main = TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        main.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView web = ((WebFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_web)).bw_web;

        web.getWebViewClient().onPageFinished(web, AppUtils.appUrl);
        assertEquals("请授权相关权限，否则功能会受影响！", ShadowToast.getTextOfLatestToast());
        assertAnswer(web, AppUtils.noLocationJson);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        AppUtils.address = "旧地址";
        web.getWebViewClient().onPageFinished(web, AppUtils.appUrl);
        assertAnswer(web, "{\"state_code\":\"200\",\"latitude\":23.05,\"longitude\":113.75,\"address\":\"\"}");
    }

    /** Calls getLocationHandler as the page does; the answer is evaluated back in the page. */
    private static void assertAnswer(BridgeWebView web, String json) {
        WebView view = (WebView) web.getView();
        ((BridgeWebView.JsInterface) shadowOf(view).getJavascriptInterface("AppBridge")).call("getLocationHandler", "", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AppBridge_js.onResponse(\"cb1\", " + JSONObject.quote(json) + ")", shadowOf(view).getLastEvaluatedJavascript());
    }
}
