/*
 * Dialog themed with the given style, with its content set to the given layout when it is
 * constructed.
 */
package com.fendavik.zhoushanapp.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * 以指定布局和样式显示的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Activity activity, int layout, int style) {
		super(activity, style);
		setContentView(layout);
	}
}
