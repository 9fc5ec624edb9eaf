/*
 * Connects ReportCommentActivity's annotated fields to its views and resource arrays, and clears
 * the view fields again on unbind. The one-argument constructor looks the views up under the
 * activity's decor view. Each lookup fails with the quoted field name if the id is missing or the
 * view has a different type.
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

public class ReportCommentActivity_ViewBinding implements Unbinder {
  private ReportCommentActivity target;

  @UiThread
  public ReportCommentActivity_ViewBinding(ReportCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportCommentActivity_ViewBinding(ReportCommentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", TagFlowLayout.class);
    target.editReport = Utils.findRequiredViewAsType(source, R.id.edit_report, "field 'editReport'", EditText.class);
    // Both arrays are read from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.reportList = res.getStringArray(R.array.comment_report);
    target.reportTypes = res.getIntArray(R.array.comment_report_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCommentActivity target = this.target;
    // A second unbind throws because target is set to null on the first call; the two string
    // arrays are left in place.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnReport = null;
    target.tagLayout = null;
    target.editReport = null;
  }
}
