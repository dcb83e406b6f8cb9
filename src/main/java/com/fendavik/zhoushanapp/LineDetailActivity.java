/*
 * Shows one bus line on an AMap map. onCreate reads the line id from the "lineName" extra and
 * calls searchLine, which opens the wait dialog and starts an asynchronous line search. The reply
 * arrives in onBusLineSearched, and a usable reply goes to showLine, which clears the map and
 * draws the route and the station markers. Every reply, usable or not, closes the dialog. The
 * refresh button repeats searchLine and replaces busLineQuery, so only a reply to the newest query
 * is drawn. The map view is passed each lifecycle step through onCreate, onResume, onPause and
 * onDestroy.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.fendavik.zhoushanapp.utils.WaitDialog;

/**
 * 地图线路：按线路id(extra "lineName")查询线路，在地图上显示线路路径和站点
 */
public class LineDetailActivity extends Activity implements View.OnClickListener,
		BusLineSearch.OnBusLineSearchListener {
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView refresh;

	private String lineId;
	/**
	 * Query of the latest searchLine call; onBusLineSearched compares each reply's query against
	 * it.
	 */
	private BusLineQuery busLineQuery;
	private BusLineSearch busLineSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_detail);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("线路查询");
		refresh = (TextView) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();
		// Fixed starting view at zoom 14, shown until showLine moves the camera to the line's
		// first station.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.017999, 122.112213), 14));

		lineId = getIntent().getStringExtra("lineName");
		searchLine();
	}

	/**
	 * 按线路id查询
	 */
	private void searchLine() {
		WaitDialog.showDialog(this, "正在请求数据...");
		busLineQuery = new BusLineQuery(lineId, BusLineQuery.SearchType.BY_LINE_ID, "0580");
		busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
	}

	@Override
	public void onBusLineSearched(BusLineResult lineResult, int rCode) {
		// rCode 0 is the only code whose reply is read; 27 and 32 get their own messages, and any
		// other code is reported as no line found.
		if (rCode == 0) {
			// The reply must belong to the current busLineQuery and hold at least one line; only
			// the first line is drawn.
			if (lineResult != null && lineResult.getQuery() != null
					&& lineResult.getQuery().equals(busLineQuery)
					&& lineResult.getBusLines() != null && lineResult.getBusLines().size() > 0) {
				showLine(lineResult.getBusLines().get(0));
			} else {
				Toast.makeText(this, "没有查询到线路", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "没有查询到线路", Toast.LENGTH_SHORT).show();
		}
		// Closed after whichever message was shown, including the no-result cases.
		WaitDialog.hideDialog(this);
	}

	/**
	 * 绘制线路路径和站点
	 */
	private void showLine(BusLineItem lineItem) {
		// Clearing first keeps a refresh from stacking a second route and marker set on top of the
		// first.
		aMap.clear();
		top_title.setText(lineItem.getBusLineName());
		PolylineOptions options = new PolylineOptions().color(Color.GREEN);
		for (LatLonPoint point : lineItem.getDirectionsCoordinates()) {
			options.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
		aMap.addPolyline(options).setWidth(8f);
		// Holds the first station's position; it stays null if the line has no stations, and then
		// the camera is left where it was.
		LatLng first = null;
		for (BusStationItem station : lineItem.getBusStations()) {
			LatLng latLng = new LatLng(station.getLatLonPoint().getLatitude(), station.getLatLonPoint().getLongitude());
			// Anchor (0.5, 1.0) puts the marker's bottom centre on the station point; the title
			// carries the station name.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title(station.getBusStationName()));
			if (first == null) {
				first = latLng;
			}
		}
		if (first != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 14));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh:
			searchLine();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
