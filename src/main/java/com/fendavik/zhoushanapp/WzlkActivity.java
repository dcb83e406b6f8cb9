/*
 * Shows a list that ListViewDataHelper loads into newsList for AsyncListData.WZLK_MESSAGE. The
 * same load runs on create and again on each refresh tap. Leaving by the back button or the back
 * key finishes with the left_in/right_out slide.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavik.zhoushanapp.helper.ListViewDataHelper;
import com.fendavik.zhoushanapp.task.AsyncListData;

public class WzlkActivity extends Activity implements View.OnClickListener {
	// 顶部
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView tv_refresh;
	private ListView newsList;

	private ListViewDataHelper listViewDataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_traffic_info);
		// init must run first, because the helper needs newsList to be found already.
		init();
		getData();
	}

	private void getData() {
		listViewDataHelper = new ListViewDataHelper(this, newsList, AsyncListData.WZLK_MESSAGE);
		listViewDataHelper.getData();
	}

	private void init() {
		// 返回按钮
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		// 标题
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("文字路况");
		// 刷新
		tv_refresh = (TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setOnClickListener(this);
		// ListView
		newsList = (ListView) findViewById(R.id.newsList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			// Calling this right after finish applies the slide animation to this exit.
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.refresh:
			// Each refresh builds a new helper over the same ListView and replaces the previous
			// reference.
			listViewDataHelper = new ListViewDataHelper(
					this, newsList, AsyncListData.WZLK_MESSAGE);
			listViewDataHelper.getData();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		// The back key is handled with the same animation as the back button; false is returned
		// for every key.
		return false;
	}

}
