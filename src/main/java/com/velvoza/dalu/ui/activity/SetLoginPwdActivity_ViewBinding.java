/*
 * Binds SetLoginPwdActivity's seven annotated view fields to views looked up by id, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one takes any root view. unbind may succeed only once.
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

public class SetLoginPwdActivity_ViewBinding implements Unbinder {
  private SetLoginPwdActivity target;

  @UiThread
  public SetLoginPwdActivity_ViewBinding(SetLoginPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLoginPwdActivity_ViewBinding(SetLoginPwdActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has a different type,
    // so the layout and the field types must match.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tilRegisterCode = Utils.findRequiredViewAsType(source, R.id.til_register_code, "field 'tilRegisterCode'", TextInputLayout.class);
    target.btnSendCode = Utils.findRequiredViewAsType(source, R.id.btn_register_send_code, "field 'btnSendCode'", Button.class);
    target.tilResetPwdPwd = Utils.findRequiredViewAsType(source, R.id.til_reset_pwd_pwd2, "field 'tilResetPwdPwd'", TextInputLayout.class);
    target.cbIsVisible = Utils.findRequiredViewAsType(source, R.id.cb_is_visible2, "field 'cbIsVisible'", CheckBox.class);
    target.btnEnsure = Utils.findRequiredViewAsType(source, R.id.btn_ensure, "field 'btnEnsure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetLoginPwdActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released after unbinding.
    target.toolbar = null;
    target.tvUserPhone = null;
    target.tilRegisterCode = null;
    target.btnSendCode = null;
    target.tilResetPwdPwd = null;
    target.cbIsVisible = null;
    target.btnEnsure = null;
  }
}
