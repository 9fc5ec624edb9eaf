/*
 * Binds the five views of ChoosePayWayActivity to its fields by id and releases them again. The
 * one-argument constructor searches the activity's window decor view, while the two-argument form
 * searches any given root. Every lookup is required and fails if the id is absent or the view has
 * a different type.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class ChoosePayWayActivity_ViewBinding implements Unbinder {
  private ChoosePayWayActivity target;

  @UiThread
  public ChoosePayWayActivity_ViewBinding(ChoosePayWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosePayWayActivity_ViewBinding(ChoosePayWayActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbSelect1 = Utils.findRequiredViewAsType(source, R.id.cb_select1, "field 'cbSelect1'", CheckBox.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.ll_alipay, "field 'llAlipay'", LinearLayout.class);
    target.cbSelect2 = Utils.findRequiredViewAsType(source, R.id.cb_select2, "field 'cbSelect2'", CheckBox.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePayWayActivity target = this.target;
    // unbind may run only once: the target is cleared first, so a second call throws instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbSelect1 = null;
    target.llAlipay = null;
    target.cbSelect2 = null;
    target.llWechat = null;
  }
}
