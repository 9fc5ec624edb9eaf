/*
 * Shows the login-password settings screen, with entries to change and to reset the password.
 * spUtil.getSet_Pwd() tells whether a password is set. A value of 0 shows the "set new" label and
 * makes the change entry open a dialog that leads to MReset_PassWord instead of
 * MChange_Pwd_Activity. The activity adds itself to SharePreferenceUtil.tempActivityList when its
 * layout loads.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.HeaderLayout;

public class MSettingLoginPwd extends Base_SwipeBackActivity {

	private RelativeLayout rl_changepwd; // 修改登录密码
	
	private RelativeLayout rl_resetpwd; // 重置密码
	protected SharePreferenceUtil spUtil;
	
	private TextView txt_setnew;
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_loginpwdsetting);
		SharePreferenceUtil.tempActivityList.add(this);
	}

	@Override
	public void initView() {
		// spUtil is assigned here and read both below and in the click handlers set in
		// initLinstener.
		spUtil = mApplication.getSpUtil();
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("登录密码",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

					@Override
					public void onClick() {

						AnimFinsh();
					}
				});

		rl_changepwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rl_resetpwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
		txt_setnew=(TextView) findViewById(R.id.txt_setnew);
		
		// txt_setnew is made visible only here; any other value leaves the visibility from the
		// layout.
		if (spUtil.getSet_Pwd() == 0) {
			txt_setnew.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The positive button dismisses the dialog and opens MReset_PassWord; cancel only dismisses
	 * it.
	 */
	private void showNoticeDialogNew(String msg) {

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				startAnimActivity(MReset_PassWord.class);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public void initLinstener() {

		rl_changepwd.setOnClickListener(new View.OnClickListener() { // 登录密码修改
			@Override
			public void onClick(View v) {

				// Either action runs only when isClickAllowed() returns true. With no password
				// set, the user is offered setting one instead of changing it.
				if (isClickAllowed()) {
					if (spUtil.getSet_Pwd() == 0) {
						showNoticeDialogNew("您尚未设置登录密码，请进行设置");
					}

					else {
						startAnimActivity(MChange_Pwd_Activity.class);
					}
				}
			}
		});
		
		
		// Reset opens MReset_PassWord whether or not a password is set, still gated by
		// isClickAllowed.
		rl_resetpwd.setOnClickListener(new View.OnClickListener() { // 密码重置
					@Override
					public void onClick(View v) {
						
						if (isClickAllowed()) {
							startAnimActivity(MReset_PassWord.class);
						}
					}
				});

	}

}
