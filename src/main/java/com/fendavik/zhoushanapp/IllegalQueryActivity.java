/*
 * Hosts two tabs in a CustomTabHost, each one an activity started from an Intent.
 * VehicleIllegalQueryActivity sits under tag "0" and DriverIllegaQuerylActivity under tag "1".
 * Each tab's indicator is inflated from tab_indicator and given its own title. onCreate must find
 * tabHost before the createTab methods run, because they add to it. Tab changes do nothing, and
 * the back button finishes the activity.
 */
package com.fendavik.zhoushanapp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fendavik.zhoushanapp.utils.CustomTabHost;

/**
 *违法查询界面
 *
 */
public class IllegalQueryActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
	
	private CustomTabHost tabHost;
	private TabWidget tabWidget;
	private TextView top_title;
	private RelativeLayout rl_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illgal);
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		top_title =(TextView) findViewById(R.id.top_title);
		top_title.setText("违法查询");
		// The layout must use android.R.id.tabhost for TabActivity, and that view must be a
		// CustomTabHost for this cast to succeed.
		tabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost.setOnTabChangedListener(this);		
		// The order of these calls sets the tab order, so the vehicle tab is first and selected at
		// start.
		createTab1();
		createTab2();

	}

	public void createTab1() {// 添加第一个选项卡
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("0");
		View indicatorView = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		((TextView)indicatorView.findViewById(R.id.title)).setText("机动车违法");
		Intent intent = new Intent(this, VehicleIllegalQueryActivity.class);
		tabSpec.setIndicator(indicatorView).setContent(intent);
		tabHost.addTab(tabSpec);
	}
	private void createTab2() {// 添加第二个选项卡
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("1");
		View indicatorView = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		((TextView)indicatorView.findViewById(R.id.title)).setText("驾驶人违法");
		tabSpec.setIndicator(indicatorView);
		Intent intent = new Intent(this, DriverIllegaQuerylActivity.class);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		
	}
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			// Finishes without the slide animation that the other screens use.
			this.finish();
			break;
		}
			
		
	}

}
