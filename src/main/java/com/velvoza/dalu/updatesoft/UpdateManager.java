/*
 * Decides from the stored SoftUpdate whether to offer an update, and shows the prompt if so. Any
 * non-empty version string that differs from the installed versionName counts as new; the versions
 * are not compared for order. When nothing is offered, only type 2 shows a toast.
 */
package com.velvoza.dalu.updatesoft;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.SoftUpdate;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;

/**
 * 版本更新：比较启动时取得的版本信息（SoftUpdate）与当前版本，有新版时提示下载。
 * type 1 为进入首页时的自动检查，type 2 为设置页的手动检查（已是最新时提示）。
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate(int type) {
		final SharePreferenceUtil spUtil = CustomApplcation.getInstance().getSpUtil();
		// Read from preferences, so it reflects the version info fetched most recently.
		final SoftUpdate soft = spUtil.getSoftUpdate(mContext);
		if (soft == null || soft.getAppv() == null || soft.getAppv().equals("")
				|| soft.getAppv().equals(GetAppVersion.getVersion(mContext))) {
			if (type == 2) {
				CustomToast.ImageToast(mContext, "已是最新版本", Toast.LENGTH_SHORT);
			}
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + soft.getAppv());
		builder.setMessage(soft.getUpdate_info());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens the download URL with ACTION_VIEW and leaves it to the system to choose
				// the app that handles it.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(soft.getDownload_url())));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This only records the choice; this method never reads the flag.
				spUtil.setIsIgnore(true);
			}
		});
		builder.create().show();
	}
}
