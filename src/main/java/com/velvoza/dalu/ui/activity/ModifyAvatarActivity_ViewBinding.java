/*
 * Connects ModifyAvatarActivity's four @BindView fields to views found by id under a root view,
 * and sets them back to null on unbind.
 */
package com.velvoza.dalu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvoza.dalu.R;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;

public class ModifyAvatarActivity_ViewBinding implements Unbinder {
  private ModifyAvatarActivity target;

  @UiThread
  public ModifyAvatarActivity_ViewBinding(ModifyAvatarActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyAvatarActivity_ViewBinding(ModifyAvatarActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", FrescoImageView.class);
    target.btnSelectAlbum = Utils.findRequiredViewAsType(source, R.id.btn_select_album, "field 'btnSelectAlbum'", Button.class);
    target.btnTakePhoto = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'btnTakePhoto'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyAvatarActivity target = this.target;
    // A second unbind is reported as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.ivAvatar = null;
    target.btnSelectAlbum = null;
    target.btnTakePhoto = null;
  }
}
