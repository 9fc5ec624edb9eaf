/*
 * Connects ModifyLoginPasswordActivity's seven @BindView fields, covering the toolbar, phone
 * label, both password layouts with their visibility checkboxes, and the confirm button, to views
 * found by id under a root view. unbind sets every one of them back to null.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class ModifyLoginPasswordActivity_ViewBinding implements Unbinder {
  private ModifyLoginPasswordActivity target;

  @UiThread
  public ModifyLoginPasswordActivity_ViewBinding(ModifyLoginPasswordActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyLoginPasswordActivity_ViewBinding(ModifyLoginPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different class; the quoted field
    // name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tilResetPwdPwd1 = Utils.findRequiredViewAsType(source, R.id.til_reset_pwd_pwd1, "field 'tilResetPwdPwd1'", TextInputLayout.class);
    target.cbIsVisible1 = Utils.findRequiredViewAsType(source, R.id.cb_is_visible1, "field 'cbIsVisible1'", CheckBox.class);
    target.tilResetPwdPwd2 = Utils.findRequiredViewAsType(source, R.id.til_reset_pwd_pwd2, "field 'tilResetPwdPwd2'", TextInputLayout.class);
    target.cbIsVisible2 = Utils.findRequiredViewAsType(source, R.id.cb_is_visible2, "field 'cbIsVisible2'", CheckBox.class);
    target.btnEnsure = Utils.findRequiredViewAsType(source, R.id.btn_ensure, "field 'btnEnsure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyLoginPasswordActivity target = this.target;
    // Binding can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields, so the view references are released and a
    // repeated unbind is detected.
    this.target = null;

    target.toolbar = null;
    target.tvUserPhone = null;
    target.tilResetPwdPwd1 = null;
    target.cbIsVisible1 = null;
    target.tilResetPwdPwd2 = null;
    target.cbIsVisible2 = null;
    target.btnEnsure = null;
  }
}
