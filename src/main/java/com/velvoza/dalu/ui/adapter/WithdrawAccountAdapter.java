/*
 * Binds saved withdrawal accounts to rows showing the card logo, card name, holder's full name and
 * card account number.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.List;

/**
 * 提现到银行卡
 */
public class WithdrawAccountAdapter extends BaseQuickAdapter<WithdrawAccount, BaseViewHolder> {

    private Context context;

    public WithdrawAccountAdapter(Context context, @LayoutRes int layoutResId, List<WithdrawAccount> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawAccount item) {
        // No default picture is given (0). The fourth argument is 2dp converted to pixels, and a
        // Point of 150 by 150 is passed to the helper, smaller than the 500 by 500 used for shop
        // banners.
        FrescoHelper.loadFrescoImage((FrescoImageView)helper.getView(R.id.iv_card), item.getCard_logo(), 0,  DensityUtils.dip2px(context, 2), false,new Point(150,150));
        helper.setText(R.id.tv_card_name, item.getCard_name());
        helper.setText(R.id.tv_user_name, item.getFull_name());
        helper.setText(R.id.tv_card_num, item.getCard_account());
    }

}
