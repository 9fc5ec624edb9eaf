/*
 * Connects a TabMyFragment to its inflated layout. The constructor looks up 31 views by id, stores
 * each into a field on the fragment, and then loads a default avatar bitmap and several resource
 * strings into further fields. unbind() is the counterpart: it nulls the view fields and detaches
 * the fragment so that the binding can only be released once. The constructor must run on the UI
 * thread after the layout is inflated, and unbind() should come before the fragment's views are
 * discarded.
 */
package com.velvoza.dalu.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.view.MsgImageButton;
import com.velvoza.dalu.view.RefreshLayout;

public class TabMyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(). A null value marks the binding as already
   * released, and unbind() relies on that.
   */
  private TabMyFragment target;

  @UiThread
  public TabMyFragment_ViewBinding(TabMyFragment target, View source) {
    this.target = target;

    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", MsgImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", FrescoImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvAccountMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_money, "field 'tvAccountMoney'", TextView.class);
    target.llAccountMoney = Utils.findRequiredViewAsType(source, R.id.ll_account_money, "field 'llAccountMoney'", LinearLayout.class);
    target.tvCompoundCount = Utils.findRequiredViewAsType(source, R.id.tv_compound_count, "field 'tvCompoundCount'", TextView.class);
    target.llCompoundCount = Utils.findRequiredViewAsType(source, R.id.ll_compound_count, "field 'llCompoundCount'", LinearLayout.class);
    target.tvMemberDays = Utils.findRequiredViewAsType(source, R.id.tv_member_days, "field 'tvMemberDays'", TextView.class);
    target.llMemberDays = Utils.findRequiredViewAsType(source, R.id.ll_member_days, "field 'llMemberDays'", LinearLayout.class);
    target.tvBooking = Utils.findRequiredViewAsType(source, R.id.tv_booking, "field 'tvBooking'", TextView.class);
    // The field name and the layout id differ here (tvBookClosed is bound to tv_closed), so
    // renaming either one must keep this pairing.
    target.tvBookClosed = Utils.findRequiredViewAsType(source, R.id.tv_closed, "field 'tvBookClosed'", TextView.class);
    target.tvWaitForPay = Utils.findRequiredViewAsType(source, R.id.tv_wait_for_pay, "field 'tvWaitForPay'", TextView.class);
    target.tvWaitForEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_wait_for_evaluate, "field 'tvWaitForEvaluate'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.tvWithdrawManage = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_manage, "field 'tvWithdrawManage'", TextView.class);
    target.tvInviteFriend = Utils.findRequiredViewAsType(source, R.id.tv_invite_friend, "field 'tvInviteFriend'", TextView.class);
    target.tvNewGuide = Utils.findRequiredViewAsType(source, R.id.tv_new_guide, "field 'tvNewGuide'", TextView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tvSettings'", TextView.class);
    target.tvIamSeller = Utils.findRequiredViewAsType(source, R.id.tv_iam_seller, "field 'tvIamSeller'", TextView.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tvCardNum'", TextView.class);
    target.tvCardDays = Utils.findRequiredViewAsType(source, R.id.tv_card_days, "field 'tvCardDays'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
    target.tvNewUserTag = Utils.findRequiredViewAsType(source, R.id.tv_new_user_tag, "field 'tvNewUserTag'", TextView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tvOrderInfo'", TextView.class);
    target.llInviteFriend = Utils.findRequiredViewAsType(source, R.id.ll_invite_friend, "field 'llInviteFriend'", LinearLayout.class);
    target.tvCertification = Utils.findRequiredViewAsType(source, R.id.tv_certification, "field 'tvCertification'", TextView.class);
    target.llCertification = Utils.findRequiredViewAsType(source, R.id.ll_certification, "field 'llCertification'", LinearLayout.class);

    // The resources come from the context of the source view. These values are read once when
    // binding happens and are not refreshed later.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The bitmap is decoded with no BitmapFactory options, so it is decoded at full size every
    // time a binding is created.
    target.head_icon = BitmapFactory.decodeResource(res, R.mipmap.ic_my_default_photo);
    target.clickLoginIn = res.getString(R.string.click_to_login_in);
    target.defCardNum = res.getString(R.string.card_num);
    target.defExpiryDate = res.getString(R.string.expiry_date);
    target.defAccountBalance = res.getString(R.string.def_account_balance);
    target.defCompund = res.getString(R.string.def_coupon);
    target.defMemberDays = res.getString(R.string.def_member_days);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is cleared before any view is nulled. A second unbind()
    // then sees null and throws instead of passing silently.
    TabMyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled. head_icon and the default strings set in the constructor
    // stay on the fragment after unbind().
    target.btnRight = null;
    target.toolbar = null;
    target.refreshLayout = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvAccountMoney = null;
    target.llAccountMoney = null;
    target.tvCompoundCount = null;
    target.llCompoundCount = null;
    target.tvMemberDays = null;
    target.llMemberDays = null;
    target.tvBooking = null;
    target.tvBookClosed = null;
    target.tvWaitForPay = null;
    target.tvWaitForEvaluate = null;
    target.tvCollect = null;
    target.tvWithdrawManage = null;
    target.tvInviteFriend = null;
    target.tvNewGuide = null;
    target.tvSettings = null;
    target.tvIamSeller = null;
    target.tvCardNum = null;
    target.tvCardDays = null;
    target.tvUserPhone = null;
    target.tvViewAll = null;
    target.tvNewUserTag = null;
    target.rlInfo = null;
    target.tvOrderInfo = null;
    target.llInviteFriend = null;
    target.tvCertification = null;
    target.llCertification = null;
  }
}
