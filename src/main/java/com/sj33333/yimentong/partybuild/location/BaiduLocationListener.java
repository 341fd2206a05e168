/*
 * Baidu location callback that copies each fix into the static latitude, longitude and address
 * fields on AppUtils, where the rest of the app reads them.
 */
package com.sj33333.yimentong.partybuild.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

public class BaiduLocationListener extends BDAbstractLocationListener {

    private Context context;


    public BaiduLocationListener(Context context) {
        this.context = context;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null location leaves the previously stored values unchanged.
        if (location != null) {
            AppUtils.latitude = location.getLatitude();
            AppUtils.longitude = location.getLongitude();
            // A fix without an address string clears the address to "", so an old address is not
            // kept together with new coordinates.
            if (location.getAddrStr() != null) {
                AppUtils.address = location.getAddrStr();
            }else{

                AppUtils.address="";
            }
        }


    }

}
