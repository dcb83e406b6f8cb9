/*
 * Hosts a pager whose pages come from BusQueryAdapter, with a TabPageIndicator that shows one tab
 * per page. A back button finishes the activity.
 */
package com.fendavik.zhoushanapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendavik.zhoushanapp.adapter.BusQueryAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class BusActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout backButton;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_new);
		backButton = (RelativeLayout) findViewById(R.id.bus_back_btn);
		backButton.setOnClickListener(this);
		indicator =(TabPageIndicator) findViewById(R.id.bus_indicator);
		pager=(ViewPager) findViewById(R.id.bus_viewpager);
		mAdapter=new BusQueryAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		// Keeps up to four pages on each side of the current one alive, so their views are not
		// torn down when the user switches tabs.
		pager.setOffscreenPageLimit(4);
		// The indicator reads its tabs from the pager's adapter, so it is bound only after
		// setAdapter.
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_back_btn:
			this.finish();
			break;
		}
	}

}
