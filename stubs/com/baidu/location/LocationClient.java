// Stand-in for Baidu location SDK's LocationClient: reports the device's last known location and its address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports once and synchronously, from the last known GPS or network fix; the SDK's start
     * instead runs its location service asynchronously.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (found == null || last.getAccuracy() < found.getAccuracy())) {
                    found = last;
                }
            }
        } catch (SecurityException ignored) {
        }
        if (found == null) {
            // Without a fix no listener is called, whereas the SDK reports a failed result.
            return;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(found.getLatitude());
        location.setLongitude(found.getLongitude());
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setAddrStr(addresses.get(0).getAddressLine(0));
                }
            } catch (Exception ignored) {
            }
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
