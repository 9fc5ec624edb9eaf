/*
 * Fills the view fields of ModifySexActivity from a layout root and clears them on unbind. Each of
 * the six ids must be found under the root with the stated type, or construction throws. The
 * default root is the window's decor view. After unbind the binding holds no activity, and a
 * second unbind throws IllegalStateException.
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

public class ModifySexActivity_ViewBinding implements Unbinder {
  private ModifySexActivity target;

  @UiThread
  public ModifySexActivity_ViewBinding(ModifySexActivity target) {
    // The decor view covers the whole window, so this works only once the content view is in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifySexActivity_ViewBinding(ModifySexActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the view is missing or of the
    // wrong type.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbSelect1 = Utils.findRequiredViewAsType(source, R.id.cb_select1, "field 'cbSelect1'", CheckBox.class);
    target.cbSelect2 = Utils.findRequiredViewAsType(source, R.id.cb_select2, "field 'cbSelect2'", CheckBox.class);
    target.llMale = Utils.findRequiredViewAsType(source, R.id.ll_male, "field 'llMale'", LinearLayout.class);
    target.llFemale = Utils.findRequiredViewAsType(source, R.id.ll_female, "field 'llFemale'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifySexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding itself stops referencing the activity.
    this.target = null;

    target.btnRight = null;
    target.toolbar = null;
    target.cbSelect1 = null;
    target.cbSelect2 = null;
    target.llMale = null;
    target.llFemale = null;
  }
}
