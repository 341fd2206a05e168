/*
 * Starts one Baidu location request in high-accuracy mode with GPS on, asking for an address and a
 * location description, and sends the result to BaiduLocationListener.
 */
package com.sj33333.yimentong.partybuild.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    public static void startLocation(Context context) {
        // Each call makes a new client and listener on the application context; nothing here keeps
        // the client or stops it.
        LocationClient locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BaiduLocationListener(context));
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Coordinates come back in the gcj02 system, so the stored latitude and longitude are in
        // that system.
        option.setCoorType("gcj02");
        // A scan span of 0 asks the SDK for a single fix rather than repeated updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setEnableSimulateGps(false);
        option.setIgnoreKillProcess(true);
        locationClient.setLocOption(option);
        locationClient.start();

    }
}
