/*
 * Lets the user raise a dispute against one sell record. The record comes from the starting Intent
 * (sell_id, sell_no, mer_id, mer_name). When sell_id is absent or 0, MChoice_HXList_Activity opens
 * at once so the user can choose one. The description, the amount and the photos gathered through
 * PhotoForm are posted to HttpConstant.SELL_DISPUTE_PUT. On a true status, PhotoForm.send closes
 * the screen without setting a result code. sell_id also works as the "record chosen" flag: while
 * it is 0, submission is refused.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发起消费纠纷：针对一张核销单（sell_id、sell_no、mer_id、mer_name），没有时先从核销单列表选择；
 * 填写描述、金额，可附图片。
 */
public class MFX_Dispute_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MFX_Dispute_Activity";
	private MyDialog myDialog = null;
	/** 核销单列表选中后返回的结果码 **/
	private static final int CHOICE_SELL = 70;
	TextView tv_dispute_mer, tv_dispute_sellno;
	EditText et_dispute_desc, et_dispute_amount;
	LinearLayout ll_dispute_photos;
	Button btn_dispute_photo, btn_dispute_submit;
	/**
	 * Stays 0 until a record arrives; the submit branch in onClick checks it.
	 */
	int sell_id = 0;
	String sell_no = "";
	String mer_id = "";
	String mer_name = "";
	/**
	 * Holds photo URIs in pick order and is shared with PhotoForm: pick reads its size to work out
	 * the remaining limit, show appends to it, and send uploads it as images[0] to images[n-1].
	 */
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_fx_dispute);
	}

	@Override
	public void initView() {
		// Created here, before any click can reach putDispute, and dismissed in onDestroy.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("发起纠纷",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		tv_dispute_mer = (TextView) findViewById(R.id.tv_dispute_mer);
		tv_dispute_sellno = (TextView) findViewById(R.id.tv_dispute_sellno);
		et_dispute_desc = (EditText) findViewById(R.id.et_dispute_desc);
		et_dispute_amount = (EditText) findViewById(R.id.et_dispute_amount);
		ll_dispute_photos = (LinearLayout) findViewById(R.id.ll_dispute_photos);
		btn_dispute_photo = (Button) findViewById(R.id.btn_dispute_photo);
		btn_dispute_submit = (Button) findViewById(R.id.btn_dispute_submit);
		Intent intent = getIntent();
		// A missing extra reads as 0, so a start without a record goes straight to the chooser.
		sell_id = intent.getIntExtra("sell_id", 0);
		if (sell_id == 0) {
			choiceSell();
		} else {
			showSell(intent);
		}
	}

	@Override
	public void initLinstener() {
		tv_dispute_sellno.setOnClickListener(this);
		btn_dispute_photo.setOnClickListener(this);
		btn_dispute_submit.setOnClickListener(this);
	}

	private void choiceSell() {
		startActivityForResult(new Intent(this, MChoice_HXList_Activity.class), CHOICE_SELL);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void showSell(Intent intent) {
		// Used for both the starting Intent and the chooser's result; a string extra that is
		// absent reads as null.
		sell_id = intent.getIntExtra("sell_id", 0);
		sell_no = intent.getStringExtra("sell_no");
		mer_id = intent.getStringExtra("mer_id");
		mer_name = intent.getStringExtra("mer_name");
		tv_dispute_mer.setText(mer_name);
		tv_dispute_sellno.setText(sell_no);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any screen that finishes with
		// 70 and data replaces the record.
		if (resultCode == CHOICE_SELL && data != null) {
			showSell(data);
		} else if (requestCode == PhotoForm.CHOICE_PHOTO && resultCode == RESULT_OK && data != null) {
			// Appends the chosen images to photos and adds one thumbnail per image to
			// ll_dispute_photos.
			PhotoForm.show(this, data, ll_dispute_photos, photos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dispute_sellno:
			if (isClickAllowed()) {
				choiceSell();
			}
			break;
		case R.id.btn_dispute_photo:
			if (isClickAllowed()) {
				PhotoForm.pick(this, photos);
			}
			break;
		case R.id.btn_dispute_submit:
			if (isClickAllowed()) {
				if (sell_id == 0) {
					CustomToast.ImageToast(mContext, "请选择核销单", Toast.LENGTH_SHORT);
				} else if (et_dispute_desc.getText().toString().trim().equals("")) {
					CustomToast.ImageToast(mContext, "请填写纠纷描述", Toast.LENGTH_SHORT);
				} else {
					// The dialog stays up until PhotoForm.send dismisses it, which happens on no
					// network, on a failure, or on any response.
					myDialog.dialogShow();
					putDispute();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交纠纷：核销单、描述、金额和图片
	 */
	private void putDispute() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sell_id", String.valueOf(sell_id));
		params.addBodyParameter("mer_id", mer_id);
		params.addBodyParameter("desc", et_dispute_desc.getText().toString().trim());
		params.addBodyParameter("amount", et_dispute_amount.getText().toString().trim());
		// The null result code means a successful submit just finishes the screen.
		PhotoForm.send(this, myDialog, HttpConstant.SELL_DISPUTE_PUT, params, photos, null);
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so each visible period is reported under mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
