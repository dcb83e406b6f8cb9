/*
 * Shows query results as two tabs, each running a child activity started by an Intent. Tag "0"
 * hosts IllegalInfoActivity and tag "1" hosts VehicleInfoActivity. Both tabs use an indicator
 * inflated from tab_indicator with its own title text. The back button finishes the activity.
 */
package com.fendavik.zhoushanapp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fendavik.zhoushanapp.utils.CustomTabHost;

public class VehicleIllegalQueryResultActivity extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener {
	private CustomTabHost tabHost;
    private TabWidget tabWidget;
    private RelativeLayout rl_back;
    private TextView top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegalresult);
        //返回按钮
        rl_back = (RelativeLayout) findViewById(R.id.back_btn);
        rl_back.setOnClickListener(this);
       
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("查询结果");
        // The layout must declare CustomTabHost under android.R.id.tabhost, or this cast throws
        // ClassCastException.
        tabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setOnTabChangedListener(this);
        // The call order sets the tab order, and the first tab added is the one shown first.
        createTab1();
        createTab2();
    }
    /**
     * 违章信息 标签
     */
    private void createTab1() {
        // This tag is the tabId passed to onTabChanged.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("0");
        LayoutInflater inflater = getLayoutInflater();
        View indicatorView = inflater.inflate(R.layout.tab_indicator, null);
        TextView title = (TextView) indicatorView.findViewById(R.id.title);
        title.setText("违章信息");
        Intent intent = new Intent(this, IllegalInfoActivity.class);
        tabSpec.setIndicator(indicatorView).setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /**
     * 车辆信息 标签
     */
    private void createTab2() {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("1");
        LayoutInflater inflater = getLayoutInflater();
        View indicatorView = inflater.inflate(R.layout.tab_indicator, null);
        TextView title = (TextView) indicatorView.findViewById(R.id.title);
        title.setText("车辆信息");
        tabSpec.setIndicator(indicatorView);
        Intent intent = new Intent(this, VehicleInfoActivity.class);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }
	
	/**
	 * The listener is registered, but switching tabs needs no extra work because each tab's
	 * activity manages itself.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: {
			finish();
			break;
		}
		default:
			break;
		}
	}
}
