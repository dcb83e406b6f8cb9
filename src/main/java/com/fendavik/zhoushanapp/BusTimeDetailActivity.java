/*
 * Shows a bus line's name, its first and last departure times and a numbered stop list, all taken
 * from string extras in the launching Intent. init binds the views and calls initData to fill
 * stationName before the ArrayAdapter is built over that list. The refresh button only asks the
 * adapter to redraw the same list.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BusTimeDetailActivity extends Activity implements View.OnClickListener{

	private ListView lv_get_station;
	private TextView tv_first_bus_time,tv_last_bus_time,line_name;
	private TextView top_title;
	private RelativeLayout back_btn;
	private ArrayAdapter<String> adapter;
	private List<String> stationName;
	private TextView refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_time_detail);
		init();
	}
	
	private void init(){
		back_btn=(RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("公交时刻表");
		refresh=(TextView) findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(this);
		tv_first_bus_time=(TextView) findViewById(R.id.tv_first_bus_time);
		tv_last_bus_time=(TextView) findViewById(R.id.tv_last_bus_time);
		line_name=(TextView) findViewById(R.id.line_name);
		lv_get_station=(ListView) findViewById(R.id.lv_get_station);
		stationName=new ArrayList<String>();
		initData();
        adapter=new ArrayAdapter<String>(BusTimeDetailActivity.this, R.layout.activity_jtlk_msg,R.id.jtlk_msg_item, stationName);
		lv_get_station.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	/**
     * 初始化公交路线的信息，包括首末班车时间，总站点名称
     */
    private void initData() {

        String lineNameString = getIntent().getStringExtra("lineName");
        String stationNameString = getIntent().getStringExtra("stationName");
        String firstBusTime = getIntent().getStringExtra("firstBusTime");
        String lastBusTime = getIntent().getStringExtra("lastBusTime");
        // Each time string is split on single spaces and token 3 is shown, so it needs at least
        // four space-separated tokens or indexing throws. A missing extra gives null, and calling
        // split on it throws NullPointerException.
        String[] firstTime= firstBusTime.split(" ");
        String[] lastTime= lastBusTime.split(" ");
        // The pattern matches either "BusStationName: " or " LatLonPoint: ", so stop names land at
        // odd indices. For example, "BusStationName: A LatLonPoint: p BusStationName: B
        // LatLonPoint: q" splits to ["", "A", "p ", "B", "q"].
        String[] Stations = stationNameString.split("BusStationName: | LatLonPoint: ");
        for (int i = 0; i < Stations.length; i++) {

            // Index i becomes stop number i/2+1, so indices 1 and 3 become "1. A" and "2. B".
            if( (i%2) == 1){
                stationName.add((i/2+1)+ ". " + Stations[i]);
            }
        }

        /* 设置布局 */
        line_name.setText(lineNameString);
        tv_first_bus_time.setText(firstTime[3]);
        tv_last_bus_time.setText(lastTime[3]);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.refresh:
        	adapter.notifyDataSetChanged();
        	break;
		default:
			break;
		}
	}

}
