/*
 * Finds the four views that PayPasswordActivity marks with @BindView inside a root view, assigns
 * them to its fields, and clears them again on unbind.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class PayPasswordActivity_ViewBinding implements Unbinder {
  private PayPasswordActivity target;

  @UiThread
  public PayPasswordActivity_ViewBinding(PayPasswordActivity target) {
    // Uses the window's decor view as the root, so the ids are searched in the whole content set
    // by setContentView, which therefore has to run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayPasswordActivity_ViewBinding(PayPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvRevisePwd = Utils.findRequiredViewAsType(source, R.id.tv_revise_pwd, "field 'tvRevisePwd'", TextView.class);
    target.tvResetPwd = Utils.findRequiredViewAsType(source, R.id.tv_reset_pwd, "field 'tvResetPwd'", TextView.class);
    target.tvUserTag = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'tvUserTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPasswordActivity target = this.target;
    // Unbind works once. A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvRevisePwd = null;
    target.tvResetPwd = null;
    target.tvUserTag = null;
  }
}
