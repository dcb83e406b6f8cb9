/*
 * Lets the user pick a start and an end bus stop by typing, searching AMap bus stations in 舟山 as
 * the text changes and offering matches in a list under the field. Both fields share one kind of
 * text watcher, which uses focus to set currentEdit and currentList before searchStation fires an
 * async query. The result fills the shared listItems, which stationAdapter shows. Tapping a match
 * stores that BusStationItem as startItem or endItem. The query button opens
 * ChangeLineResultListActivity with both items only when the fields still match the picked names.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘
 */
public class ChangeLineActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener,BusStationSearch.OnBusStationSearchListener{

	ListView startList;
	ListView endList;
	/**
	 * currentList and currentEdit point at whichever pair, start or end, the text watcher last
	 * handled. The watcher sets them before calling searchStation, and onBusStationSearched writes
	 * into them.
	 */
	ListView currentList;

	EditText edStart;
	EditText edEnd;
	EditText currentEdit;
	/**
	 * Holds the last key sent to search or picked from a list. A watcher call with the same
	 * trimmed text starts no search.
	 */
	private String lastSearchStr= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeline);

		listItems = new ArrayList<BusStationItem>();

		edStart = (EditText) findViewById(R.id.edStart);
		edStart.setOnFocusChangeListener(this);
		edStart.addTextChangedListener(new startTextWatcher());
		edEnd = (EditText) findViewById(R.id.edEnd);
		edEnd.setOnFocusChangeListener(this);
		edEnd.addTextChangedListener(new startTextWatcher());
		stationAdapter = new ListStationAdapter();
		startList = (ListView) findViewById(R.id.startList);
		startList.setOnItemClickListener(this);
		endList = (ListView) findViewById(R.id.endList);
		endList.setOnItemClickListener(this);
		bt_query = (Button) findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
	}
	
	private BusStationQuery busStationQuery;
	private BusStationSearch busStationSearch;
	/**
	 * Each call replaces busStationQuery, which lets onBusStationSearched tell the newest reply
	 * from older ones. Only page 0, with up to 100 stations, is requested.
	 */
	private void searchStation(String stationName) {
		int currentpage = 0;
		busStationQuery = new BusStationQuery(stationName, "舟山");
		busStationQuery.setPageSize(100);
		busStationQuery.setPageNumber(currentpage);
		busStationSearch = new BusStationSearch(this, busStationQuery);
		busStationSearch.setOnBusStationSearchListener(this);
		busStationSearch.searchBusStationAsyn();
	}

	@Override
	public void onBusStationSearched(BusStationResult result, int rCode) {
		// A reply to an earlier key is dropped.
		if (result != null && !result.getQuery().equals(busStationQuery)) {
			return;
		}
		// rCode 0 is handled as success. Codes 27 and 32 get their own messages, and any other
		// code shows the no-result toast.
		if (rCode == 0) {
			if (result != null && result.getPageCount() > 0
					&& result.getBusStations() != null
					&& result.getBusStations().size() > 0) {
					// Attaches the shared adapter to the list under the field being edited. This
					// is needed because the watcher and item clicks detach it with
					// setAdapter(null).
					listItems.clear();
					currentList.setAdapter(stationAdapter);
					stationAdapter.notifyDataSetChanged();
				
				// If the field was cleared while the search ran, the stations are not shown and
				// the list stays empty.
				if (!currentEdit.getText().toString().equals("")) {
					listItems = result.getBusStations();
					stationAdapter.notifyDataSetChanged(); // 刷新适配器
				}
			} else {
				Toast.makeText(this, "没有查询到站点", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "没有查询到站点", Toast.LENGTH_SHORT).show();
		}
		WaitDialog.hideDialog(this);
	}

	private List<BusStationItem> listItems;
	private ListStationAdapter stationAdapter;

	/**
	 * getCount, getView and onItemClick all read listItems, so one result list backs whichever
	 * ListView currently has this adapter.
	 */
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

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.zj_station_list, null);

				viewHolder = new ViewHolder();

				viewHolder.stationnameTextView = (TextView) convertView
						.findViewById(R.id.stationName);
				viewHolder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.change_color);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.stationnameTextView.setText("  "
					+ listItems.get(position).getBusStationName());

			// Even positions (0, 2, ...) get itemcolor2 and odd ones get itemcolor1.
			if (position % 2 == 0) { // 设置listview隔行背景颜色
				viewHolder.linearLayout.setBackgroundColor(getResources()
						.getColor(R.color.itemcolor2));
			} else {
				viewHolder.linearLayout.setBackgroundColor(getResources()
						.getColor(R.color.itemcolor1));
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
		TextView text = (TextView) ((LinearLayout) view)
				.findViewById(R.id.stationName);
		// The picked name counts as searched, so the text watcher that setText fires starts no
		// new search for it.
		lastSearchStr = text.getText().toString().trim();

		// The ListView's id decides which field to fill. The picked item is taken from listItems
		// at the same position the row was drawn from.
		switch (parent.getId()) {
		case R.id.startList:
			// The list is cleared after this.
			edStart.setText(text.getText().toString().trim());
			edStart.setSelection(edStart.getText().length());
			startItem=listItems.get(position);
			startList.setAdapter(null);
			break;
		case R.id.endList:
			edEnd.setText(text.getText().toString().trim());
			edEnd.setSelection(edEnd.getText().length());
			endItem=listItems.get(position);
			endList.setAdapter(null);
			break;	
		}

	}

	class startTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both fields use this watcher, so focus decides the target. Any change while edStart
			// lacks focus is treated as the end field.
			if (edStart.isFocused()) {
				currentEdit = edStart;
				currentList =startList;
			} else {
				currentEdit = edEnd;
				currentList =endList;
			}
				String key =currentEdit.getText().toString().trim();
				// Only a non-empty key that differs from lastSearchStr is searched. An empty
				// field, or a repeat of the last key such as the name setText writes after a pick,
				// hides the list instead.
				if(key != null && ! "".equals(key.trim())&& ! lastSearchStr.equals(key))
				{
					lastSearchStr = key;
					searchStation(key);
				} else 
				{
					currentList.setAdapter(null);
				}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		edEnd.setSelection(edEnd.getText().length());
		edStart.setSelection(edStart.getText().length());
		// Focusing one field hides the other field's list, so only one list of matches shows at a
		// time.
		switch (v.getId()) {
		case R.id.edStart:
			if (edStart.hasFocus()) { 
				endList.setAdapter(null);			
			}
			break;
		case R.id.edEnd:
			if (edEnd.hasFocus()) {
				startList.setAdapter(null);
			}
			break;
		}

	}

	private Button bt_query;
	private BusStationItem startItem;
	private BusStationItem endItem;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query:
			// Both fields must be non-empty, and both stations must have been picked from a list.
			// The text must also still equal each picked station's name, so editing a field after
			// a pick blocks the query until a new pick is made.
			if("".equals(edStart.getText().toString())||"".equals(edEnd.getText().toString())){
				Toast.makeText(this, "输入信息不完整！", Toast.LENGTH_SHORT).show();
			}else{
				if(startItem!=null&&endItem!=null){
					if(startItem.getBusStationName().equals(edStart.getText().toString())&&endItem.getBusStationName().equals(edEnd.getText().toString())){
						Intent intent=new Intent(this,ChangeLineResultListActivity.class);
						Bundle bundle=new Bundle();
						bundle.putParcelable("startItem",  startItem);
						bundle.putParcelable("endItem", endItem);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(this, "输入站点不存在！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "必须点击选择站点！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.back_btn:
			this.finish();
			break;
		}		
	}
}
