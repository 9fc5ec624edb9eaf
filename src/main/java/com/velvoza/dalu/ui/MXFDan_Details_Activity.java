/*
 * Shows one consumption order that arrives in the intent as a Consu: merchant name, purchased
 * goods, voucher images, shopping time, amount, remark, and a cancel button driven by the order
 * status. initView binds the widgets, reads the extra and calls initData, which fills the screen
 * from the consu field. The cancel button opens a cancel screen for a result. When that screen
 * returns result code 4096, getDetail fetches the order again, replaces consu and reruns initData.
 * It also sets result 4096 on this activity, so its own caller can see the change. Page start and
 * end are reported to analytics in onResume and onPause.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Consu;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.HeaderLayout.HeaderStyle;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MXFDan_Details_Activity extends Base_SwipeBackActivity implements OnClickListener {

	/**
	 * Page name passed to the analytics page start and end calls, so both calls refer to the same
	 * page.
	 */
	private final String mPageName = "MXFDan_Details_Activity";

	private String	X_API_KEY;
	protected SharePreferenceUtil spUtil;
	private DataLayout common_data;//数据异常显示

	TextView txt_add_danwei12;
	TextView txt_add_danwei123;
	LinearLayout ll_pic123;
	LinearLayout ll_addP;
	GridView gv_jf_pic12;
	TextView txt_yxsp;
	GridView gv_sp1;
	EditText et_ysj;
	EditText et_ytime;
	EditText et_je;
	EditText et_order_beizhu;
	Button btn_cancel_order;

	/**
	 * Current order shown on screen. It is set from the intent extra and replaced after each
	 * successful refresh. initData, getDetail and onClick all read it.
	 */
	Consu consu = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_xfdan_details);
	}


	private MyDialog myDialog = null;

	@Override
	public void initView() {
		spUtil=mApplication.getSpUtil();
		common_data=(DataLayout)findViewById(R.id.common_actiondata);
		// Loading dialog. onActivityResult shows it before a refresh, and every outcome of
		// getDetail dismisses it.
		myDialog=new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("消费单详情",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						// The action runs only when isClickAllowed() returns true. The same
						// guard is used at every click site.
						if (isClickAllowed()) {
							AnimFinsh();
						}
					}
				});

		txt_add_danwei12 = (TextView) findViewById(R.id.txt_add_danwei12);
		txt_add_danwei123 = (TextView) findViewById(R.id.txt_add_danwei123);
		ll_pic123 = (LinearLayout) findViewById(R.id.ll_pic123);
		ll_addP = (LinearLayout) findViewById(R.id.ll_adddP);
		gv_jf_pic12 = (GridView) findViewById(R.id.gv_jf_pic12);
		txt_yxsp = (TextView) findViewById(R.id.txt_yxsp);
		gv_sp1 = (GridView) findViewById(R.id.gv_sp11);
		et_ysj = (EditText) findViewById(R.id.et_ysj);
		et_ytime = (EditText) findViewById(R.id.et_ytime);
		et_je = (EditText) findViewById(R.id.et_name12);
		et_order_beizhu = (EditText) findViewById(R.id.et_order_beizhu);
		btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
		btn_cancel_order.setOnClickListener(this);
		// The order must be passed under the key "Consu". Without it, initData does nothing and
		// the fields stay empty.
		consu = (Consu)getIntent().getSerializableExtra("Consu");

		initData();

	}

	/**
	 * Copies consu into the widgets. It runs once from initView and again after each refresh.
	 * Empty strings, zero numbers and an empty goods list leave the matching field untouched or
	 * its section hidden.
	 */
	private void initData(){
		if(consu!=null){
			if(!consu.getMer().getMer_name().equals("")){
				et_ysj.setText(consu.getMer().getMer_name());
			}
			if(consu.getGoods()!=null){
				if (consu.getGoods().size()==0) {
					txt_yxsp.setVisibility(View.GONE);
					ll_addP.setVisibility(View.GONE);
				}else{
					// The same adapter class serves the goods grid and the voucher image grid,
					// since both only need a thumbnail URL per item.
					gv_sp1.setAdapter(new MyGoodsAdapter(consu.getGoods()));
					// Sizes the grid from its item count so it shows at full height inside the
					// page; 5 is passed with the count.
					Utility.setGridViewHeightBasedOnChildren1(gv_sp1,0,consu.getGoods().size(),5);
				}
			}else{
				txt_yxsp.setVisibility(View.GONE);
				ll_addP.setVisibility(View.GONE);
			}

			// Images come as a JSON array text; "[]" means no vouchers, so the voucher label and
			// picture row are hidden.
			if (!consu.getImages().equals("[]")) {
				// Removing the brackets and splitting on commas turns ["a.jpg","b.jpg"] into the
				// pieces "a.jpg" and "b.jpg", each still quoted.
				String[] imgPath=consu.getImages().replace("[","").replace("]","").trim().split(",");
				List<MGoods> goodsImage=new ArrayList<MGoods>();
				for(int i=0;i<imgPath.length;i++){
					MGoods goods = new MGoods();
					// Dropping the first and last character strips the quotes, so "a.jpg" becomes
					// a.jpg.
					goods.setThumburl(imgPath[i].substring(1,imgPath[i].length()-1));
					goodsImage.add(goods);
				}
				gv_jf_pic12.setAdapter(new MyGoodsAdapter(goodsImage));
				gv_jf_pic12.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (isClickAllowed()) {
							Intent intent = new Intent(mContext,
									BusinessAlbum_Activity.class);
							// The album screen gets the raw image array text plus the tapped
							// position, so it can open at that picture.
							intent.putExtra("adver_imgs", consu.getImages());
							intent.putExtra("location", position);
							intent.putExtra("titles", "查看凭证");
							startActivity(intent);
							mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				});
				Utility.setGridViewHeightBasedOnChildren1(gv_jf_pic12,0,goodsImage.size(),5);

			}else{
				txt_add_danwei12.setVisibility(View.GONE);
				txt_add_danwei123.setVisibility(View.GONE);
				ll_pic123.setVisibility(View.GONE);
			}

			// A time of 0 counts as unset and leaves the field blank.
			if(consu.getShopping_time()!=0){
				SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
				GregorianCalendar gc1 = new GregorianCalendar();
				// The stored time is in seconds and is scaled to milliseconds; for example, 60
				// becomes 60000. The L suffix keeps the product a long.
				gc1.setTimeInMillis(consu.getShopping_time()*1000L);
				et_ytime.setText(format1.format(gc1.getTime()));
			}

			if(consu.getSales()!=0.0){
				et_je.setText(consu.getSales()+"");
			}

			if(!consu.getRemark().equals("")){
				et_order_beizhu.setText(consu.getRemark());
			}

			// Status "1" shows a disabled "cancelled" button, and "0" an active "cancel" button.
			// Any other value leaves the button as the layout or the previous run left it.
			String status = consu.getStatus();
			if (status.equals("1")) {
				btn_cancel_order.setText("已取消");
				btn_cancel_order.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
				btn_cancel_order.setEnabled(false);
			} else if(status.equals("0")) {
				btn_cancel_order.setText("取消");
				btn_cancel_order.setBackgroundResource(R.drawable.button_style);
				btn_cancel_order.setEnabled(true);
			}
		}
	}

	@Override
	public void initLinstener() {

	}

	/**
	 * Adapter over MGoods items. Each cell only displays the item's thumbnail URL through the
	 * shared image loader and options.
	 */
	private class MyGoodsAdapter extends BaseAdapter{

		private List<MGoods> goods=null;
		public MyGoodsAdapter(List<MGoods> item) {
			goods=item;
		}
		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public MGoods getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is not reused.
			View view = mContext.getLayoutInflater().inflate(R.layout.item_img_circle_orderlist, null);
			ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo2);

			mImageLoader.displayImage(getItem(position).getThumburl(), img,options);

			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4096 is the result code the cancel flow is expected to return. Any other result,
		// including a back press, leaves the screen unchanged.
		if (resultCode==4096) {
			try {
				myDialog.dialogShow();
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the order by its bespeak id, sending the stored API key and the app version as
	 * headers.
	 */
	private void getDetail(){
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params= new RequestParams();
			params.addHeader("X-API-KEY",X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Cache expiry and cache size are all set to zero, so each refresh goes to the server
			// rather than returning a cached copy.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET,HttpConstant.CONSU_DETAIL+"/"+consu.getBespeak_id(),params,new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					Log.i("responseInfo.result",responseInfo.result);
					myDialog.dialogDismiss();
					if (responseInfo.result.length() > 0) {
						// Only a body starting with "{" is parsed. Anything else, such as an HTML
						// error page, gets the generic error toast.
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);

							boolean status = jsonObj.getBoolean("status");

							String msg = jsonObj.getString("msg");
							String data = jsonObj.getString("data");

							if (status) {
								if (!data.equals("")) {
									// Result 4096 tells this activity's caller that the order
									// changed, matching the code this activity itself checks.
									MXFDan_Details_Activity.this.setResult(4096, new Intent());
									consu = JSON.parseObject(data,Consu.class);
									// Redraws the screen from the new order, which updates the
									// cancel button if the status became "1".
									initData();
								} else {
									CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
								}
							} else {
								// 服务器返回的错误信息
								CustomToast.ImageToast(mContext, msg.toString(),Toast.LENGTH_SHORT);
							}
						} else {
							// 返回的不是JSON对象
							CustomToast.ImageToast(mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
						}
					} else {
						// 返回内容为空
						CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure also dismisses the dialog, so it never stays open after a
					// request ends.
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, mContext.getResources().getString(
							R.string.exception_hint),Toast.LENGTH_SHORT);
				}
			});
		} else {
			// 请检查您手机网络的设置！
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel_order:{
				if (isClickAllowed()) {
					Intent intent = new Intent(MXFDan_Details_Activity.this, MCancel_XFDan_Activity.class);
					// The cancel screen needs only the order's bespeak id.
					intent.putExtra("bespeak_id", consu.getBespeak_id());
					// Request code 4096 pairs with the 4096 result checked in onActivityResult.
					startActivityForResult(intent, 4096);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
				break;

				default:
					break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//统计页面
		MobclickAgent.onPageStart(mPageName);
		// Session tracking runs alongside page tracking and is closed in onPause.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		//结束统计页面
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}


}
