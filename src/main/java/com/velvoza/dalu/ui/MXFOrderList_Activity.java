/*
 * Shows an order list screen whose single pager page is filtered by an order type code ("0", "1"
 * or "2") and a status code, both kept in the public fields type and status. Both codes come from
 * the launching intent. The listeners change them, call setUI to redraw the status tabs, and then
 * call UpdateUI on the list fragment. The listeners use views looked up in initView, so initView
 * must run before initLinstener. The activity registers with EventBus in initView and unregisters
 * in onDestroy, and an OrderListEvent with isChange 1 also refreshes the fragment.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.fragment.MyHXList_Framment_Property;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MXFOrderList_Activity extends Base_SwipeBackActivity {
	private android.support.v4.view.ViewPager mViewPager;	
	/**
	 * Backing list for the pager adapter: getCount returns its size and getItem indexes into it,
	 * so it holds exactly the one page added in initView.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();	
    private TextView tv_typeselect;
    private TextView tv_statusall;
    private TextView tv_statusyudingzhong;
    private TextView tv_statuschenggong;
    private TextView tv_statusshibai;
    private TextView tv_statusdaizhifui;
    private TextView tv_statusdaipingjia;
    private TextView btn_hx_back;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout pop_layout;
    private LinearLayout ll_type;
    private Button btn_01;
    private Button btn_02;
    private Button btn_03;
	
	/**
	 * Every UpdateUI call goes through this field. instantiateItem re-points it to the instance
	 * the pager actually shows, so refreshes reach the visible page even when that instance is not
	 * the one created here.
	 */
	private MyHXList_Framment_Property myHXList_Framment_Property=new MyHXList_Framment_Property();
	/**
	 * Status code; setUI parses it with Integer.parseInt, so it must hold digits. The defaults
	 * here are replaced by the intent extras in initView.
	 */
	public String status = "0";
	public String type=  "0";
	// status: 0 全部, 1 预定中, 2 预定成功, 3 预定失败, 5 待支付, 6 待评价
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_myhxlist);
	}

	@Override
	public void initView() {
		//注册到EventBus
		EventBus.getDefault().register(this);
		
		// Reads both codes from the extras; if reading throws, both fall back to "0", which means
		// all orders and all statuses.
		Intent intent = getIntent();
		try{
			status =intent.getStringExtra("status");
			type = intent.getStringExtra("type");
		}catch(Exception ex){
			status="0";
			type = "0";
		}
		
		// The page must be in mFragments before the adapter is attached, because the pager asks
		// getCount and getItem right away.
		mFragments.add(myHXList_Framment_Property);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		btn_hx_back = (TextView)findViewById(R.id.btn_hx_back);
		tv_typeselect 		= (TextView)findViewById(R.id.tv_typeselect);
		btn_01 	 			= (Button)findViewById(R.id.btn_order01);
		btn_02 	 			= (Button)findViewById(R.id.btn_order02);
		btn_03 	 			= (Button)findViewById(R.id.btn_order03);
		pop_layout 			= (LinearLayout)findViewById(R.id.pop_layout);
		ll_type 			= (LinearLayout)findViewById(R.id.ll_type);
		
		tv_statusall 		= (TextView)findViewById(R.id.tv_statusall);
		tv_statusyudingzhong = (TextView)findViewById(R.id.tv_statusyudingzhong);
		tv_statuschenggong 	= (TextView)findViewById(R.id.tv_statuschenggong);
		tv_statusshibai 	= (TextView)findViewById(R.id.tv_statusshibai);
		tv_statusdaizhifui 	= (TextView)findViewById(R.id.tv_statusdaizhifui);
		tv_statusdaipingjia	= (TextView)findViewById(R.id.tv_statusdaipingjia);
		
		// The title follows the type code. A code other than "0", "1" or "2" keeps whatever text
		// the layout sets.
		if(type.equals("0"))
		{
			tv_typeselect.setText("全部订单");
		}
		else if(type.equals("1"))
		{
			tv_typeselect.setText("预订");
		}
		else if(type.equals("2"))
		{
			tv_typeselect.setText("买单");
		}
		// The down arrow marks the type dropdown as closed; the tv_typeselect listener swaps it to
		// order_up when pop_layout opens.
		tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);
		
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager may hand back an already existing fragment instead of
				// calling getItem, so the returned item is captured here.
				Object item = super.instantiateItem(container, position);
				if (item instanceof MyHXList_Framment_Property) {
					myHXList_Framment_Property = (MyHXList_Framment_Property) item;
				}
				return item;
			}
			
		};
		// The pager only starts asking for pages once this adapter, built above, is attached.
		mViewPager.setAdapter(mAdapter);
		// Applies the status row visibility, tab set and highlight for the codes read from the
		// intent.
		setUI();
		
	}	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void initLinstener() {
		// Tapping pop_layout itself closes the dropdown and resets the arrow, the same as the
		// close branch of the tv_typeselect listener.
		pop_layout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				pop_layout.setVisibility(View.GONE);
		    	tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);

			}
		});
		// Each status tab assigns its code first, because setUI parses status to choose the
		// highlight. Then it asks the fragment to reload. Example: tapping tv_statuschenggong sets
		// "2", so case 2 highlights that tab.
		tv_statusall.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="0";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		tv_statuschenggong.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="2";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		tv_statusyudingzhong.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="1";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		tv_statusshibai.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="3";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		tv_statusdaizhifui.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="5";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		tv_statusdaipingjia.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				status="6";
				setUI();
				myHXList_Framment_Property.UpdateUI();
			}
		});
		// Toggles the dropdown: visible becomes gone with the down arrow, anything else becomes
		// visible with the up arrow.
		tv_typeselect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(pop_layout.getVisibility()==View.VISIBLE)
				{
					pop_layout.setVisibility(View.GONE);
					
					 tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);

				}
				else
				{
			        pop_layout.setVisibility(View.VISIBLE);
			        tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_up), null);

				}
				
			}
		});
		// Resets to type "0" and status "0" and hides ll_type directly without calling setUI. For
		// these codes setUI would hide ll_type too, but the tab colors and tab visibility stay as
		// they were last drawn.
		btn_01.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				 tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);
				type="0";
				status ="0";
				tv_typeselect.setText("全部订单");
				pop_layout.setVisibility(View.GONE);		
				ll_type.setVisibility(View.GONE);
				myHXList_Framment_Property.UpdateUI();
			}
		});
		// Switches to type "1" and resets status to "0". setUI then shows only the four tabs for
		// this type and highlights tv_statusall.
		btn_02.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				 tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);
				type="1";
				status ="0";
				tv_typeselect.setText("预订");
				setUI();
				ll_type.setVisibility(View.VISIBLE);
				pop_layout.setVisibility(View.GONE);
				myHXList_Framment_Property.UpdateUI();
			}
		});
		// Switches to type "2" with status "0". setUI then shows tv_statusall, tv_statusdaizhifui
		// and tv_statusdaipingjia and hides the others.
		btn_03.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				 tv_typeselect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.order_down), null);
				type="2";
				status ="0";
				tv_typeselect.setText("买单");
				setUI();
				ll_type.setVisibility(View.VISIBLE);
				pop_layout.setVisibility(View.GONE);
				myHXList_Framment_Property.UpdateUI();
			}
		});
		btn_hx_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * Redraws the status row from the current codes in three steps: visibility of ll_type, which
	 * tabs exist for the type, and which tab is highlighted for the status.
	 */
	private void setUI()
	{
		// Example: status "5" parses to 5 and selects case 5 below.
		int mstatus = Integer.parseInt(status);
		// The row is hidden only when no status filter is set and the type is "0". Example: type
		// "0" with status "2" keeps ll_type visible.
		if(mstatus<=0 && type.equals("0"))
		{
			ll_type.setVisibility(View.GONE);
		}
		else
		{
			ll_type.setVisibility(View.VISIBLE);
		}
		// Type "0" matches neither branch, so each tab keeps its current visibility.
		if(type.equals("1"))
		{
			//预订
			tv_statusall		.setVisibility(View.VISIBLE);
			tv_statusyudingzhong.setVisibility(View.VISIBLE);
			tv_statuschenggong	.setVisibility(View.VISIBLE);
			tv_statusshibai		.setVisibility(View.VISIBLE);
			
			tv_statusdaizhifui	.setVisibility(View.GONE);
			tv_statusdaipingjia	.setVisibility(View.GONE);
		}
		else if(type.equals("2"))
		{
			//买单
			tv_statusall		.setVisibility(View.VISIBLE);
			tv_statusyudingzhong.setVisibility(View.GONE);
			tv_statuschenggong	.setVisibility(View.GONE);
			tv_statusshibai		.setVisibility(View.GONE);
			
			tv_statusdaizhifui	.setVisibility(View.VISIBLE);
			tv_statusdaipingjia	.setVisibility(View.VISIBLE);
		}
		// The selected tab gets black02 text and the klhead_bg drawable, and every other tab gets
		// light gray text and a transparent background. Codes with no case here, such as 4, leave
		// all colors unchanged.
		switch(mstatus)
		{
		case 0://全部
			tv_statusall		.setTextColor(getResources().getColor(R.color.black02));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.text_light_gray));
			
			tv_statusall		.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tv_statusyudingzhong.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statuschenggong	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusshibai		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaizhifui	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaipingjia	.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			break;
		case 1://预订中
			tv_statusall		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.black02));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.text_light_gray));
			
			tv_statusall		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusyudingzhong.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tv_statuschenggong	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusshibai		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaizhifui	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaipingjia	.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 2://预订成功
			tv_statusall		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.black02));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.text_light_gray));
			
			tv_statusall		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusyudingzhong.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statuschenggong	.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tv_statusshibai		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaizhifui	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaipingjia	.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 3://预订失败
			tv_statusall		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.black02));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.text_light_gray));
			
			tv_statusall		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusyudingzhong.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statuschenggong	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusshibai		.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tv_statusdaizhifui	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaipingjia	.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
			
		case 5://待支付
			tv_statusall		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.black02));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.text_light_gray));
			
			tv_statusall		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusyudingzhong.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statuschenggong	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusshibai		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaizhifui	.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tv_statusdaipingjia	.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 6://待评价
			tv_statusall		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusyudingzhong.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statuschenggong	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusshibai		.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaizhifui	.setTextColor(getResources().getColor(R.color.text_light_gray));
			tv_statusdaipingjia	.setTextColor(getResources().getColor(R.color.black02));
			
			tv_statusall		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusyudingzhong.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statuschenggong	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusshibai		.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaizhifui	.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_statusdaipingjia	.setBackground(getResources().getDrawable(R.drawable.klhead_bg));


			break;
			
		}
	}
	
	/**
	 * Unregistering balances the register call in initView; without it the bus would keep
	 * delivering events to this destroyed activity and hold a reference to it.
	 */
	@Override
	protected void onDestroy() {
		//反注册EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * The greenrobot onEventAsync naming means this runs on a background thread, not on the
	 * posting thread or the main thread, so the refresh is run on the main thread. Only
	 * isChange == 1 triggers a refresh.
	 */
	public void onEventAsync(OrderListEvent event) {
		Log.d("order_event", "OnEvent收到了消息：OrderListEvent"+event.getIsChange());
		// The refresh touches fragment views, so it is posted to the UI thread instead of running
		// on the event thread.
		if(event.getIsChange()==1){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myHXList_Framment_Property.UpdateUI();
				}
			});
		}
	}
}
