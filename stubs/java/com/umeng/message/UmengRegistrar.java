// Stand-in for the Umeng push SDK 2.x's UmengRegistrar (com.umeng.message), which no registry serves:
// the device token PushAgent.register made, or "" before registration.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
