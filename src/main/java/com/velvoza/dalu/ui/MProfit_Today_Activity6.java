/*
 * Shows today's profit breakdown as a doughnut chart with a matching list below it. initView sizes
 * the chart area, shows the loading dialog, starts the request in getProfitData and sets the list
 * adapter. A successful response is parsed into Profit rows, which feed getPieChartBuilder.
 * getMulDataset fills mChartItems, the shared list that MyAdapter reads, and the adapter is then
 * notified. Slice colours from buildCategoryRenderer and row bullets in MyAdapter are both chosen
 * by index 0–4, so slice and row at the same index belong together.
 */
package com.velvoza.dalu.ui;

import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Profit;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class MProfit_Today_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {
	
	 private LinearLayout mLinear;
	 private GraphicalView mChartView;
	
	ListView lv_profit;
	private String X_API_KEY;
	private final String mPageName = "MProfit_Today_Activity6";
	private MyDialog myDialog = null;
	/**
	 * Collects every row returned by the server; the adapter reads mChartItems instead.
	 */
	private ArrayList<Profit> mListItems = new ArrayList<Profit>();
	/**
	 * Rows in slice order, at most five per load, filled by getMulDataset and read by MyAdapter.
	 */
	private ArrayList<Profit> mChartItems = new ArrayList<Profit>();
	private Handler handler = new Handler();
	
	int width = 0;

	protected SharePreferenceUtil spUtil;
	private DataLayout common_data;
	
	Button btn_detail;

	TextView tv_backs;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_profit_today);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();

		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		
		btn_detail = (Button)findViewById(R.id.btn_detail);
		btn_detail.setOnClickListener(this);

		tv_backs = (TextView) findViewById(R.id.tv_backs);
		tv_backs.setOnClickListener(this);
	
	    mLinear = (LinearLayout) findViewById(R.id.chart);
	    mLinear.setBackgroundColor(Color.WHITE);
		
	    DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		// The chart takes half the screen height less 100 px; a 1920 px tall screen gives 860 px.
		int height = metric.heightPixels/2-100; // 图表高度（像素）
		mLinear.setLayoutParams(new LinearLayout.LayoutParams(width,height));
		
        lv_profit = (ListView) findViewById(R.id.lv_profit);
        Utility.setListViewHeightBasedOnChildren(lv_profit, 0);

        // Every path of getProfitData dismisses this dialog: success, HTTP failure and no network.
        myDialog.dialogShow();
		getProfitData();
		
		// The success callback casts lv_profit.getAdapter() to BaseAdapter, so the adapter has to
		// be in place before a response can arrive.
		lv_profit.setAdapter(new MyAdapter());
	}
	
	/**
	 * Builds the chart view only on the first call and adds it to mLinear filling the area. Later
	 * calls only repaint the existing view, so a new profit list passed here is not turned into
	 * new slices.
	 */
	private void getPieChartBuilder(ArrayList<Profit> profit) {
		  if (mChartView == null) {
			  mChartView=ChartFactory.getDoughnutChartView(mContext, getMulDataset(profit), getMulRenderer());
			  mLinear.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		  } else {
			  mChartView.repaint();
		  }
    }
	
    /**
     * Builds at most five doughnut slices. The first four entries are used as they are, and every
     * entry from index 4 onward is summed into one "其他" slice. For example, values 10, 8, 6, 4, 3,
     * 2 give slices 10, 8, 6, 4 and 5. The same rows are appended to mChartItems, which the list adapter
     * shows, so list rows line up with slice order and colour.
     */
    public MultipleCategorySeries getMulDataset(ArrayList<Profit> profits) 
    { 
    	MultipleCategorySeries series = new MultipleCategorySeries("title");
        ArrayList<Profit> prof = profits;
        int count = prof.size();
		if(count>5){
			count = 5;
		}
        final String[] name = new String[count];
        final double[] values = new double[count];
        double temp = 0.0f;
        for(int i=0;i<prof.size();i++){
        	if(i<4){
        		name[i] = prof.get(i).getName();
        		values[i] = prof.get(i).getValue();
        		mChartItems.add(prof.get(i));
        	}else{
        		
        		//求出剩余部分
        		temp += prof.get(i).getValue();        	
        		name[4] = "其他";
        		values[4] = temp;
        	}
        }
        // The aggregated row is added only when there are more than four entries. With four or
        // fewer, mChartItems holds exactly the input rows.
        if(prof.size()>4){
        	Profit item = new Profit();
        	item.setName(name[4]);
        	item.setValue(values[4]);
        	mChartItems.add(item); 
        }
        series.add(name,values);
        return series; 
    } 
    
    /**
     * Takes the five coloured series renderers and turns off pan, zoom and zoom buttons so the
     * chart is static. Slice values are drawn on the chart, and the first slice starts at 180
     * degrees.
     */
    public DefaultRenderer getMulRenderer() 
    { 
    	DefaultRenderer renderer = buildCategoryRenderer();
	    renderer.setApplyBackgroundColor(false);
	    renderer.setBackgroundColor(Color.WHITE); 
	    renderer.setLabelsColor(Color.BLACK);
	    renderer.setPanEnabled(false);
	    renderer.setZoomEnabled(false);
	    renderer.setZoomButtonsVisible(false);
	    renderer.setStartAngle(180);
	    renderer.setDisplayValues(true); 
	    renderer.setFitLegend(false);
	    renderer.setLegendHeight(10);
        return renderer; 
    } 
    
    
    /**
     * Sets label and legend text sizes and margins in achartengine's top, left, bottom, right
     * order. It then adds exactly five series renderers, one colour per slice index, with index 4
     * being the "其他" slice.
     */
    public DefaultRenderer buildCategoryRenderer() { 
        DefaultRenderer renderer = new DefaultRenderer(); 
        renderer.setLabelsTextSize(30);
        renderer.setLegendTextSize(25);
        
        int[] x={20,30,15,0};
        renderer.setMargins(x);
        for (int i = 0; i < 5; i++) { 
                SimpleSeriesRenderer r = new SimpleSeriesRenderer(); 
                if(i==0){
                	r.setColor(getResources().getColor(R.color.pie_huang1)); 
                }else if(i==1){
                	r.setColor(getResources().getColor(R.color.pie_zi1)); 
                }else if(i==2){
                	r.setColor(getResources().getColor(R.color.pie_hong1)); 
                }else if(i==3){
                	r.setColor(getResources().getColor(R.color.pie_lan1)); 
                }else if(i==4){
                	r.setColor(getResources().getColor(R.color.pie_other1)); 
                }
                renderer.addSeriesRenderer(r);                
        }
        return renderer; 
    } 

	@Override
	public void initLinstener() {
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Back closes the screen with the base class animation; the detail button opens the
		// accumulated profit screen.
		switch(v.getId()){
			case R.id.tv_backs:
				AnimFinsh();
				break;
			case R.id.btn_detail:
				startAnimActivity(MProfit_accumulate_Activity.class);
				break;
		}
	}
	
	private void getProfitData(){
		// The key from shared preferences is sent as the X-API-KEY header.
		X_API_KEY = spUtil.getOneyKey(); 
		
		if (NetUtil.hasNetwork(mContext)) {
			// The data layout is put back in its normal state before loading, in case it was
			// showing an error.
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			
			HttpUtils http = new HttpUtils();

			try {
				 // Configures the client before sending; if this throws MalformedURLException, the
				 // trace is printed and the request is still sent.
				 HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.GET, HttpConstant.INCOME_STATUS,params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							// Checking length first keeps substring(0, 1) from failing on an empty
							// body. Only a body starting with '{' is parsed as a JSON object.
							if (responseInfo.result.length() > 0) {
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										boolean status = jsonObj
												.getBoolean("status");
										String data = jsonObj
												.getString("data");

										// A false status shows the server's msg. A true status
										// with an empty data string shows a generic error toast.
										if (status) {
											if (!data.equals("")) {												
												ArrayList<Profit> list = Profit.parseJSONArrray(data);
												if(null!=list&&list.size()>0){
													mListItems.addAll(list);
													// Passes only this response's rows; getMulDataset
													// reduces them to at most five chart entries before
													// the adapter refreshes.
													getPieChartBuilder(list);
													((BaseAdapter) lv_profit.getAdapter()).notifyDataSetChanged();
												}

												//显示
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														// An empty list from a valid response switches the
														// data layout to the no-income message after 500 ms.
														if (list.size() == 0) {
															common_data.setOnDataerrorClickListener(getString(R.string.no_shouyi),
																	new DataLayout.onDataerrorClickListener() {
																		@Override
																		public void onClick() {
																		}
																	});
														}
													}
												}, 500);
											} else {
												CustomToast.ImageToast(
														mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(
													mContext,
													jsonObj.getString("msg"),Toast.LENGTH_LONG);
										}
									}else{
										CustomToast.ImageToast(
												mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}catch ( NetRequestException e ){
									e.printStackTrace();
								}
							} else {
								CustomToast.ImageToast(mContext,
										"请求无结果，请重试",Toast.LENGTH_SHORT);
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
							// On failure the data layout shows the exception hint, and its retry
							// listener does nothing.
							common_data.setOnDataerrorClickListener( getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener(){

								@Override
								public void onClick() {
									
								}});
						}
			});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常",Toast.LENGTH_LONG);
		}
	} 
	
	/**
	 * Lists mChartItems, so it shows at most five rows after one load, in the same order as the
	 * slices.
	 */
	private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChartItems.size();
        }
        
        @Override
        public Profit getItem(int position) {
            return mChartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            if (convertview == null) {
            	convertview = mContext.getLayoutInflater().inflate(
                        R.layout.item_profit, null);
            }
            TextView tv_money_from = (TextView) convertview.findViewById(R.id.tv_money_from);
			TextView tv_money_value = (TextView) convertview.findViewById(R.id.tv_money_value);
            ImageView img_circle = (ImageView) convertview.findViewById(R.id.img_circle);
            
            Profit pro = getItem(position);
            // Two decimals are always shown: 5 gives "¥5.00" and 1234.5 gives "¥1234.50".
            DecimalFormat format = new DecimalFormat("##0.00");
            tv_money_value.setText("¥"+format.format(pro.getValue()));
            tv_money_from.setText(pro.getName());
            
            // Positions 0–4 get circle_style1–5 so each row's bullet matches its slice colour.
            if (position == 0) {
            	img_circle.setImageResource(R.drawable.circle_style1);
			} else if (position == 1){
				img_circle.setImageResource(R.drawable.circle_style2);
			} else if (position == 2){
				img_circle.setImageResource(R.drawable.circle_style3);
			} else if (position == 3){
				img_circle.setImageResource(R.drawable.circle_style4);
			} else if (position == 4){				
				img_circle.setImageResource(R.drawable.circle_style5);
			}
			
            return convertview;
       }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses mPageName; the start here pairs with the end in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
		MobclickAgent.onPause(mContext);
	}
}
