/*
 * Menu screen for passenger transport queries, with two buttons that open the car-station and
 * ship-wharf query screens. Both open with the new screen sliding in from the right. The back
 * button finishes with no custom animation.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 客运查询选择界面 Activity
 * 
 */
public class PassengerTranstationQueryActivity extends Activity implements
		View.OnClickListener {

	private TextView top_title;
	private RelativeLayout back_btn;
	private Button station_query, wharf_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_transtation_query);
		init();
	}

	private void init() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("客运查询");

		station_query = (Button) findViewById(R.id.station_query);
		wharf_query = (Button) findViewById(R.id.wharf_query);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);

		station_query.setOnClickListener(this);
		wharf_query.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			// Unlike the two query buttons, this sets no transition animation.
			break;
		case R.id.station_query:
			// This screen stays on the stack, so back from the car query returns here.
			startActivity(new Intent(this, PassengerCarQuerActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.wharf_query:
			// Like the car query, this screen remains beneath the new one.
			startActivity(new Intent(this, PassengerShipQuerActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
}
