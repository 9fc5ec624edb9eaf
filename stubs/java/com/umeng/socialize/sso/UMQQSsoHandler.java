// Stand-in for the Umeng share SDK's UMQQSsoHandler (com.umeng.socialize.sso), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
