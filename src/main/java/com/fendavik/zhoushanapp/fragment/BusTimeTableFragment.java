/*
 * Searches bus lines by name while the user types and lists the matching line names; tapping a row
 * opens BusTimeDetailActivity with that line's details. The text watcher calls searchLine, which
 * stores a fresh BusLineQuery and starts an asynchronous search. onBusLineSearched accepts only a
 * reply whose query equals that stored query, then fills lineItems and attaches ListLineAdapter.
 * The adapter and onItemClick both index lineItems, so list positions and that field stay in step.
 */
package com.fendavik.zhoushanapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.fendavik.zhoushanapp.BusTimeDetailActivity;
import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.List;

public class BusTimeTableFragment extends Fragment implements AdapterView.OnItemClickListener,BusLineSearch.OnBusLineSearchListener,DialogInterface.OnClickListener,android.widget.AdapterView.OnItemLongClickListener
{
	private EditText editLine;
	private ListLineAdapter lineAdapter;
	private ListView lineList;
	/**
	 * Holds the lines from the last accepted reply; it is null until the first reply arrives,
	 * which is why the adapter is attached only after it is set.
	 */
	private List<BusLineItem> lineItems = null;
	/**
	 * The newest query sent; replies are compared against it so that stale ones are dropped.
	 */
	private BusLineQuery busLineQuery;
	private BusLineSearch busLineSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_linesearch, container,
				false);
		editLine = (EditText) view.findViewById(R.id.editLine);
		// Every edit triggers a search, with no delay between keystrokes.
		editLine.addTextChangedListener(new startTextWatcher());
		// Created here but attached to the list only when a search returns lines.
		lineAdapter = new ListLineAdapter();
		lineList = (ListView) view.findViewById(R.id.lineList);
		lineList.setOnItemClickListener(this);
		return view;
	}

	class startTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s and trims it, so whitespace-only input clears
			// the list instead of searching.
			String key = editLine.getText().toString().trim();
	        if (key != null && !"".equals(key.trim()))  {
	        	// 这里进行搜索
			    searchLine(key);
			} else {
				// Only detaches the adapter; lineItems keeps the previous results. A reply still on
				// its way no longer matches and is dropped.
				busLineQuery = null;
				lineList.setAdapter(null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	@Override
	public void onBusLineSearched(BusLineResult busLineResult, int rcode) {
		// Result code 0 is the only case that changes the list; codes 27 and 32 get their own
		// messages, and any other code reports that no line was found.
		if (rcode == 0) {
			// busLineQuery is replaced on every search, so a reply to an older query fails equals
			// and is dropped.
			if (busLineResult != null && busLineResult.getQuery() != null
					&& busLineResult.getQuery().equals(busLineQuery)) {
				// A matching reply with no lines empties the list and says so.
				if (busLineResult.getPageCount() > 0
						&& busLineResult.getBusLines() != null
						&& busLineResult.getBusLines().size() > 0) {
					lineItems = busLineResult.getBusLines();
			        lineList.setAdapter(lineAdapter);
					lineAdapter.notifyDataSetChanged();
				} else {
					lineList.setAdapter(null);
					Toast.makeText(getActivity(), "没有查询到线路",
							Toast.LENGTH_SHORT).show();
				}
			}
		}else if (rcode == 27) {
			Toast.makeText(getActivity(), "网络异常",
					Toast.LENGTH_SHORT).show();
		}else if (rcode == 32) {
			Toast.makeText(getActivity(), "key错误",
					Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getActivity(), "没有查询到线路",
					Toast.LENGTH_SHORT).show();
		}
		// The wait dialog is hidden for every reply, including stale and failed ones.
		WaitDialog.hideDialog(getActivity());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returns false, leaving long presses unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes lineItems directly; this matches the rows because the adapter is
		// attached only right after lineItems is set.
		BusLineItem item = lineItems.get(position);
		Intent intent = new Intent(getActivity(), BusTimeDetailActivity.class);
		intent.putExtra("lineName", item.getBusLineName());
		// The stations and both bus times are sent as toString text, so the detail screen receives
		// strings, not objects.
		intent.putExtra("stationName", item.getBusStations().toString());
		intent.putExtra("firstBusTime", item.getFirstBusTime()
				.toString());
		intent.putExtra("lastBusTime", item.getLastBusTime()
				.toString());
		startActivity(intent);
	}
	
	private void searchLine(String line) {
		int currentpage = 0;
		// Each call replaces busLineQuery and busLineSearch, which makes any earlier reply stale;
		// only page 0, with up to 10 lines, is ever requested.
		busLineQuery = new BusLineQuery(line,
				BusLineQuery.SearchType.BY_LINE_NAME, "0580");
		busLineQuery.setPageSize(10);
		busLineQuery.setPageNumber(currentpage);
		busLineSearch = new BusLineSearch(getActivity(), busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
	}
	
	/**
	 * Shows each line name from lineItems with two leading spaces, reusing row views through a
	 * ViewHolder kept in each view's tag.
	 */
	public class ListLineAdapter extends BaseAdapter{
		public ListLineAdapter() {
			super();
		}
	
		@Override
		public int getCount() {
			// Called only once the adapter is attached, by which point lineItems is non-null.
			return lineItems.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the line; onItemClick reads lineItems directly.
			return arg0;
		}
	
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
	        if (convertView == null){
	            LayoutInflater layoutInflater = (LayoutInflater)
	            		getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = layoutInflater.inflate(R.layout.zj_station_list, null);
	            viewHolder= new ViewHolder();
	            //根据控件ID,获取控件对象,并保存在viewHolder对象里
	            viewHolder.stationnameTextView = (TextView)convertView.findViewById(R.id.stationName);
	            viewHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.change_color);
	            convertView.setTag(viewHolder);
	        }else {
	            viewHolder=(ViewHolder)convertView.getTag();
	        }
	
           	//根据position,获取线路名称,赋值给显示控件
	        	viewHolder.stationnameTextView.setText("  " + lineItems.get(position).getBusLineName());
	        // Even rows use itemcolor2 and odd rows itemcolor1; the colour is set on every bind
	        // because row views are recycled.
	        if(position % 2 == 0){
	            viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
	        }
	        else{
	            viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
	        }
	        return convertView;
		}
	
		class ViewHolder {
			TextView stationnameTextView;
	        LinearLayout linearLayout;
		}

	}

}
