/*
 * Callback pair: onSuccess receives the Bitmap, onFail takes no arguments.
 */
package com.velvoza.dalu.imageloader.frescohelper.listener;

import android.graphics.Bitmap;

public abstract interface LoadFrescoListener {

    public void onSuccess(Bitmap bitmap);

    public void onFail();
}
