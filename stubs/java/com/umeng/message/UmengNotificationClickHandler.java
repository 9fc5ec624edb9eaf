// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message), which no registry serves.
// The stand-in shows no notifications, so nothing calls it; PushAgent keeps the handler it is given.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
