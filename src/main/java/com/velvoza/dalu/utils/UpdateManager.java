package com.velvoza.dalu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velvoza.dalu.bean.SoftUpdate;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.Toasty;

/**
 * The version check against the update info the start-up report stored (SPUtils.getUpdateSoft).
 * checkUpdate(1) runs at start: it offers a newer version unless its update_type is 3 (no prompt) or
 * the user chose to skip that version. checkUpdate(2) is the user's own check: it always tells.
 * update_type 2 forces the update (no "later"). "Update" opens the download link.
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpdate(int type) {
        SoftUpdate soft = SPUtils.getUpdateSoft(context);
        String current = GetAppVersion.getVersion(context);
        boolean newer = soft != null && !TextUtils.isEmpty(soft.getAppv())
                && AppUtil.compareAppVersion(current, soft.getAppv());
        if (!newer) {
            if (type == 2) {
                Toasty.info(context, "已是最新版本").show();
            }
            return;
        }
        if (type == 1) {
            String ignored = (String) SPUtils.get(context, SPUtils.IGNORE_VERSION, "");
            if (soft.getUpdate_type() == 3 || soft.getAppv().equals(ignored)) {
                return;
            }
        }
        showDialog(soft);
    }

    private void showDialog(final SoftUpdate soft) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle("发现新版本 " + soft.getAppv());
        dialog.setMessage(soft.getUpdate_info() == null ? "" : soft.getUpdate_info());
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(soft.getDownload_url())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(soft.getDownload_url()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        if (soft.getUpdate_type() != 2) {
            dialog.setNegativeButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.put(context, SPUtils.IGNORE_VERSION, soft.getAppv());
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
