/*
 * Lists withdraw accounts with card logo, card name, holder name and account number. It ticks the
 * checkbox only on the account whose card id equals the id given to the constructor.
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

public class ChooseAccountAdapter extends BaseQuickAdapter<WithdrawAccount,BaseViewHolder>{

    private Context context;
    /**
     * Card id of the chosen account. Nothing in this class changes it after construction, so the
     * checked row stays the same until a new adapter is made.
     */
    private int card_id;

    public ChooseAccountAdapter(Context context, @LayoutRes int layoutResId, List<WithdrawAccount> data,int card_id) {
        super(layoutResId, data);
        this.context=context;
        this.card_id=card_id;
    }

    @Override
    protected void convert(BaseViewHolder helper,  WithdrawAccount item) {
        // Clears the box first because views are recycled. Without this, a row that once showed
        // the chosen account would stay checked when bound to another account.
        helper.setChecked(R.id.cb_select,false);
        if(card_id==item.getCard_id()){
            helper.setChecked(R.id.cb_select,true);
        }
        FrescoHelper.loadFrescoImage((FrescoImageView) helper.getView(R.id.iv_card), item.getCard_logo(), 0, DensityUtils.dip2px(context,2),false, new Point(150, 150));
        helper.setText(R.id.tv_card_name,item.getCard_name());
        helper.setText(R.id.tv_user_name,item.getFull_name());
        helper.setText(R.id.tv_card_num,item.getCard_account());
    }
}
