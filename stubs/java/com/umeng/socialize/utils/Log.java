// Stand-in for the Umeng share SDK's Log (com.umeng.socialize.utils), which no registry serves:
// writes to android.util.Log under the SDK's tag.
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "com.umeng.socialize";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
