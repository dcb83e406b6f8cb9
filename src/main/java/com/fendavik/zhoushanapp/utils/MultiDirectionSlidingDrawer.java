/*
 * Vertical LinearLayout whose first child acts as a handle: clicking it hides or shows every later
 * child, starting open. opened always follows the last visibility applied.
 */
package com.fendavik.zhoushanapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 抽屉：第一个子视图为把手，点击把手打开或关闭其余内容
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {
	private boolean opened = true;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must give at least one child, or this call has nothing to attach the listener
		// to.
		getChildAt(0).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (opened) {
			animateClose();
		} else {
			setContentVisibility(View.VISIBLE);
		}
	}

	public void animateClose() {
		// Hides the content at once; no animation is run.
		setContentVisibility(View.GONE);
	}

	private void setContentVisibility(int visibility) {
		opened = visibility == View.VISIBLE;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}
}
