/*
 * Shows the stored user and opens the nickname or sex editor with the current value. When an
 * editor returns 291, the returned value is copied into the user, saved back with spUtil.setUser,
 * and the views are redrawn from storage. Leaving through the back button sets result 110 for the
 * caller.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.RoundImageView;

/**
 * 个人资料：头像、昵称、性别、手机号；昵称与性别进入修改页，改后回来刷新
 */
public class MyInfo_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

	/**
	 * Both editors are started with this request code, but onActivityResult decides by the result
	 * code instead.
	 */
	private static final int MODIFY = 0x111;
	private RoundImageView iv_info_head;
	private TextView tv_info_nickname, tv_info_sex, tv_info_phone;
	private RelativeLayout rl_info_nickname, rl_info_sex;
	private User mUser;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_myinfo);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("个人资料", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						setResult(110);
						AnimFinsh();
					}
				});
		iv_info_head = (RoundImageView) findViewById(R.id.iv_info_head);
		tv_info_nickname = (TextView) findViewById(R.id.tv_info_nickname);
		tv_info_sex = (TextView) findViewById(R.id.tv_info_sex);
		tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
		rl_info_nickname = (RelativeLayout) findViewById(R.id.rl_info_nickname);
		rl_info_sex = (RelativeLayout) findViewById(R.id.rl_info_sex);
		showUser();
	}

	private void showUser() {
		// Re-read from storage on every call, so the views follow what was last saved. A null user
		// leaves the views untouched, and onClick then ignores the rows.
		mUser = spUtil.getUser(mContext);
		if (mUser == null) {
			return;
		}
		mImageLoader.displayImage(mUser.getHeadimg(), iv_info_head, options_head);
		tv_info_nickname.setText(mUser.getNickname());
		// Sex 1 and 2 have labels; any other value shows an empty text.
		tv_info_sex.setText(mUser.getSex() == 1 ? "男" : mUser.getSex() == 2 ? "女" : "");
		tv_info_phone.setText(mUser.getPhone());
	}

	@Override
	public void initLinstener() {
		rl_info_nickname.setOnClickListener(this);
		rl_info_sex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed() || mUser == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_info_nickname:
			startActivityForResult(new Intent(mContext, MModify_Nickame_Activity.class).putExtra("nickname",
					mUser.getNickname()), MODIFY);
			break;
		case R.id.rl_info_sex:
			startActivityForResult(new Intent(mContext, MModify_Sex_Activity.class).putExtra("sex", mUser.getSex()),
					MODIFY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 291 && mUser != null) {
			// Only the nickname editor's result carries nickname. When the sex extra is missing,
			// getIntExtra falls back to the current sex, so each editor changes only its own
			// field.
			if (data.hasExtra("nickname")) mUser.setNickname(data.getStringExtra("nickname"));
			mUser.setSex(data.getIntExtra("sex", mUser.getSex()));
			spUtil.setUser(mUser, mContext);
		}
		// Runs for every result, including a cancel, and reloads from storage.
		showUser();
	}
}
