/*
 * Collects proof for the dispute named by the dispute_id extra. Text and up to nine photos, chosen
 * through PhotoForm, are posted to HttpConstant.SELL_DISPUTE_PROOF. On a true status,
 * PhotoForm.send sets result 13056 and then finishes. Either text or at least one photo is needed
 * before the request is sent.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 纠纷举证：为 dispute_id 的纠纷补充文字和图片，成功后以 13056 返回纠纷详情
 */
public class MProof_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {

	private final String mPageName = "MProof_Activity6";
	private MyDialog myDialog = null;
	/** 纠纷详情等待的结果码 **/
	private static final int REFRESH_DATA2 = 13056;
	EditText et_proof_content;
	LinearLayout ll_proof_photos;
	Button btn_proof_photo, btn_proof_submit;
	/**
	 * Read from the Intent in initView and sent unchanged; it is null if the extra is absent.
	 */
	String dispute_id = "";
	ArrayList<String> photos = new ArrayList<String>();

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_proof6);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("举证",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		dispute_id = getIntent().getStringExtra("dispute_id");
		et_proof_content = (EditText) findViewById(R.id.et_proof_content);
		ll_proof_photos = (LinearLayout) findViewById(R.id.ll_proof_photos);
		btn_proof_photo = (Button) findViewById(R.id.btn_proof_photo);
		btn_proof_submit = (Button) findViewById(R.id.btn_proof_submit);
	}

	@Override
	public void initLinstener() {
		btn_proof_photo.setOnClickListener(this);
		btn_proof_submit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the photo picker are handled. A cancelled pick or missing data leaves
		// photos unchanged.
		if (requestCode == PhotoForm.CHOICE_PHOTO && resultCode == RESULT_OK && data != null) {
			PhotoForm.show(this, data, ll_proof_photos, photos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_proof_photo:
			if (isClickAllowed()) {
				PhotoForm.pick(this, photos);
			}
			break;
		case R.id.btn_proof_submit:
			if (isClickAllowed()) {
				// Either trimmed text or a photo is enough. For example, blank text with two
				// photos passes, and the text is sent as an empty string.
				if (et_proof_content.getText().toString().trim().equals("") && photos.size() == 0) {
					CustomToast.ImageToast(mContext, "请填写举证内容或添加图片", Toast.LENGTH_SHORT);
				} else {
					myDialog.dialogShow();
					putProof();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交举证：文字和图片
	 */
	private void putProof() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("dispute_id", dispute_id);
		params.addBodyParameter("text", et_proof_content.getText().toString().trim());
		// Passing REFRESH_DATA2 makes send call setResult(13056) before finish on success. On
		// failure the screen stays open with its inputs kept.
		PhotoForm.send(this, myDialog, HttpConstant.SELL_DISPUTE_PROOF, params, photos, REFRESH_DATA2);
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
