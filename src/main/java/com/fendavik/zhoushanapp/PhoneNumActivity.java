/*
 * Shows a list of phone numbers loaded through ListViewDataHelper with the AsyncListData.PHONE_NUM
 * type, under a title bar whose back button closes the screen and whose refresh button reloads the
 * list.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavik.zhoushanapp.helper.ListViewDataHelper;
import com.fendavik.zhoushanapp.task.AsyncListData;

public class PhoneNumActivity extends Activity {
	
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView refresh;
	
	private ListViewDataHelper listViewDataHelper;
	private ListView phoneList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_num);
		init();
	}

	private void init() {
		phoneList = (ListView)findViewById(R.id.phoneList);
		listViewDataHelper = new ListViewDataHelper(this, phoneList, AsyncListData.PHONE_NUM);
		// Loading starts as soon as the list view is found; the title bar is wired up only
		// afterwards.
		listViewDataHelper.getData();
		
		initListener();
	}

	private void initListener() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		refresh = (TextView) findViewById(R.id.refresh);
		
		refresh.setVisibility(View.VISIBLE);
		top_title.setText("便民电话");
		
		back_btn.setOnClickListener(new ClickListener());
		refresh.setOnClickListener(new ClickListener());
	}
	
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.refresh:
				// Page state is reset first, so the reload starts over rather than continuing from
				// wherever the helper's paging had reached.
				listViewDataHelper.resetPage();
				listViewDataHelper.getData();
				break;
			default:
				break;
			}
		}
	}
}
