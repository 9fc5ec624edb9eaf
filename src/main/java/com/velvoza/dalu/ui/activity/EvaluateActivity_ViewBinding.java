/*
 * Connects each view field of EvaluateActivity to the view with its id, found under a root view
 * that is the window's decor view by default. Each lookup goes through
 * Utils.findRequiredViewAsType with the field name for messages, so a view that is missing or of
 * the wrong type fails there. unbind clears the same fields and may run only once per binding.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.view.flowlayout.GridTagFlowLayout;

public class EvaluateActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private EvaluateActivity target;

  /**
   * Uses the whole window as the root, so any view in the activity's content can be found.
   */
  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns each field in turn; the activity's views are usable only after this completes.
   */
  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target, View source) {
    this.target = target;

    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", AppCompatEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", FrescoImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.rlShop = Utils.findRequiredViewAsType(source, R.id.rl_shop, "field 'rlShop'", RelativeLayout.class);
    target.rtbShopScore = Utils.findRequiredViewAsType(source, R.id.rtb_shop_score, "field 'rtbShopScore'", RatingBar.class);
    target.tagStandard = Utils.findRequiredViewAsType(source, R.id.tag_standard, "field 'tagStandard'", GridTagFlowLayout.class);
    target.llStandard = Utils.findRequiredViewAsType(source, R.id.ll_standard, "field 'llStandard'", LinearLayout.class);
    target.tagLabels = Utils.findRequiredViewAsType(source, R.id.tag_labels, "field 'tagLabels'", GridTagFlowLayout.class);
    target.llLabels = Utils.findRequiredViewAsType(source, R.id.ll_labels, "field 'llLabels'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.tagImages = Utils.findRequiredViewAsType(source, R.id.tag_images, "field 'tagImages'", GridTagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding keeps no reference to the activity.
    this.target = null;

    target.edtComment = null;
    target.toolbar = null;
    target.ivShop = null;
    target.tvName = null;
    target.tvAddress = null;
    target.rlShop = null;
    target.rtbShopScore = null;
    target.tagStandard = null;
    target.llStandard = null;
    target.tagLabels = null;
    target.llLabels = null;
    target.btnSubmit = null;
    target.tagImages = null;
  }
}
