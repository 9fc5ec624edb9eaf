/*
 * Fills CancelPayOrderActivity's toolbar, button, tag layout and text box by id, and loads its
 * pay-order reason and type arrays from resources; unbind nulls the views. The one-argument
 * constructor uses the window's decor view as the search root, and the two-argument one does the
 * work, reading the arrays through the root view's context.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.view.flowlayout.TagFlowLayout;

public class CancelPayOrderActivity_ViewBinding implements Unbinder {
  private CancelPayOrderActivity target;

  @UiThread
  public CancelPayOrderActivity_ViewBinding(CancelPayOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelPayOrderActivity_ViewBinding(CancelPayOrderActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails with an exception naming the field if the id is
    // missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", TagFlowLayout.class);
    target.editReport = Utils.findRequiredViewAsType(source, R.id.edit_report, "field 'editReport'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.cancelList = res.getStringArray(R.array.cancel_pay_order_reason);
    target.cancelTypes = res.getIntArray(R.array.cancel_pay_order_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelPayOrderActivity target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are released here; the two arrays stay on the activity.
    target.toolbar = null;
    target.btnReport = null;
    target.tagLayout = null;
    target.editReport = null;
  }
}
