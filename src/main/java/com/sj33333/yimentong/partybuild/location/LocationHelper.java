package com.sj33333.yimentong.partybuild.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    public static void startLocation(Context context) {
        LocationClient locationClient;
        // Each call builds a new client and listener. Using the application context keeps the
        // client from holding on to an Activity.
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BaiduLocationListener(context));
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.a(true);
        option.a("gcj02");
        option.a(0);
        option.b(true);
        option.c(false);
        option.e(true);
        option.d(false);
        option.f(true);
        locationClient.setLocOption(option);
        locationClient.a();

    }
}
