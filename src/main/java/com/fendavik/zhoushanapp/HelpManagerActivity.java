/*
 * Lists help topics by name. Tapping one opens HelpListActivity with the tapped index as the
 * "from_position" extra. The back button and the back key both finish with a slide animation.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 帮助说明主页管理类
 */
public class HelpManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_help;
	private TextView top_title;
	private RelativeLayout back_btn;
	/**
	 * Order matters: the index sent as from_position comes from this array, for example 交通路况 gives
	 * 0 and 禁限 gives 10.
	 */
	String[] helpStr ={ "交通路况", "交通通告", "公交查询", "公共自行车", "客运查询",
			"停车场导航", "便民电话", "自驾导航", "违法查询", "意见建议",
			"禁限"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_manager);
		init();
	}

	private void init() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("帮助说明");
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		lv_help = (ListView) findViewById(R.id.lv_help);
		lv_help.setAdapter(new ArrayAdapter<String>(this,
				R.layout.activity_help_item, R.id.tv_help_item, helpStr));
		lv_help.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back_btn is registered with this listener, so any click here finishes the activity.
		finish();
		overridePendingTransition(R.anim.left_in,R.anim.right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HelpListActivity.class);
		intent.putExtra("from_position", position);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in,R.anim.left_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
		}
		// Returns false for every key, including back after finishing.
		return false;
	}

}
