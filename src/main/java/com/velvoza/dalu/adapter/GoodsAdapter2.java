/*
 * Adapts a list of goods to rows inflated from the item_hx_detail layout, filling name, thumbnail,
 * rebate ratio, unit price and quantity. When is_pay equals 1 it also fills the rebate amount. Row
 * views are recycled through a Holder kept in each view's tag. Items are read straight from the
 * list passed to the constructor.
 */
package com.velvoza.dalu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.view.RoundImageView1;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter2 extends BaseAdapter {
	/**
	 * Kept as the caller's own list; changes to it appear only after the adapter is notified.
	 */
	private List<MGoods> goods;
	Context context;
	/**
	 * A value of 1 makes txt_hx_jine visible with the rebate amount; otherwise that view is set to
	 * GONE.
	 */
	int is_pay;
	
	public GoodsAdapter2(Context context,List<MGoods> goods,int is_pay) {
		this.goods = goods;				
		this.context = context;
		this.is_pay = is_pay;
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
		Holder holder = null;
		// A fresh item_hx_detail row is inflated and its views cached once; later calls reuse the
		// tagged Holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hx_detail, null);
			holder = new Holder();
			holder.tv_hx_title2 = (TextView) convertView.findViewById(R.id.tv_hx_title2);
			holder.iv_hx_roundimg1 = (RoundImageView1) convertView.findViewById(R.id.iv_hx_roundimg1);
			holder.tv_jine2 = (TextView) convertView.findViewById(R.id.tv_jine2);//返现百分比
			holder.tv_xse = (TextView) convertView.findViewById(R.id.tv_xse);
			holder.txt_shuliang = (TextView) convertView.findViewById(R.id.txt_shuliang);//商品数量
			holder.txt_hx_jine  = (TextView) convertView.findViewById(R.id.txt_hx_jine);//返现金额
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MGoods good = getItem(position);
		holder.tv_hx_title2.setText(good.getGoods_name());//商品名称
		holder.tv_jine2.setText("返现："+good.getRebate_ratio()+"%");
		
		DecimalFormat fnum = new DecimalFormat("##0.00");
		// The rebate amount uses "##0.00", so 12 shows as "+12.00"; a zero rebate bypasses the
		// formatter and shows "+0.0".
		if (is_pay == 1) {
			holder.txt_hx_jine.setVisibility(View.VISIBLE);
			if (good.getRebate()!=0) {
				holder.txt_hx_jine.setText("+"+fnum.format(good.getRebate()));
			}else{
				holder.txt_hx_jine.setText("+0.0");
			}
			
		}else{
			holder.txt_hx_jine.setVisibility(View.GONE);
		}
		
		// Empty price strings are replaced by 0.0 so the label never ends blank.
		if (!good.getPrice().equals("")) {
			holder.tv_xse.setText("单价："+good.getPrice());//单价
		}else{
			holder.tv_xse.setText("单价："+"0.0");
		}
		holder.txt_shuliang.setText("×"+good.getSale_cnt());//商品数量
		// An empty thumbnail URL skips the image load entirely.
		if (!good.getThumburl().equals("")) {
			Base_SwipeBackActivity.mImageLoader.displayImage(good.getThumburl(),holder.iv_hx_roundimg1,Base_SwipeBackActivity.options);
		}
		
		return convertView;
	}
	/**
	 * Holds the row's child views between getView calls.
	 */
	private class Holder{
		TextView tv_hx_title2,tv_jine2,tv_xse,txt_shuliang,txt_hx_jine;
		RoundImageView1 iv_hx_roundimg1;
	}

}
