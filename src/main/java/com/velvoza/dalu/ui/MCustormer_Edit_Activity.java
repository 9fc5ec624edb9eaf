/*
 * Edits an existing customer from the "ufInfo" extra and fills the name, company, remark, tags and
 * up to ten phone boxes. Tags go through CustomerTag_Activity.tempTag: that list is filled here,
 * changed on the tag page, and read back by tags(). Saving joins the phone boxes that are not
 * blank and writes every field back into the same Customer. It then sends a PUT to
 * USER_FRIEND/{uf_id}. On status true, that customer is returned to the caller and the screen
 * closes.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Customer;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.Tag;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

/**
 * 编辑客户（extra "ufInfo"）：姓名、公司、标签（客户标签页，结果 800）、最多10个号码、备注，
 * 保存到该客户的 USER_FRIEND/{uf_id}；保存成功后带着修改后的客户返回详情页
 */
public class MCustormer_Edit_Activity extends Base_SwipeBackActivity {

	/**
	 * Request code for the tag page; onActivityResult also expects 800 as the result code.
	 */
	private static final int REQUEST_TAGS = 800;
	/**
	 * Ten box ids, which sets the limit of ten numbers checked when adding a box.
	 */
	private static final int[] PHONE_IDS = { R.id.et_edit_phone01, R.id.et_edit_phone02, R.id.et_edit_phone03,
			R.id.et_edit_phone04, R.id.et_edit_phone05, R.id.et_edit_phone06, R.id.et_edit_phone07,
			R.id.et_edit_phone08, R.id.et_edit_phone09, R.id.et_edit_phone10 };

	private final String mPageName = "MCustormer_Edit_Activity";
	private Customer customer;
	private EditText et_name, et_danwei, et_beizhu;
	/**
	 * Each slot is filled in initView, in the same order as PHONE_IDS.
	 */
	private final EditText[] et_phones = new EditText[PHONE_IDS.length];
	private TextView txt_tags;
	private MyDialog myDialog = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_custormer_edit);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("编辑客户", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
				hideInputKeyboard();
			}
		});
		common_actionbar.setTitleAndRightImageButton("编辑客户", R.drawable.person_save, new HeaderLayout.onRightImageButtonClickListener() {
			@Override
			public void onClick() {
				if (isClickAllowed()) {
					saveInfo();
				}
			}
		});
		// This extra must be present; the lines below use it straight away.
		customer = (Customer) getIntent().getSerializableExtra("ufInfo");
		et_name = (EditText) findViewById(R.id.et_edit_name);
		et_danwei = (EditText) findViewById(R.id.et_edit_danwei);
		et_beizhu = (EditText) findViewById(R.id.et_edit_beizhu);
		txt_tags = (TextView) findViewById(R.id.txt_edit_tags);
		et_name.setText(customer.getName());
		et_danwei.setText(customer.getCompany_name());
		et_beizhu.setText(customer.getRemark());
		// 号码以","分隔，有几个显示几个输入框；一个也没有时显示第一个
		String[] phones = customer.getPhones().split(",");
		for (int i = 0; i < PHONE_IDS.length; i++) {
			et_phones[i] = (EditText) findViewById(PHONE_IDS[i]);
			if (i < phones.length && (i == 0 || !phones[i].equals(""))) {
				et_phones[i].setText(phones[i]);
				et_phones[i].setVisibility(View.VISIBLE);
			}
		}
		// 已贴标签放进客户标签页的 tempTag，标签页在它上面增删
		CustomerTag_Activity.tempTag.clear();
		// Tags are stored joined by "-": "A-B" becomes two checked Tags, A and B.
		if (!customer.getTags().equals("")) {
			for (String title : customer.getTags().split("-")) {
				Tag tag = new Tag();
				tag.setChecked(true);
				tag.setTitle(title);
				CustomerTag_Activity.tempTag.add(tag);
			}
		}
		showTags();
	}

	@Override
	public void initLinstener() {
		txt_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag page edits the shared tempTag directly, so nothing has to be passed
				// either way.
				startActivityForResult(new Intent(mContext, CustomerTag_Activity.class), REQUEST_TAGS);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		findViewById(R.id.txt_add_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the first hidden box in PHONE_IDS order; once all ten are visible, it
				// shows the limit message instead.
				for (EditText et : et_phones) {
					if (et.getVisibility() != View.VISIBLE) {
						et.setVisibility(View.VISIBLE);
						et.requestFocus();
						return;
					}
				}
				CustomToast.ImageToast(mContext, "最多添加10个号码哦", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return with result code 800 redraws the tags; any other return leaves the label
		// as it was.
		if (requestCode == REQUEST_TAGS && resultCode == 800) {
			showTags();
		}
	}

	/** 已贴标签以"-"连起来，即保存时送出的 tags */
	private String tags() {
		// Joins the titles with "-": titles A and B give "A-B", and no tags give "".
		String tags = "";
		for (Tag tag : CustomerTag_Activity.tempTag) {
			tags += (tags.equals("") ? "" : "-") + tag.getTitle();
		}
		return tags;
	}

	private void showTags() {
		// For display only, each "-" becomes two spaces, so "A-B" shows as "A  B".
		txt_tags.setText(tags().replace("-", "  "));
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

	@Override
	public void onDestroy() {
		// Closes the dialog when the activity goes, in case a save is still running.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * 保存到 USER_FRIEND/{uf_id}
	 */
	private void saveInfo() {
		// Checked before anything is changed, so with no network the customer object stays as it
		// was.
		if (!NetUtil.hasNetwork(mContext)) {
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			return;
		}
		String phones = "";
		// Blank boxes are skipped: boxes "138", "", "139" give "138,139". A box that is hidden
		// still counts if it holds text.
		for (EditText et : et_phones) {
			String phone = et.getText().toString().trim();
			if (!phone.equals("")) {
				phones += (phones.equals("") ? "" : ",") + phone;
			}
		}
		// The customer is changed before the request is sent, so after a failure this object
		// already holds the edited values.
		customer.setName(et_name.getText().toString().trim());
		customer.setCompany_name(et_danwei.getText().toString().trim());
		customer.setTags(tags());
		customer.setPhones(phones);
		customer.setRemark(et_beizhu.getText().toString().trim());
		myDialog.dialogShow();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", spUtil.getOneyKey());
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("name", customer.getName());
		params.addBodyParameter("company_name", customer.getCompany_name());
		params.addBodyParameter("tags", customer.getTags());
		params.addBodyParameter("phones", customer.getPhones());
		params.addBodyParameter("remark", customer.getRemark());
		HttpUtils http = new HttpUtils();
		try {
			// If this throws MalformedURLException, the error is only printed and the PUT is still
			// sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The customer's uf_id picks which record the PUT updates.
		http.send(HttpRequest.HttpMethod.PUT, HttpConstant.USER_FRIEND + "/" + customer.getUf_id(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myDialog.dialogDismiss();
						Log.i("responseInfo.result", responseInfo.result);
						// A reply is only read as JSON if it starts with "{"; anything else shows
						// the generic error and keeps the form open.
						if (responseInfo.result.length() > 0 && responseInfo.result.substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							if (jsonObj.getBoolean("status")) {
								// Returns the edited customer under the same "ufInfo" key that it
								// arrived under, so the caller can show it without loading it
								// again.
								setResult(RESULT_OK, new Intent().putExtra("ufInfo", customer));
								AnimFinsh();
								hideInputKeyboard();
							}
						} else {
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog is dismissed on failure as well as on success.
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					}
				});
	}
}
