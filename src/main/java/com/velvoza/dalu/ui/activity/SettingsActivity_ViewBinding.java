/*
 * Connects SettingsActivity's annotated view fields to views in its layout and clears them again.
 * The one-argument constructor uses the window's decor view as the search root. The two-argument
 * constructor looks up each id under the given view and fails if a view is missing or has the
 * wrong type. unbind nulls every bound field so the activity no longer holds the views, and it may
 * be called only once.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searching from the decor view covers the whole window content, so it must run after the
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swMsgNotification = Utils.findRequiredViewAsType(source, R.id.sw_msg_notification, "field 'swMsgNotification'", Switch.class);
    target.tvSettingsPwd = Utils.findRequiredViewAsType(source, R.id.tv_settings_pwd, "field 'tvSettingsPwd'", TextView.class);
    target.tvSettingsPayPwd = Utils.findRequiredViewAsType(source, R.id.tv_settings_pay_pwd, "field 'tvSettingsPayPwd'", TextView.class);
    target.tvSettingsOpinion = Utils.findRequiredViewAsType(source, R.id.tv_settings_opinion, "field 'tvSettingsOpinion'", TextView.class);
    target.tvSettingsCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_settings_cache_size, "field 'tvSettingsCacheSize'", TextView.class);
    target.llSettingsClearCache = Utils.findRequiredViewAsType(source, R.id.ll_settings_clear_cache, "field 'llSettingsClearCache'", LinearLayout.class);
    target.tvSettingsCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_settings_check_update, "field 'tvSettingsCheckUpdate'", TextView.class);
    target.tvSettingsAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_settings_about_us, "field 'tvSettingsAboutUs'", TextView.class);
    target.btnLogOut = Utils.findRequiredViewAsType(source, R.id.btn_log_out, "field 'btnLogOut'", Button.class);
    target.llSettingsPwd = Utils.findRequiredViewAsType(source, R.id.ll_settings_pwd, "field 'llSettingsPwd'", LinearLayout.class);
    target.tvUserTag = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'tvUserTag'", TextView.class);
    target.tvNewUserTag = Utils.findRequiredViewAsType(source, R.id.tv_new_user_tag, "field 'tvNewUserTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so the check above catches repeat calls, then each bound field
    // is set to null.
    this.target = null;

    target.toolbar = null;
    target.swMsgNotification = null;
    target.tvSettingsPwd = null;
    target.tvSettingsPayPwd = null;
    target.tvSettingsOpinion = null;
    target.tvSettingsCacheSize = null;
    target.llSettingsClearCache = null;
    target.tvSettingsCheckUpdate = null;
    target.tvSettingsAboutUs = null;
    target.btnLogOut = null;
    target.llSettingsPwd = null;
    target.tvUserTag = null;
    target.tvNewUserTag = null;
  }
}
