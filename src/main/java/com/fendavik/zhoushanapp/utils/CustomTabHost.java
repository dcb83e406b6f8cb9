/*
 * TabHost offering only the inflation constructor, so layouts can create it, but code needs an
 * AttributeSet to build one.
 */
package com.fendavik.zhoushanapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * 布局中使用的选项卡容器
 */
public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
