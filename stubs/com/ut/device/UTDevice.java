// Stand-in for Alibaba's UT device id that AMSDevReporter asks for: the same id as utdid2's.
package com.ut.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
}
