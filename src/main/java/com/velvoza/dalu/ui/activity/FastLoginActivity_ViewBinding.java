/*
 * Connects FastLoginActivity's seven view fields to views looked up by ID, and clears them again.
 * Each lookup goes through Utils.findRequiredViewAsType, which takes a view ID, a field
 * description for error messages and the expected class. The first constructor uses the window's
 * decor view as the search root; the second accepts any root view. unbind nulls every field and
 * the stored target.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.view.LineTextView;

public class FastLoginActivity_ViewBinding implements Unbinder {
  private FastLoginActivity target;

  @UiThread
  public FastLoginActivity_ViewBinding(FastLoginActivity target) {
    // Searches the whole window, so setContentView must already have run or the lookups find
    // nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FastLoginActivity_ViewBinding(FastLoginActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tilFastLoginPhone = Utils.findRequiredViewAsType(source, R.id.til_fast_login_phone, "field 'tilFastLoginPhone'", TextInputLayout.class);
    target.tilFastLoginCode = Utils.findRequiredViewAsType(source, R.id.til_fast_login_code, "field 'tilFastLoginCode'", TextInputLayout.class);
    target.tvFastLoginNotice = Utils.findRequiredViewAsType(source, R.id.tv_fast_login_notice, "field 'tvFastLoginNotice'", TextView.class);
    target.btnFastLogin = Utils.findRequiredViewAsType(source, R.id.btn_fast_login, "field 'btnFastLogin'", Button.class);
    target.tvAgreeLicense = Utils.findRequiredViewAsType(source, R.id.tv_agree_license, "field 'tvAgreeLicense'", LineTextView.class);
    target.btnFastLoginSendCode = Utils.findRequiredViewAsType(source, R.id.btn_fast_login_send_code, "field 'btnFastLoginSendCode'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FastLoginActivity target = this.target;
    // Because target is cleared below before the fields are, a second unbind call fails here
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tilFastLoginPhone = null;
    target.tilFastLoginCode = null;
    target.tvFastLoginNotice = null;
    target.btnFastLogin = null;
    target.tvAgreeLicense = null;
    target.btnFastLoginSendCode = null;
  }
}
