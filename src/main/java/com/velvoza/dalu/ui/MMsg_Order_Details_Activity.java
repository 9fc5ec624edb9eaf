/*
 * Shows one reservation record in read-only form, taken from the Serializable intent extra
 * "bespeak2". initView binds the header and every field view, reads the extra and only then calls
 * initData, which needs both in place. initData fills the merchant, reservation time, time type,
 * contact, head count, remark and merchant reply, and shows a thumbnail grid only when the record
 * has goods. onResume and onPause report page start and end to MobclickAgent analytics under
 * mPageName.
 */
package com.velvoza.dalu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.data.GetData;
import com.velvoza.dalu.model.Bespeak;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.HeaderLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class MMsg_Order_Details_Activity extends Base_SwipeBackActivity{

	//友盟自定义调用Activitytitle
	private final String mPageName = "MMsg_Order_Details_Activity";
	EditText et_ytime_type,et_ysj,et_name,et_number1,et_ytime,et_order_beizhu,et_sjhf;
	LinearLayout ll_addP;
	TextView txt_yxsp;
	GridView gv_sp1;
	/**
	 * Stays null until initView reads the intent extra; when it is still null, initData sets
	 * nothing and every field keeps its layout content.
	 */
	Bespeak bespeak=null;
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_msg_order_details);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("预约单详情",R.drawable.setting_style_topback,
		new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						// Closing only proceeds when isClickAllowed() returns true.
						if(isClickAllowed()){
							AnimFinsh();
						}
					}
				});

		et_ytime_type=(EditText) findViewById(R.id.et_ytime_type);

		ll_addP=(LinearLayout) findViewById(R.id.ll_addP);
		txt_yxsp=(TextView) findViewById(R.id.txt_yxsp);
		gv_sp1=(GridView) findViewById(R.id.gv_sp1);
		et_ysj=(EditText) findViewById(R.id.et_ysj);
		et_ytime=(EditText) findViewById(R.id.et_ytime);
		et_name=(EditText) findViewById(R.id.et_name);
		et_number1=(EditText) findViewById(R.id.et_number1);
		et_order_beizhu=(EditText) findViewById(R.id.et_order_beizhu);
		et_sjhf=(EditText) findViewById(R.id.et_sjhf);
		// The key must match the one the launching screen used; if that extra is absent,
		// getSerializableExtra yields null and the page stays unfilled.
		bespeak=(Bespeak) getIntent().getSerializableExtra("bespeak2");
		initData();
	}
	private void initData(){
		if(bespeak!=null){
		// Text is set only for a non-empty merchant name; an empty name leaves the field as the
		// layout defines it.
		if(!bespeak.getMer().getMer_name().equals("")){
			et_ysj.setText(bespeak.getMer().getMer_name());
		}
		// A null goods list and an empty one both hide the goods label and its container, so the
		// grid is bound only when there is at least one item.
		if(bespeak.getGoods()!=null){
			if(bespeak.getGoods().size()==0){
				txt_yxsp.setVisibility(View.GONE);
				ll_addP.setVisibility(View.GONE);
			}else{
				gv_sp1.setAdapter(new MyGoodsAdapter(bespeak.getGoods()));
				// Sizing runs after setAdapter and is given the goods count, so the height is
				// derived from the entries just bound.
				Utility.setGridViewHeightBasedOnChildren1(gv_sp1, 0, bespeak.getGoods().size(), 5);
			}
		}else{
			txt_yxsp.setVisibility(View.GONE);
			ll_addP.setVisibility(View.GONE);
		}
		// The timer is in seconds; zero means no time, so the field is left unset. Multiplying by
		// the long literal keeps the product in long arithmetic: 1,000,000,000 s becomes
		// 1,000,000,000,000 ms, far beyond the int limit of about 2.1 billion.
		if(bespeak.getTimer()!=0){
			SimpleDateFormat mSDF2 = new SimpleDateFormat("MM-dd HH:mm");
			GregorianCalendar mGC2 = new GregorianCalendar();
			mGC2.setTimeInMillis(bespeak.getTimer()*1000L);
			et_ytime.setText(mSDF2.format(mGC2.getTime()));
		}
		et_ytime_type.setText(GetData.convertTimer_Type(bespeak.getTimer_type()));
		if(!bespeak.getContacts().equals(""))
		{
			et_name.setText(bespeak.getContacts());
		}
		// The head count gets the 人 suffix, so 3 is shown as "3人".
		et_number1.setText(bespeak.getNumbers()+"人");
		if(!bespeak.getRemark().equals(""))
		{
			et_order_beizhu.setText(bespeak.getRemark());
		}
		// A non-empty reply is shown in black; otherwise a fixed placeholder is shown in light
		// gray, so the two cases are told apart by color.
		if(!bespeak.getReply().equals("")){
			
			et_sjhf.setText(bespeak.getReply());
			et_sjhf.setTextColor(getResources().getColor(R.color.text_black));
		}else{
			et_sjhf.setText("商家暂未回复");
			et_sjhf.setTextColor(getResources().getColor(R.color.text_light_gray));
		}
		}
	}
	/**
	 * Serves the record's goods list to the thumbnail grid; it keeps a reference to the list it is
	 * given.
	 */
	private class MyGoodsAdapter extends BaseAdapter{

		private List<MGoods> goods=null;
		public MyGoodsAdapter(List<MGoods> item){
			this.goods=item;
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
			// Each call inflates a new cell without reusing convertView, then loads the item's
			// thumbnail URL through the base class's image loader and display options.
			View layout = mContext.getLayoutInflater().inflate(R.layout.item_img_circle_orderlist,null);
			ImageView img=(ImageView) layout.findViewById(R.id.xunmi_logo2);
			mImageLoader.displayImage(getItem(position).getThumburl(), img, options);
			return layout;
		}
		
	}
	@Override
	public void initLinstener() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must use the same mPageName so the analytics
		// pair up.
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
