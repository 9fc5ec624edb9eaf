/*
 * Copies the views of PayWayActivity's layout into its annotated fields and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so it must run after
 * setContentView. Each lookup throws if the id is missing or the view has a different type.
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

public class PayWayActivity_ViewBinding implements Unbinder {
  private PayWayActivity target;

  @UiThread
  public PayWayActivity_ViewBinding(PayWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWayActivity_ViewBinding(PayWayActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbSelect1 = Utils.findRequiredViewAsType(source, R.id.cb_select1, "field 'cbSelect1'", CheckBox.class);
    target.llOnline = Utils.findRequiredViewAsType(source, R.id.ll_online, "field 'llOnline'", LinearLayout.class);
    target.cbSelect2 = Utils.findRequiredViewAsType(source, R.id.cb_select2, "field 'cbSelect2'", CheckBox.class);
    target.llOffline = Utils.findRequiredViewAsType(source, R.id.ll_offline, "field 'llOffline'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWayActivity target = this.target;
    // A second unbind call is rejected here. target is cleared before the fields, so this binding
    // cannot be unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbSelect1 = null;
    target.llOnline = null;
    target.cbSelect2 = null;
    target.llOffline = null;
  }
}
