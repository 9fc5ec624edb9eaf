/*
 * Binds VIP purchase records to rows showing the remark, the amount prefixed with ¥, and the
 * purchase time.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.BuyRecord;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AbStrUtil;

import java.util.List;

/**
 * vip购买记录
 */
public class VipBuyRecordAdapter extends BaseQuickAdapter<BuyRecord, BaseViewHolder> {

    private Context context;


    public VipBuyRecordAdapter(Context context, @LayoutRes int layoutResId, List<BuyRecord> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BuyRecord item) {
        // Both text colors are set to black on each bind, so a recycled row shows no color left
        // from earlier use.
        helper.setTextColor(R.id.tv_title,  context.getResources().getColor(R.color.text_black));
        helper.setTextColor(R.id.tv_money, context.getResources().getColor(R.color.text_black));
        helper.setText(R.id.tv_money, "¥"+ AbStrUtil.roundfloat(item.getTotal_fee()));
        helper.setText(R.id.tv_title, item.getRemark());
        // created_time is multiplied by 1000L to turn seconds into milliseconds. The long literal
        // makes the product a long, so a value such as 1,500,000,000 gives 1,500,000,000,000
        // instead of overflowing int.
        helper.setText(R.id.tv_time, AbDateUtil.getStringByFormat(item.getCreated_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));

    }
}
