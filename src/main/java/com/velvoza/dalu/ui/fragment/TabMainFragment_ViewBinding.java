/*
 * Sets the TabMainFragment fields marked with @BindView from an inflated view, and clears them
 * again when asked. The fragment keeps the object it returns from ButterKnife.bind as its Unbinder
 * and calls unbind from onDestroyView.
 */
package com.velvoza.dalu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.view.FeedRootRecyclerView;
import com.velvoza.dalu.view.RefreshLayout;

public class TabMainFragment_ViewBinding implements Unbinder {
  private TabMainFragment target;

  /**
   * Each lookup is required: a missing id or wrong view type throws, and the quoted field name is
   * used in that error.
   */
  @UiThread
  public TabMainFragment_ViewBinding(TabMainFragment target, View source) {
    this.target = target;

    target.tabMainLocation = Utils.findRequiredViewAsType(source, R.id.tab_main_location, "field 'tabMainLocation'", TextView.class);
    target.tabMainScan = Utils.findRequiredViewAsType(source, R.id.tab_main_scan, "field 'tabMainScan'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FeedRootRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.llMainBar = Utils.findRequiredViewAsType(source, R.id.ll_main_bar, "field 'llMainBar'", LinearLayout.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvPhoneOrder = Utils.findRequiredViewAsType(source, R.id.tv_phone_order, "field 'tvPhoneOrder'", TextView.class);
  }

  /**
   * A second call throws because target is cleared on the first; afterwards every bound field on
   * the fragment is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMainLocation = null;
    target.tabMainScan = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.llMainBar = null;
    target.flSearch = null;
    target.tvSearch = null;
    target.tvPhoneOrder = null;
  }
}
