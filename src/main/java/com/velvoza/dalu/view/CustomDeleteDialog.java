/*
 * Same builder as CustomDialog; only the theme passed to build differs.
 */
package com.velvoza.dalu.view;

import android.content.Context;

import com.velvoza.dalu.R;

/**
 * 删除/填写信息样式的对话框，用法同 CustomDialog
 */
public class CustomDeleteDialog extends CustomDialog {

	public CustomDeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomDialog create() {
			// MyDialogStyle here in place of FullHeightDialog.
			return build(R.style.MyDialogStyle);
		}
	}
}
