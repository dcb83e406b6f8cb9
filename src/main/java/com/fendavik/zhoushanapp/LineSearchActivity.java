/*
 * Searches bus lines by name through AMap's BusLineSearch as the user types, in city code "0580",
 * asking for the first page of at most 10 lines. Each text change builds a new busLineQuery and
 * starts an asynchronous search. onBusLineSearched shows a reply only if its query equals the
 * latest busLineQuery, storing the lines in lineItems for the adapter. Tapping a row opens
 * LineDetailActivity for that line.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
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
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.List;

/**
 * 公交查询 ，listView施加监听器
 * 
 */
public class LineSearchActivity extends Activity implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener,
		BusLineSearch.OnBusLineSearchListener {
	EditText editLine; // 输入线路
	ListView lineList;
	private ListLineAdapter lineAdapter;
	private BusLineQuery busLineQuery;
	private BusLineSearch busLineSearch;

	/**
	 * Null until the first non-empty matching reply; the adapter reads it, so the adapter is
	 * attached only after this is set.
	 */
	private List<BusLineItem> lineItems = null;// 高德api 公交路线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linesearch);
		editLine = (EditText) findViewById(R.id.editLine);
		// Every keystroke starts a new search, so several can be in flight at once.
		editLine.addTextChangedListener(new startTextWatcher());
		// Created once but attached to the list only when results arrive, since getCount would
		// fail while lineItems is null.
		lineAdapter = new ListLineAdapter();
		lineList = (ListView) findViewById(R.id.lineList);
		lineList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BusLineItem item = lineItems.get(position);
		Intent intent = new Intent(this, LineDetailActivity.class);
		// The extra named "lineName" carries the line's id, not its display name.
		intent.putExtra("lineName", item.getBusLineId());
		startActivity(intent);
	}

	/**
	 * 路线搜索
	 */
	private void searchLine(String lineName) {
		// Always 0, so only the first page of up to 10 lines is ever fetched.
		int currentpage = 0;

		busLineQuery = new BusLineQuery(lineName,
				BusLineQuery.SearchType.BY_LINE_NAME, "0580");// 第二个参数表示按线路名称检索，第三个参数为城市编码

		busLineQuery.setPageSize(10);// 设置每页最多返回多少条线路
		busLineQuery.setPageNumber(currentpage);// 设置查第一页
		busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
	}

	@Override
	public void onBusLineSearched(BusLineResult lineResult, int rCode) {
		if (rCode == 0) {
			// Each keystroke replaces busLineQuery, so a late reply is dropped: after typing "1"
			// then "12", the reply for "1" no longer equals the current query.
			if (lineResult != null && lineResult.getQuery() != null
					&& lineResult.getQuery().equals(busLineQuery)) {
				// A matching result with no lines empties the list and says so.
				if (lineResult.getPageCount() > 0 && lineResult.getBusLines()!= null&&lineResult.getBusLines().size()>0) {
					lineItems = lineResult.getBusLines();
					lineList.setAdapter(lineAdapter);
					lineAdapter.notifyDataSetChanged();
				} else {
					lineList.setAdapter(null);
					Toast.makeText(LineSearchActivity.this, "没有查询到线路", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (rCode == 27) {
			Toast.makeText(LineSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(LineSearchActivity.this, "key错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(LineSearchActivity.this, "没有查询到线路", Toast.LENGTH_SHORT).show();
		}
		// Runs for every reply, including ones dropped as stale.
		WaitDialog.hideDialog(this);
	}

	class startTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field's text rather than s; trim never returns null, so only the empty
			// check matters.
			String key = editLine.getText().toString().trim();
			if (key != null && !"".equals(key.trim())) {
				searchLine(key);
			} else {
				// Removing the adapter empties the list, but lineItems keeps the last results. A
				// reply still on its way no longer matches and is dropped.
				busLineQuery = null;
				lineList.setAdapter(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * listView adapter
	 */
	public class ListLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lineItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the BusLineItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when none is recycled; the ViewHolder saves repeated
			// findViewById calls on reused rows.
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.zj_station_list, null);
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
					+ lineItems.get(position).getBusLineName());
			// Rows alternate colours: row 0 gets itemcolor2, row 1 itemcolor1, row 2 itemcolor2
			// again.
			if (position % 2 == 0) {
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
}
