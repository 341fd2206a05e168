/*
 * Robolectric test linking device location to the bridge reply. A GPS last-known fix is planted,
 * and permissions are first denied and then granted. Each finished page load triggers the location
 * step, after which getLocationHandler answers either the 400 reply or the fix as built by
 * AppUtils.getLocationJson.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sj33333.yimentong.partybuild.jsbridge.BridgeWebView;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With permission check() stores the device's location, and the page reads it over the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationNeedsPermissionAndReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location fields are static and persist across tests, so they are cleared to start
        // with no fix.
        AppUtils.latitude = AppUtils.longitude = 0;
        AppUtils.address = "";
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.05);
        fix.setLongitude(113.75);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Both location permissions are denied first, so the request prompt appears.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity main = TestSupport.startMain("13900000601");
        WebFragment page = TestSupport.showWeb(main);
        BridgeWebView web = page.bw_web;

        web.getWebViewClient().onPageFinished(web, AppUtils.appUrl);
        // Declining the prompt shows the permission warning and stores no location.
        TestSupport.answer(main, false);
        assertEquals("请授权相关权限，否则功能会受影响！", ShadowToast.getTextOfLatestToast());
        assertEquals(AppUtils.noLocationJson, BridgeTest.ans(page, "getLocationHandler", ""));

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // A stale address is planted to show that the new fix overwrites it with an empty string.
        AppUtils.address = "旧地址";
        web.getWebViewClient().onPageFinished(web, AppUtils.appUrl);
        // The coordinates come from the planted fix, and the key order follows getLocationJson's
        // LinkedHashMap.
        assertEquals("{\"state_code\":\"200\",\"latitude\":23.05,\"longitude\":113.75,\"address\":\"\"}",
                BridgeTest.ans(page, "getLocationHandler", ""));
    }
}
