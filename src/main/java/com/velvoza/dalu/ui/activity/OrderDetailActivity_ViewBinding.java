/*
 * Attaches an OrderDetailActivity to the views of its layout, and later detaches it. The
 * constructors look up each view by resource id under a root view and cast it to the field's
 * declared type. They then store it directly in the activity's fields, so those fields must be
 * non-private and in the same package. unbind() reverses this: it clears the stored target first,
 * then sets every one of those fields back to null, so the binding can be undone only once.
 * Construct it on the UI thread after the activity's content view is set, because the lookups run
 * against the live view tree.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;

/**
 * Implements butterknife's Unbinder so callers can keep this object as an Unbinder and release the
 * view references through unbind().
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled in. It becomes null once unbind() has run, which is how
   * a second unbind() call is detected.
   */
  private OrderDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so each id below is found anywhere in the
   * activity's window, including the toolbar.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view. If an id below is absent under source, or its view is not
   * an instance of the requested class, the lookup throws an IllegalStateException whose message
   * includes the quoted field description. Fields assigned before that line stay set.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // Kept so that unbind() can null the same fields on the same activity later.
    this.target = target;

    // The lookups do not depend on each other, so their order only decides which missing view is
    // reported first.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvContentTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_content_title1, "field 'tvContentTitle1'", TextView.class);
    target.tvContentDescribe1 = Utils.findRequiredViewAsType(source, R.id.tv_content_describe1, "field 'tvContentDescribe1'", TextView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.ll_content1, "field 'llContent1'", LinearLayout.class);
    target.tvContentTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_content_title2, "field 'tvContentTitle2'", TextView.class);
    target.tvContentDescribe2 = Utils.findRequiredViewAsType(source, R.id.tv_content_describe2, "field 'tvContentDescribe2'", TextView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.ll_content2, "field 'llContent2'", LinearLayout.class);
    target.tvContentTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_content_title3, "field 'tvContentTitle3'", TextView.class);
    target.tvContentDescribe3 = Utils.findRequiredViewAsType(source, R.id.tv_content_describe3, "field 'tvContentDescribe3'", TextView.class);
    target.llContent3 = Utils.findRequiredViewAsType(source, R.id.ll_content3, "field 'llContent3'", LinearLayout.class);
    target.tvContentTitle4 = Utils.findRequiredViewAsType(source, R.id.tv_content_title4, "field 'tvContentTitle4'", TextView.class);
    target.tvContentDescribe4 = Utils.findRequiredViewAsType(source, R.id.tv_content_describe4, "field 'tvContentDescribe4'", TextView.class);
    target.llContent4 = Utils.findRequiredViewAsType(source, R.id.ll_content4, "field 'llContent4'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvResultReason = Utils.findRequiredViewAsType(source, R.id.tv_result_reason, "field 'tvResultReason'", TextView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
    target.tvTimeTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_time_title1, "field 'tvTimeTitle1'", TextView.class);
    target.tvTimeDescribe1 = Utils.findRequiredViewAsType(source, R.id.tv_time_describe1, "field 'tvTimeDescribe1'", TextView.class);
    target.llTime1 = Utils.findRequiredViewAsType(source, R.id.ll_time1, "field 'llTime1'", LinearLayout.class);
    target.tvTimeTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_time_title2, "field 'tvTimeTitle2'", TextView.class);
    target.tvTimeDescribe2 = Utils.findRequiredViewAsType(source, R.id.tv_time_describe2, "field 'tvTimeDescribe2'", TextView.class);
    target.llTime2 = Utils.findRequiredViewAsType(source, R.id.ll_time2, "field 'llTime2'", LinearLayout.class);
    target.tvTimeTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_time_title3, "field 'tvTimeTitle3'", TextView.class);
    target.tvTimeDescribe3 = Utils.findRequiredViewAsType(source, R.id.tv_time_describe3, "field 'tvTimeDescribe3'", TextView.class);
    target.llTime3 = Utils.findRequiredViewAsType(source, R.id.ll_time3, "field 'llTime3'", LinearLayout.class);
    target.tvTimeTitle4 = Utils.findRequiredViewAsType(source, R.id.tv_time_title4, "field 'tvTimeTitle4'", TextView.class);
    target.tvTimeDescribe4 = Utils.findRequiredViewAsType(source, R.id.tv_time_describe4, "field 'tvTimeDescribe4'", TextView.class);
    target.llTime4 = Utils.findRequiredViewAsType(source, R.id.ll_time4, "field 'llTime4'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    // btn1 and btn2 are bound only as Button references; no click handlers are attached here.
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", Button.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", Button.class);
    target.llComplain = Utils.findRequiredViewAsType(source, R.id.ll_complain, "field 'llComplain'", LinearLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvContentRemark = Utils.findRequiredViewAsType(source, R.id.tv_content_remark, "field 'tvContentRemark'", TextView.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'llRemark'", LinearLayout.class);
    target.tvCancelReason = Utils.findRequiredViewAsType(source, R.id.tv_cancel_reason, "field 'tvCancelReason'", TextView.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    // ivShop and ivBanner are requested as FrescoImageView, so the layout must declare that class
    // for these ids; a plain ImageView would fail the type check.
    target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", FrescoImageView.class);
    target.rlShop = Utils.findRequiredViewAsType(source, R.id.rl_shop, "field 'rlShop'", RelativeLayout.class);
    target.llPrivileges = Utils.findRequiredViewAsType(source, R.id.ll_privileges, "field 'llPrivileges'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The fifth time entry has no title field; only its description and its row llTime5 are bound.
    target.tvTimeDescribe5 = Utils.findRequiredViewAsType(source, R.id.tv_time_describe5, "field 'tvTimeDescribe5'", TextView.class);
    target.llTime5 = Utils.findRequiredViewAsType(source, R.id.ll_time5, "field 'llTime5'", LinearLayout.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvCompoundCount = Utils.findRequiredViewAsType(source, R.id.tv_compound_count, "field 'tvCompoundCount'", TextView.class);
    target.tvPayCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tvPayCount'", TextView.class);
    target.llMoney = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'llMoney'", LinearLayout.class);
    target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    target.llShop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
    target.tvSellerRemark = Utils.findRequiredViewAsType(source, R.id.tv_seller_remark, "field 'tvSellerRemark'", TextView.class);
    target.llSellerRemark = Utils.findRequiredViewAsType(source, R.id.ll_seller_remark, "field 'llSellerRemark'", LinearLayout.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", FrescoImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any view is nulled. A
    // repeated call therefore sees null and throws IllegalStateException instead of silently doing
    // nothing.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here in the same order. A view added to one list
    // must be added to the other, or its reference survives unbinding.
    target.toolbar = null;
    target.ivStatus = null;
    target.tvShopName = null;
    target.tvContentTitle1 = null;
    target.tvContentDescribe1 = null;
    target.llContent1 = null;
    target.tvContentTitle2 = null;
    target.tvContentDescribe2 = null;
    target.llContent2 = null;
    target.tvContentTitle3 = null;
    target.tvContentDescribe3 = null;
    target.llContent3 = null;
    target.tvContentTitle4 = null;
    target.tvContentDescribe4 = null;
    target.llContent4 = null;
    target.llContent = null;
    target.tvResultReason = null;
    target.llResult = null;
    target.tvTimeTitle1 = null;
    target.tvTimeDescribe1 = null;
    target.llTime1 = null;
    target.tvTimeTitle2 = null;
    target.tvTimeDescribe2 = null;
    target.llTime2 = null;
    target.tvTimeTitle3 = null;
    target.tvTimeDescribe3 = null;
    target.llTime3 = null;
    target.tvTimeTitle4 = null;
    target.tvTimeDescribe4 = null;
    target.llTime4 = null;
    target.llTime = null;
    target.scrollView = null;
    target.tvShare = null;
    target.btn1 = null;
    target.btn2 = null;
    target.llComplain = null;
    target.tvRemark = null;
    target.tvContentRemark = null;
    target.llRemark = null;
    target.tvCancelReason = null;
    target.llReason = null;
    target.llInfo = null;
    target.ivShop = null;
    target.rlShop = null;
    target.llPrivileges = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvTimeDescribe5 = null;
    target.llTime5 = null;
    target.tvPayWay = null;
    target.tvTotalCount = null;
    target.tvCompoundCount = null;
    target.tvPayCount = null;
    target.llMoney = null;
    target.llPay = null;
    target.llShop = null;
    target.tvSellerRemark = null;
    target.llSellerRemark = null;
    target.ivBanner = null;
  }
}
