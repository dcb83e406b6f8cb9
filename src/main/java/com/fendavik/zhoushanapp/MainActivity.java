/*
 * Home screen: lists the feature names in mainStr and, on a tap, starts the activity at the same
 * index of mainActivities with a slide animation. It reuses the help screen's layout and list,
 * hides the back button and puts the app name in the title bar.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 首页：各功能入口列表
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Labels by position; this array must keep the same length and order as mainActivities,
	 * because a tap looks up the class by index rather than by label, which is why the repeated
	 * 交通路况 entries open different screens.
	 */
	String[] mainStr = { "交通路况", "交通通告", "公交查询", "公共自行车", "客运查询",
			"停车场导航", "便民电话", "自驾导航", "违法查询", "意见建议",
			"禁限", "交通资讯", "文字路况", "路况上报", "加油站查询", "帮助说明",
			"交通路况", "交通资讯", "交通路况", "换乘", "线路", "站点" };

	Class<?>[] mainActivities = { JtlkActivity.class, TrafficInfoActivity.class, BusActivity.class,
			PublicBikeActivity.class, PassengerTranstationQueryActivity.class, CarParkQueryActivity.class,
			PhoneNumActivity.class, ZjdhActivity.class, IllegalQueryActivity.class, AdviseActivity.class,
			ForbidLimitActivity.class, JtzxActivity.class, WzlkActivity.class, TrafficReportActivity.class,
			GasStationQueryActivity.class, HelpManagerActivity.class, JtlkPicActivity.class,
			JtlkTextActivity.class, CopyOfJtlkTextActivity.class, ChangeLineActivity.class,
			LineSearchActivity.class, StationSearchActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_manager);
		((TextView) findViewById(R.id.top_title)).setText(R.string.app_name);
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		ListView lv_main = (ListView) findViewById(R.id.lv_help);
		lv_main.setAdapter(new ArrayAdapter<String>(this,
				R.layout.activity_help_item, R.id.tv_help_item, mainStr));
		lv_main.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, position 2 (公交查询) starts BusActivity.
		startActivity(new Intent(this, mainActivities[position]));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
