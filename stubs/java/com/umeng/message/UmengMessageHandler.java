// Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message), which no registry serves.
// The stand-in receives no pushes, so nothing calls it; PushAgent keeps the handler it is given.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
