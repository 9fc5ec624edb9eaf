/*
 * Assigns CancelOrderActivity's toolbar, button, tag layout and text box by id, and fills its two
 * cancel arrays from resources; unbind clears the views again. The one-argument constructor
 * searches from the window's decor view, and the two-argument one does the lookups and reads the
 * arrays through the root view's context.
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

public class CancelOrderActivity_ViewBinding implements Unbinder {
  private CancelOrderActivity target;

  @UiThread
  public CancelOrderActivity_ViewBinding(CancelOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelOrderActivity_ViewBinding(CancelOrderActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", TagFlowLayout.class);
    target.editReport = Utils.findRequiredViewAsType(source, R.id.edit_report, "field 'editReport'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.cancelList = res.getStringArray(R.array.cancel_order_reason);
    target.cancelTypes = res.getIntArray(R.array.cancel_order_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelOrderActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared; the two arrays stay on the activity.
    target.toolbar = null;
    target.btnReport = null;
    target.tagLayout = null;
    target.editReport = null;
  }
}
