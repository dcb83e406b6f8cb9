/*
 * Shows the activity_vehicleinfo layout with no logic of its own; it is the content of the second
 * results tab.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;

public class VehicleInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicleinfo);
	}
}
