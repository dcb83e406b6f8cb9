/*
 * Searches bus stations in Zhoushan as the user types and lets them open one station's line list.
 * Every text change either starts a fresh asynchronous BusStationSearch and records its query in
 * busStationQuery, or clears the list when the field is blank. onBusStationSearched then compares
 * the reply's query with that field, fills listItems and attaches the adapter. Tapping a row sends
 * the station's displayed name and its BusLineItem list to StationDetailActivity. listItems stays
 * null until the first successful reply, and the adapter is attached to the list only once data
 * has arrived.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class StationSearchActivity extends Activity implements AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener, BusStationSearch.OnBusStationSearchListener{

	private List<BusStationItem> listItems;
    private BusStationQuery busStationQuery;
    private BusStationSearch busStationSearch;	 
	
    EditText editStation;
    ListView stationList;
    
	private ListStationAdapter stationAdapter;
    
    
    /**
     * 初始化组件和监听器。
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationsearch);
		editStation = (EditText)findViewById(R.id.editStation);
		// Searches run on every change to the text, not on a submit action.
		editStation.addTextChangedListener(new startTextWatcher());
		
		stationAdapter = new ListStationAdapter();
		stationList = (ListView)findViewById(R.id.stationList);
		stationList.setOnItemClickListener(this);
	}

	/**
	 * 查询公交站名
	 */
	private void searchStation(String keyword) {
		int currentpage = 0;
		// The keyword is searched only within the city given as the second argument.
		busStationQuery = new BusStationQuery(keyword, "舟山");
		// Only the first page is requested, with up to 100 stations, so a keyword matching more
		// than that shows just the first 100.
		busStationQuery.setPageSize(100);
		busStationQuery.setPageNumber(currentpage);
		// Each keystroke creates a new search. Only the reply to the latest one is shown.
		busStationSearch = new BusStationSearch(this, busStationQuery);
		busStationSearch.setOnBusStationSearchListener(this);
		busStationSearch.searchBusStationAsyn();
	}

	@Override
	public void onBusStationSearched(BusStationResult result, int rCode) {
		// A reply to an earlier key, or to a field since cleared, is dropped.
		if (result != null && !result.getQuery().equals(busStationQuery)) {
			return;
		}
		// rCode 0 means the search ran; an empty or pageless result still gets the no-station
		// toast.
		if(rCode == 0) {
			if(result != null && result.getPageCount() > 0 && result.getBusStations() != null && result.getBusStations().size() > 0) {
				listItems = result.getBusStations();
				stationList.setAdapter(stationAdapter);
				stationAdapter.notifyDataSetChanged();			
			}else{
				Toast.makeText(this, "没有查询到站点", Toast.LENGTH_SHORT).show();	
			}
		}else if(rCode == 27){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();	
		}else if(rCode == 32){
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();	
		}else{
			Toast.makeText(this, "没有查询到站点", Toast.LENGTH_SHORT).show();		
		}
		// The wait dialog is hidden for every reply that gets past the stale-reply check, whatever
		// its result code.
		WaitDialog.hideDialog(this);
	}

	public class ListStationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = factory.inflate(R.layout.zj_station_list, null);
				viewHolder = new ViewHolder();
				viewHolder.stationnameTextView = (TextView)convertView.findViewById(R.id.stationName);
				viewHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.change_color);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}			
			// Two leading spaces indent the name in the row; onItemClick trims them off again
			// before passing the name on.
			viewHolder.stationnameTextView.setText("  "+listItems.get(position).getBusStationName());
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

	class startTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is trimmed, so input made only of spaces counts as blank and clears the
			// list instead of searching.
			String key = editStation.getText().toString().trim();
			if (key != null && !"".equals(key.trim())) {
				searchStation(key);
			} else {
				busStationQuery = null;
				// Detaching the adapter empties the list view, while listItems still holds the old
				// stations.
				stationList.setAdapter(null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}


    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which ) {
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LinearLayout linearLayout = (LinearLayout)view;
		TextView stationName = (TextView)linearLayout.findViewById(R.id.stationName);
		// The station name comes from the tapped row's view, while its lines come from listItems
		// at the same position.
		String stationNameString = stationName.getText().toString().trim();

		// putParcelableArrayListExtra needs an ArrayList, hence the cast of the station's line
		// list.
		ArrayList<BusLineItem> lineItems = (ArrayList<BusLineItem>) listItems.get(position).getBusLineItems();
		Intent intent = new Intent(StationSearchActivity.this, StationDetailActivity.class);
		intent.putExtra("stationName", stationNameString);
		intent.putParcelableArrayListExtra("lineItems", lineItems);
		startActivity(intent);
	}
}
