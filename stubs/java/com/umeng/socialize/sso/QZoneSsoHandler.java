// Stand-in for the Umeng share SDK's QZoneSsoHandler (com.umeng.socialize.sso), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
