/*
 * Binds six views of the ModifyOrderInfoSexActivity layout into the activity's fields and clears
 * them again. The one-argument constructor searches the window's decor view; the two-argument one
 * searches the given root. unbind nulls the same six fields the constructor filled, and works only
 * once.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;

public class ModifyOrderInfoSexActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private ModifyOrderInfoSexActivity target;

  @UiThread
  public ModifyOrderInfoSexActivity_ViewBinding(
      ModifyOrderInfoSexActivity target) {
    // The decor view is the lookup root, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyOrderInfoSexActivity_ViewBinding(
      ModifyOrderInfoSexActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.btnRight = Utils
        .findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbSelect1 = Utils
        .findRequiredViewAsType(source, R.id.cb_select1, "field 'cbSelect1'", CheckBox.class);
    target.cbSelect2 = Utils
        .findRequiredViewAsType(source, R.id.cb_select2, "field 'cbSelect2'", CheckBox.class);
    target.llMale = Utils.findRequiredViewAsType(source, R.id.ll_male, "field 'llMale'", LinearLayout.class);
    target.llFemale = Utils
        .findRequiredViewAsType(source, R.id.ll_female, "field 'llFemale'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyOrderInfoSexActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRight = null;
    target.toolbar = null;
    target.cbSelect1 = null;
    target.cbSelect2 = null;
    target.llMale = null;
    target.llFemale = null;
  }
}
