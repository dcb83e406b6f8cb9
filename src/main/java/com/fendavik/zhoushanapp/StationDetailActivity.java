/*
 * Lists the bus lines that pass one station, both handed in by the starting intent under the keys
 * "stationName" and "lineItems". The header shows the station name and the number of lines, and
 * rows alternate between two background colours. Tapping a row opens LineDetailActivity for that
 * line. The adapter reads the activity's lineItems field on every call, so replacing that field in
 * init is enough for the list to pick up the new data.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;

import java.util.ArrayList;

public class StationDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView top_title;
	private RelativeLayout back_btn;
	private ArrayList<BusLineItem> lineItems;
	private ListLineAdapter lineAdapter;
	
	private TextView stationName;
	private TextView stationNum;
	
    ListView stationList;
    String stationNameString = "";

    /**
     * 初始化组件和监听器。
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_stationsdetail);
		
		//初始化组建对象
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("站点查询");
		
		lineAdapter = new ListLineAdapter();
		stationList = (ListView)findViewById(R.id.stationList);
		// An empty list keeps getCount valid until init replaces it with the intent's list.
		lineItems = new ArrayList<BusLineItem>();
		
		stationList.setAdapter(lineAdapter);
		stationList.setOnItemClickListener(this);
		
		init();
	}

    /**
     * 读取传入的站点名称和线路列表
     */
    private void init() {
		Intent intent = this.getIntent();
		// The adapter is an inner class that reads this field directly, so notifying it after the
		// reassignment makes it show the passed lines.
		lineItems = intent.getParcelableArrayListExtra("lineItems");
		stationList.setAdapter(lineAdapter);
		lineAdapter.notifyDataSetChanged();		
		stationNameString = intent.getStringExtra("stationName");
		
		stationName = (TextView)findViewById(R.id.stationName);
		stationNum = (TextView)findViewById(R.id.stationNum);
		
		stationName.setText(stationNameString);
		// The header shows how many lines pass the station; a list of 3 items shows "3".
		stationNum.setText(String.valueOf(lineItems.size()));
	}

    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}	
	}    

	public class ListLineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lineItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the BusLineItem; onItemClick looks the item up in
			// lineItems instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are inflated once and then reused, and the ViewHolder tag avoids repeated
			// findViewById calls on reuse.
			if (convertView == null) {
				LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = factory.inflate(R.layout.line_station, null);
				viewHolder = new ViewHolder();
				viewHolder.stationnameTextView = (TextView)convertView.findViewById(R.id.stationName);
				viewHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.change_color);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}			
			viewHolder.stationnameTextView.setText(lineItems.get(position).getBusLineName());
			// Even positions use itemcolor2 and odd ones itemcolor1, so rows 0, 1 and 2 get 2, 1
			// and 2.
			if (position%2 == 0) {
				viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
			} else {
				viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView stationnameTextView;
			LinearLayout linearLayout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BusLineItem item=lineItems.get(position);
		Intent intent = new Intent(StationDetailActivity.this, LineDetailActivity.class);
		// The line's id, not its name, is sent under the "lineName" key.
		intent.putExtra("lineName", item.getBusLineId());
		startActivity(intent);
	}
}
