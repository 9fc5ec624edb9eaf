/*
 * Fills OrderComplainActivity's four view fields and its two resource arrays from a source view,
 * and clears the view fields again on unbind. Each required lookup fails with an exception if the
 * id is missing or has the wrong type. The arrays are read from the resources of the source view's
 * context.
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

public class OrderComplainActivity_ViewBinding implements Unbinder {
    private OrderComplainActivity target;

    @UiThread
    public OrderComplainActivity_ViewBinding(OrderComplainActivity target) {
        // Uses the window's decor view as the source, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderComplainActivity_ViewBinding(OrderComplainActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", TagFlowLayout.class);
        target.editReport = Utils.findRequiredViewAsType(source, R.id.edit_report, "field 'editReport'", EditText.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.complainReasons = res.getStringArray(R.array.complain_order_reason);
        // Reads complain_order_type as ints; this array and complain_order_reason must line up
        // index by index.
        target.complainTypes=res.getIntArray(R.array.complain_order_type);

    }

    @Override
    @CallSuper
    public void unbind() {
        OrderComplainActivity target = this.target;
        // A second unbind throws, since target is nulled after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; complainReasons and complainTypes keep their arrays.
        target.toolbar = null;
        target.btnReport = null;
        target.tagLayout = null;
        target.editReport = null;

    }
}
