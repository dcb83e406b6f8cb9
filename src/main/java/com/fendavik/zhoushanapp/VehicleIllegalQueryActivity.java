/*
 * First tab of the illegal-query screen; it only wires the query button, which opens
 * VehicleIllegalQueryResultActivity.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 违法查询的第一个选项卡：机动车违法，查询按钮打开查询结果
 */
public class VehicleIllegalQueryActivity extends Activity implements View.OnClickListener {
	private Button bt_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_illegal_query);
		bt_query = (Button) findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query:
			// No extras are attached, so the result screen gets nothing from this form.
			startActivity(new Intent(this, VehicleIllegalQueryResultActivity.class));
			break;
		default:
			break;
		}
	}
}
