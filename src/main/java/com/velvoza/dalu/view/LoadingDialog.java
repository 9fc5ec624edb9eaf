/*
 * Wraps a non-cancelable ProgressDialog whose show and dismiss calls are skipped when it is
 * already in that state.
 */
package com.velvoza.dalu.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a file downloads.
 */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中…");
        // The user cannot close it with back or an outside tap, so onDismiss() must be called.
        dialog.setCancelable(false);
    }

    public void onShow() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void onDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
