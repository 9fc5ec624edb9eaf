/*
 * Binds the views of BuyVipActivity by id and clears them again. The one-argument constructor uses
 * the window's decor view as the search root. The two-argument constructor looks up each required
 * view, checks its type and assigns it straight to the activity's package-visible fields; the
 * quoted field name appears in the error when a view is missing or has the wrong type. unbind
 * nulls the same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class BuyVipActivity_ViewBinding implements Unbinder {
  private BuyVipActivity target;

  @UiThread
  public BuyVipActivity_ViewBinding(BuyVipActivity target) {
    // The decor view holds these views only after the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyVipActivity_ViewBinding(BuyVipActivity target, View source) {
    this.target = target;

    // Dialog views such as dialogTitle and passwordLayout are not bound here; BuyVipActivity finds
    // them itself each time it builds the password dialog.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.cb01 = Utils.findRequiredViewAsType(source, R.id.cb_01, "field 'cb01'", CheckBox.class);
    target.llWallet = Utils.findRequiredViewAsType(source, R.id.ll_wallet, "field 'llWallet'", LinearLayout.class);
    target.cb02 = Utils.findRequiredViewAsType(source, R.id.cb_02, "field 'cb02'", CheckBox.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    target.cb03 = Utils.findRequiredViewAsType(source, R.id.cb_03, "field 'cb03'", CheckBox.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.ll_alipay, "field 'llAlipay'", LinearLayout.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvBalance = null;
    target.cb01 = null;
    target.llWallet = null;
    target.cb02 = null;
    target.llWechat = null;
    target.cb03 = null;
    target.llAlipay = null;
    target.btnBuy = null;
  }
}
