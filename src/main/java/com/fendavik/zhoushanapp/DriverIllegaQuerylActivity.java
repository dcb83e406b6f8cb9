/*
 * Shows the activity_driverillegal layout with no behavior of its own; IllegalQueryActivity hosts
 * it as its second tab.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;

public class DriverIllegaQuerylActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverillegal);

	}


}
