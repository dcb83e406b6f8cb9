/*
 * Lets the user choose a start and an end bus stop in two fields and, once both are picked from a
 * list, opens the transfer result screen with them. Typing runs a station-name search whose
 * results fill listItems. Focusing an empty field instead runs a paged bus-stop POI search; its
 * results accumulate in poiItems and grow each time the list is scrolled to its end. Focus decides
 * which field and list (currentEdit, currentList) the shared search callbacks write into, and each
 * list's tag records which kind of result it holds, so onItemClick knows where to read the picked
 * item. The query button checks that both picked items still match the field text.
 */
package com.fendavik.zhoushanapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fendavik.zhoushanapp.ChangeLineResultListActivity;
import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.utils.PoiItemToBusStationItem;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class ChangeLineFragment extends Fragment implements AdapterView.OnItemClickListener,
	View.OnClickListener,View.OnFocusChangeListener,BusStationSearch.OnBusStationSearchListener,PoiSearch.OnPoiSearchListener,
	AbsListView.OnScrollListener
{
	/**
	 * currentList and currentEdit name the focused field and its list; asynchronous callbacks
	 * render into whichever list is current when the reply arrives, and currentList starts as
	 * endList until a field gains focus.
	 */
	private ListView startList,endList,currentList;
	private Button bt_query;
	private EditText edStart,edEnd,currentEdit;
	/**
	 * Station-name search results; the list is replaced wholesale by the reply list and read by
	 * both ListStationAdapter and onItemClick for lists tagged BusStationSearch.
	 */
	private List<BusStationItem> listItems;
	/**
	 * Bus-stop POI results accumulated across pages; cleared each time a field gains focus, so
	 * paging restarts from page 0.
	 */
	private List<PoiItem> poiItems;
	private PoiResult poiResult;
	private ListStationAdapter  stationAdapter;
	private ListNearbyBusStationAdapter listNearbyBusStationAdapter;
	private BusStationQuery busStationQuery;
	private BusStationSearch busStationSearch;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	/**
	 * The stops picked from the lists; the query button needs both to be set and still named as
	 * the fields read.
	 */
	private BusStationItem endItem,startItem;
	private PoiItem poiItem;
	/**
	 * currentPage is the next POI page to request; firstItem, visibleItem and totalItem copy the
	 * last onScroll values; showTipsWhat is 1 for the start field and 2 for the end field, and it
	 * chooses which loading tip to show.
	 */
	private int currentPage = 0, firstItem = 0, visibleItem = 0, totalItem = 0,
			showTipsWhat = 0;
	private TextView showTips1,showTips2;
	private PoiItemToBusStationItem poiItemToBusStationItem;
	/**
	 * Set to false once a reply reports no page at currentPage, which stops further loading on
	 * scroll until a field gains focus again.
	 */
	private boolean haveMoreData = true;
	private LinearLayout linearLayout;
	/**
	 * The last key sent to searchStation.
	 */
	private String lastSearchStr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_changeline, container,
				false);
		// Both lists are created before any listener can fire, because the adapters and callbacks
		// read them without null checks.
		listItems = new ArrayList<BusStationItem>();
		poiItems = new ArrayList<PoiItem>();
		edStart = (EditText) view.findViewById(R.id.edStart);
		edStart.setOnFocusChangeListener(this);
		edStart.addTextChangedListener(new startTextWatcher());
		edEnd = (EditText) view.findViewById(R.id.edEnd);
		edEnd.setOnFocusChangeListener(this);
		edEnd.addTextChangedListener(new startTextWatcher());
		showTips1 = (TextView) view.findViewById(R.id.showTips1);
		showTips2 = (TextView) view.findViewById(R.id.showTips2);
		linearLayout = (LinearLayout) view.findViewById(R.id.base_layout);
		linearLayout.setOnClickListener(this);
		stationAdapter = new ListStationAdapter();
		listNearbyBusStationAdapter = new ListNearbyBusStationAdapter();
		startList = (ListView) view.findViewById(R.id.startList);
		startList.setOnItemClickListener(this);
		startList.setOnScrollListener(this);
		endList = (ListView) view.findViewById(R.id.endList);
		endList.setOnItemClickListener(this);
		endList.setOnScrollListener(this);
		currentList = endList;
		bt_query = (Button) view.findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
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
			// Both fields share this watcher class, so the field that changed is judged by focus,
			// and the list that receives results follows it.
			if (edStart.isFocused()) {
				currentEdit = edStart;
				currentList = startList;
			} else {
				currentEdit = edEnd;
				currentList = endList;
			}
			
			String key = currentEdit.getText().toString().trim();
	        if (key != null && !"".equals(key.trim())) {
	        	// An unchanged key closes the current list rather than searching again.
	        	if (!lastSearchStr.equals(key)) {
	        		lastSearchStr = key;
	        		// 这里进行搜索
				    searchStation(key);
				} else {
					currentList.setAdapter(null);
				}
			} else {
				currentList.setAdapter(null);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	private void searchStation(String stationName) {
		int currentpage = 0;
		busStationQuery = new BusStationQuery(stationName, "舟山");
		// Page size 10000 with page 0 asks for all matching stations in one reply; no other page
		// is ever requested.
		busStationQuery.setPageSize(10000);
		busStationQuery.setPageNumber(currentpage);
		busStationSearch = new BusStationSearch(getActivity(), busStationQuery);
		busStationSearch.setOnBusStationSearchListener(this);
		busStationSearch.searchBusStationAsyn();
	}
	
	@Override
	public void onBusStationSearched(BusStationResult busStationResult,
			int rcode) {
		// A reply to an earlier key is dropped.
		if (busStationResult != null && !busStationResult.getQuery().equals(busStationQuery)) {
			// Mismatched replies return before the wait dialog is hidden.
			return;
		}
		if (rcode == 0) {
			if (busStationResult != null
					&& busStationResult.getPageCount() > 0
					&& busStationResult.getBusStations() != null
					&& busStationResult.getBusStations().size() > 0) {
				// The adapter is attached first with an emptied list, and the list is filled only
				// if the field still holds text, so a field cleared while the search ran shows an
				// empty list.
				listItems.clear();
				currentList.setTag("BusStationSearch");
				currentList.setAdapter(stationAdapter);
				stationAdapter.notifyDataSetChanged();
				if (!currentEdit.getText().toString().equals("")) {
					listItems = busStationResult.getBusStations();
					stationAdapter.notifyDataSetChanged();
				}
				
			} else {
				Toast.makeText(getActivity(), "没有查询到站点",
						Toast.LENGTH_SHORT).show();
			}
		} else if (rcode == 27) {
			Toast.makeText(getActivity(), "网络异常",
					Toast.LENGTH_SHORT).show();
		}else if (rcode == 32) {
			Toast.makeText(getActivity(), "key错误",
					Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getActivity(), "没有查询到站点",
					Toast.LENGTH_SHORT).show();
		}
		WaitDialog.hideDialog(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are built from zj_station_list; its stationName view holds the displayed name, and
		// the leading spaces are trimmed here.
		TextView textView = (TextView)((LinearLayout) view).findViewById(R.id.stationName);
		// The picked name counts as searched, so setting it starts no new search.
		lastSearchStr = textView.getText().toString().trim();
		// parent tells which field receives the pick; its tag, set by the callback that filled the
		// list, tells whether position indexes listItems or poiItems.
		switch (parent.getId()) {
		case R.id.startList:
			if(parent.getTag().toString().equals("BusStationSearch")){
				edStart.setText(textView.getText().toString().trim());
				edStart.setSelection(edStart.getText().length());
				startItem = listItems.get(position);
				startList.setAdapter(null);
			}else {
				if (parent.getTag().toString().equals("BusNearbyStationSearch")) {
					edStart.setText(textView.getText().toString().trim());
					edStart.setSelection(edStart.getText().length());
					poiItem = poiItems.get(position);
					// The POI is turned into a BusStationItem through PoiItemToBusStationItem, so
					// both pick paths leave startItem with the same type.
					poiItemToBusStationItem = new PoiItemToBusStationItem(poiItem);
					startItem = poiItemToBusStationItem.covert();
					startList.setAdapter(null);
				}
			}
			
			break;
		case R.id.endList:
			if(parent.getTag().toString().equals("BusStationSearch")){
				edEnd.setText(textView.getText().toString().trim());
				edEnd.setSelection(edEnd.getText().length());
				endItem = listItems.get(position);
				endList.setAdapter(null);
			}else {
				if (parent.getTag().toString().equals("BusNearbyStationSearch")) {
					edEnd.setText(textView.getText().toString().trim());
					edEnd.setSelection(edEnd.getText().length());
					poiItem = poiItems.get(position);
					// Same conversion as for the start field, stored in endItem.
					poiItemToBusStationItem = new PoiItemToBusStationItem(poiItem);
					endItem = poiItemToBusStationItem.covert();
					endList.setAdapter(null);
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus; every call moves both cursors to the end of their
		// text.
		edStart.setSelection(edStart.getText().length());
		edEnd.setSelection(edEnd.getText().length());
		switch (v.getId()) {
		case R.id.edStart:
			if (edStart.hasFocus()) {
				// Gaining focus hides the other list and resets POI paging; an empty field then
				// loads page 0 of bus stops, while a filled one waits for typing.
				showTipsWhat = 1;
				endList.setAdapter(null);
				currentList = startList;
				currentEdit = edStart;
				poiItems.clear();
				currentPage = 0;
				haveMoreData = true;
				if (edStart.getText().toString().equals("")) {
					doSearchQuery();
				}
			}
			break;
		case R.id.edEnd:
			if (edEnd.hasFocus()) {
				showTipsWhat = 2;
				startList.setAdapter(null);
				currentEdit = edEnd;
				currentList = endList;
				poiItems.clear();
				currentPage = 0;
				haveMoreData = true;
				if (edEnd.getText().toString().equals("")) {
					doSearchQuery();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_layout:
			// Tapping the background closes whichever list is current.
			currentList.setAdapter(null);
			break;
		case R.id.bt_query:
			// Three checks, in order: both fields have text, both stops were picked from a list,
			// and neither field was edited after picking. For example, picking a stop and then
			// typing an extra letter fails the name comparison.
			if (!"".equals(edStart.getText().toString())&&!"".equals(edEnd.getText().toString())) {
				if (startItem != null && endItem != null) {
					if(startItem.getBusStationName().equals(edStart.getText().toString())&&endItem.getBusStationName().equals(edEnd.getText().toString())){
						Intent intent = new Intent(getActivity(), ChangeLineResultListActivity.class);
						Bundle bundle = new Bundle();
						// Both items go as Parcelables under startItem and endItem for
						// ChangeLineResultListActivity to read.
						bundle.putParcelable("startItem", startItem);
						bundle.putParcelable("endItem", endItem);
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						Toast.makeText(getActivity(), "输入站点不存在！", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getActivity(), "必须点击选择站点！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "输入信息不完整！", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {

		if (rcode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(query)) {
				poiResult = result;
				// A page number below the reported page count appends that page's stops; otherwise
				// the end has been reached, so paging resets and stops.
				if (currentPage < poiResult.getPageCount()) {
					if (!poiResult.getPois().isEmpty()) {
						poiItems.addAll(poiResult.getPois());
					}
				} else {
					Toast.makeText(getActivity(), "没有更多数据了",
							Toast.LENGTH_SHORT).show();					
					currentPage = 0;
					haveMoreData = false;
				}
				if (poiItems != null && poiItems.size() > 0) {
					currentList.setTag("BusNearbyStationSearch");
					currentList.setAdapter(listNearbyBusStationAdapter);
					listNearbyBusStationAdapter.notifyDataSetChanged();
					// Scrolls to the first row of the page just added; for example, page 2 with a
					// page size of 15 lands on row 30. After the last page currentPage is 0, so
					// the list returns to the top.
					currentList.setSelection(currentPage * 15);
				}

			}
		} else if (rcode == 27) {
			Toast.makeText(getActivity(), "网络异常",
					Toast.LENGTH_SHORT).show();
		}else if (rcode == 32) {
			Toast.makeText(getActivity(), "key错误",
					Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getActivity(), "获取公交站点失败 请检查网络设置 谢谢",
					Toast.LENGTH_SHORT).show();
		}
		
		// Both loading tips are hidden after any reply, including errors and stale replies.
		showTips1.setVisibility(View.GONE);
		showTips2.setVisibility(View.GONE);

	}

	protected void doSearchQuery() {

		// Searches by POI type with an empty keyword; the page size of 15 set here is the same
		// multiplier onPoiSearched uses in setSelection.
		query = new PoiSearch.Query("", "公交车站", "舟山");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		query.setPageSize(15);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询的页码

		poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only recorded here; onScrollStateChanged uses these values once scrolling stops.
		firstItem = firstVisibleItem;
		visibleItem = visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops with the last row of nearby stops visible,
		// e.g. first 3 + visible 12 = total 15. The scroll fields are shared by both lists.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && haveMoreData
				&& (firstItem + visibleItem == totalItem) && "BusNearbyStationSearch".equals(view.getTag())) {
			// The page is advanced before the request, so doSearchQuery asks for the next page.
			currentPage++;

			// The tip shown belongs to the field that last gained focus.
			if (showTipsWhat == 1) {
				showTips1.setVisibility(View.VISIBLE);
			} else if (showTipsWhat == 2) {
				showTips2.setVisibility(View.VISIBLE);
			}

			doSearchQuery();
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Shows station names from listItems, reusing row views through a ViewHolder kept in each
	 * view's tag.
	 */
	public class ListStationAdapter extends BaseAdapter {
		public ListStationAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Read at layout time, so a reassigned listItems is picked up after
			// notifyDataSetChanged.
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the station; onItemClick reads the data lists
			// directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.zj_station_list,
						null);
				viewHolder = new ViewHolder();
				// 根据控件ID,获取控件对象,并保存在viewHolder对象里
				viewHolder.stationnameTextView = (TextView) convertView
						.findViewById(R.id.stationName);
				viewHolder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.change_color);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 根据position,获取站点名称,赋值给显示控件
			viewHolder.stationnameTextView.setText("  "
					+ listItems.get(position).getBusStationName());
			// Even rows use itemcolor2 and odd rows itemcolor1; the colour is set on every bind
			// because row views are recycled.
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
	
	public class ListNearbyBusStationAdapter extends BaseAdapter {
		public ListNearbyBusStationAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Counts poiItems, which grows as pages are appended.
			return poiItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Uses the same recycled-row layout as ListStationAdapter, but the label is each POI's
		 * toString text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.zj_station_list,
						null);
				viewHolder = new ViewHolder();
				// 根据控件ID,获取控件对象,并保存在viewHolder对象里
				viewHolder.stationnameTextView = (TextView) convertView
						.findViewById(R.id.stationName);
				viewHolder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.change_color);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 根据position,获取站点名称,赋值给显示控件
			viewHolder.stationnameTextView.setText("  "
					+ poiItems.get(position).toString());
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
