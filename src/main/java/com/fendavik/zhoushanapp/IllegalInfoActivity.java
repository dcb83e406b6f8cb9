/*
 * Shows the activity_illegalinfo layout and adds no behavior of its own.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * 机动车违法查询详情
 */
public class IllegalInfoActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegalinfo);
		
	}

}
