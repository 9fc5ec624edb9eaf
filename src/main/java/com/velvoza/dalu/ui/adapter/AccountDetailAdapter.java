/*
 * Fills one row of the account detail list: the sign of the amount picks the color of the title
 * and amount text, and a "+" prefix is added only for positive amounts. The creation time, stored
 * in seconds, is shown as a full date-time string.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AccountDetail;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AbStrUtil;

import java.util.List;

public class AccountDetailAdapter extends BaseQuickAdapter<AccountDetail, BaseViewHolder> {

    private Context context;

    public AccountDetailAdapter(Context context, @LayoutRes int layoutResId, List<AccountDetail> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountDetail item) {

        // A zero amount is shown in black without a sign.
        if (item.getMoney() != 0f) {
            // Positive amounts are yellow with an explicit "+". The negative branch sets the same
            // black styling as zero and adds no prefix, so the text shows whatever roundfloat
            // returns.
            if (item.getMoney() > 0f) {
                helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.text_yellow));
                helper.setTextColor(R.id.tv_money, context.getResources().getColor(R.color.text_yellow));
                helper.setText(R.id.tv_money, "+" + AbStrUtil.roundfloat(item.getMoney()));
            } else {
                helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.text_black));
                helper.setTextColor(R.id.tv_money, context.getResources().getColor(R.color.text_black));
                helper.setText(R.id.tv_money, AbStrUtil.roundfloat(item.getMoney()));
            }
        } else {
            helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_money, context.getResources().getColor(R.color.text_black));
            helper.setText(R.id.tv_money, AbStrUtil.roundfloat(item.getMoney()));
        }
        helper.setText(R.id.tv_title, item.getTypetxt());
        // created_time is in seconds and is scaled to milliseconds for the formatter, so
        // 1500000000 becomes 1500000000000. The L suffix makes the product long, which keeps it
        // from overflowing int.
        helper.setText(R.id.tv_time, AbDateUtil.getStringByFormat(item.getCreated_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));

    }
}
