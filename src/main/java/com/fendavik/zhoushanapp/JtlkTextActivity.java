/*
 * Lists traffic messages under a title bar with back and refresh controls. init must run before
 * getData, because the ListViewDataHelper is handed the ListView it fills. Each refresh builds a
 * fresh helper of type TRAFFIC_MESSAGE and asks it for data again. Back, whether the key or the
 * button, finishes with a slide-out animation.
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

public class JtlkTextActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back_btn;
	private TextView top_title, tv_refresh;
	private ListView newsList;
	private ListViewDataHelper listViewDataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_traffic_info);
		// Order matters: getData needs newsList, which init looks up.
		init();
		getData();
	}

	private void getData() {
		listViewDataHelper = new ListViewDataHelper(this, newsList, AsyncListData.TRAFFIC_MESSAGE);
		listViewDataHelper.getData();
	}

	private void init() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("交通资讯");

		tv_refresh = (TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setOnClickListener(this);
		newsList = (ListView) findViewById(R.id.newsList);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.refresh:
			// A new helper is made on every tap rather than reusing the one from getData.
			listViewDataHelper = new ListViewDataHelper(this, newsList, AsyncListData.TRAFFIC_MESSAGE);
			listViewDataHelper.getData();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		default:
			break;
		}
		// Returning false leaves every key unconsumed, so default handling still runs after
		// finish.
		return false;
	}
}
