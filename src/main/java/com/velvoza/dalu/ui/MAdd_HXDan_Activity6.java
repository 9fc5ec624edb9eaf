/*
 * A form for a consumption record. The user picks a merchant and its goods on separate screens and
 * enters an amount. Receipt photos are added through PhotoForm. onActivityResult matches each
 * returned screen by its result code and updates mer_id and the goods lists. Changing to a
 * different merchant clears the goods. Submitting checks the merchant first and then the amount.
 * It then hands the fields, the photo list and REFRESH_DATA2 to PhotoForm.send, with the loading
 * dialog already shown.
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
 * 添加消费单：选择商家、商品，填写消费金额，上传小票，成功后以 REFRESH_DATA2 返回消费单列表
 */
public class MAdd_HXDan_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MAdd_HXDan_Activity6";
	private MyDialog myDialog = null;
	/** 消费单列表重新加载的结果码 **/
	private final static int REFRESH_DATA2 = 0x1200;
	/** 选择商家、商品返回的结果码 **/
	private final static int SELECT_BUSINESS = 24 * 1024;
	/**
	 * Also matched against resultCode, so the goods screen must return this same value.
	 */
	private final static int SELECT_GOODS = 0x7000;
	TextView tv_tishi, tv_hxdan_mer, tv_hxdan_goods;
	EditText et_hxdan_sales;
	LinearLayout ll_hxdan_photos;
	Button btn_hxdan_photo, btn_hxdan_submit;
	/**
	 * An empty string means no merchant has been chosen; the goods button and submit both check
	 * for this.
	 */
	String mer_id = "";
	/**
	 * Goods ids and images are kept in matching order; both are sent to the goods screen and both
	 * are replaced when it returns.
	 */
	ArrayList<String> selectgood_id = new ArrayList<String>();
	ArrayList<String> selectgood_img = new ArrayList<String>();
	/**
	 * Filled through PhotoForm.pick and PhotoForm.show, and sent with the form.
	 */
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_hxdan6);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("添加消费单",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_hxdan_mer = (TextView) findViewById(R.id.tv_hxdan_mer);
		tv_hxdan_goods = (TextView) findViewById(R.id.tv_hxdan_goods);
		et_hxdan_sales = (EditText) findViewById(R.id.et_hxdan_sales);
		ll_hxdan_photos = (LinearLayout) findViewById(R.id.ll_hxdan_photos);
		btn_hxdan_photo = (Button) findViewById(R.id.btn_hxdan_photo);
		btn_hxdan_submit = (Button) findViewById(R.id.btn_hxdan_submit);
		// Hint text comes from the "tishiYu" extra.
		tv_tishi.setText(getIntent().getStringExtra("tishiYu"));
	}

	@Override
	public void initLinstener() {
		tv_hxdan_mer.setOnClickListener(this);
		tv_hxdan_goods.setOnClickListener(this);
		btn_hxdan_photo.setOnClickListener(this);
		btn_hxdan_submit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen closed with no data changes nothing, including the photo picker.
		if (data == null) {
			return;
		}
		if (resultCode == SELECT_BUSINESS) {
			// When a different merchant is chosen, goods from the old one are cleared. Picking the
			// same merchant again keeps them.
			if (!data.getStringExtra("mer_id").equals(mer_id)) {
				selectgood_id.clear();
				selectgood_img.clear();
				tv_hxdan_goods.setText("");
			}
			// Saved only after the comparison above, which needs the old value.
			mer_id = data.getStringExtra("mer_id");
			tv_hxdan_mer.setText(data.getStringExtra("mer_name"));
		} else if (resultCode == SELECT_GOODS) {
			// The returned lists replace the old ones. For example, three ids give "已选3件商品".
			selectgood_id = data.getStringArrayListExtra("selectgood_id");
			selectgood_img = data.getStringArrayListExtra("selectgood_img");
			tv_hxdan_goods.setText("已选" + selectgood_id.size() + "件商品");
		} else if (requestCode == PhotoForm.CHOICE_PHOTO && resultCode == RESULT_OK) {
			PhotoForm.show(this, data, ll_hxdan_photos, photos);
		}
	}

	@Override
	public void onClick(View v) {
		// One guard covers all four controls, stopping repeated screens or submits.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_hxdan_mer:
			startActivityForResult(new Intent(this, MSelect_Business_Activity.class), SELECT_BUSINESS);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_hxdan_goods:
			if (mer_id.equals("")) {
				CustomToast.ImageToast(mContext, "请先选择商家", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(this, MSelectMGoods_Activity6.class);
				intent.putExtra("mer_id", mer_id);
				// The current selection goes with the request, together with the merchant id.
				intent.putStringArrayListExtra("selectgood_id", selectgood_id);
				intent.putStringArrayListExtra("selectgood_img", selectgood_img);
				startActivityForResult(intent, SELECT_GOODS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.btn_hxdan_photo:
			PhotoForm.pick(this, photos);
			break;
		case R.id.btn_hxdan_submit:
			// Checks run in order: merchant first, then amount, so a form with neither shows only
			// the merchant message.
			if (mer_id.equals("")) {
				CustomToast.ImageToast(mContext, "请先选择商家", Toast.LENGTH_SHORT);
			} else if (et_hxdan_sales.getText().toString().trim().equals("")) {
				CustomToast.ImageToast(mContext, "请填写消费金额", Toast.LENGTH_SHORT);
			} else {
				// The dialog is shown here and handed to PhotoForm.send, which gets it from
				// putConsu.
				myDialog.dialogShow();
				putConsu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交消费单：商家、商品、金额和小票图片
	 */
	private void putConsu() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mer_id", mer_id);
		// Ids are joined with commas and no comma at the end: ["3","7"] gives "3,7", and an empty
		// selection sends "".
		StringBuilder goods = new StringBuilder();
		for (String id : selectgood_id) {
			goods.append(goods.length() == 0 ? "" : ",").append(id);
		}
		params.addBodyParameter("goods_ids", goods.toString());
		params.addBodyParameter("sales", et_hxdan_sales.getText().toString().trim());
		// The target URL, the photos and the refresh code all go to the shared sender with these
		// body fields.
		PhotoForm.send(this, myDialog, HttpConstant.CONSU_PUT, params, photos, REFRESH_DATA2);
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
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
