/*
 * Keeps one shared static progress dialog. showDialog builds and shows a new one only when none is
 * showing, falling back to a default text for a null or empty message. hideDialog dismisses it
 * only while the activity is not finishing, then clears the reference.
 */
package com.fendavik.zhoushanapp.utils;

import android.app.Activity;
import android.widget.TextView;

import com.fendavik.zhoushanapp.R;

public class WaitDialog {
	public static CustomDialog dialog = null;

	public static void showDialog(Activity activity,String message) {
		if (dialog == null || ! dialog.isShowing() ) {
			dialog = new CustomDialog(activity, R.layout.common_dialog,
					R.style.Theme_dialog);
			TextView text = (TextView) dialog.findViewById(R.id.message);
			if(message != null && !message.equals(""))	text.setText(message);
			else text.setText("正在删除...");
			dialog.show();
		}
	}

	public static void hideDialog(Activity activity) {
		if (dialog != null) {
			if (activity != null && !activity.isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.hide();
				}
			}
			// Cleared even when dismiss was skipped, so the next showDialog builds a fresh dialog.
			dialog = null;
		}
	}

}
