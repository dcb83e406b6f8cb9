/*
 * Draws a driving route between two places on an AMap map. onCreate takes the PoiItem extras
 * "startPoi" and "endPoi", shows the wait dialog and starts an asynchronous drive route query.
 * onDriveRouteSearched closes the dialog, then draws the first returned path with a
 * DrivingRouteOverlay and fits the camera to it. When there is no path or the search fails, it
 * shows a toast instead. The map view is passed each lifecycle step.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fendavik.zhoushanapp.utils.WaitDialog;

/**
 * 自驾导航结果：起点(startPoi)到终点(endPoi)的驾车路径
 */
public class ZjdhResultActivity extends Activity implements View.OnClickListener,
		RouteSearch.OnRouteSearchListener {
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout back_btn;
	private TextView top_title;
	private RouteSearch routeSearch;
	/**
	 * Last successful result; it is set only when the result has at least one path.
	 */
	private DriveRouteResult driveRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zjdh_result);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("自驾导航");
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.017999, 122.112213), 14));

		// Both extras must be present; without them, these lines or the FromAndTo construction
		// throw.
		Bundle bundle = getIntent().getExtras();
		PoiItem startPoi = bundle.getParcelable("startPoi");
		PoiItem endPoi = bundle.getParcelable("endPoi");
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		WaitDialog.showDialog(this, "正在请求路径规划...");
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoi.getLatLonPoint(), endPoi.getLatLonPoint());
		// Uses mode 1 with the remaining options null or empty; the reply comes to
		// onDriveRouteSearched.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Hidden first, so every outcome below leaves the dialog closed.
		WaitDialog.hideDialog(this);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// Clears everything already drawn, so a repeated reply doesn't stack routes.
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Moves the camera so the whole route fits, replacing the fixed start view.
				drivingRouteOverlay.zoomToSpan();
			} else {
				Toast.makeText(this, "没有查询到路径", 500).show();
			}
		} else {
			// Any non-zero rCode is reported as a network problem.
			Toast.makeText(this, "网络异常", 500).show();
		}
	}

	/**
	 * Only drive searches are started, so the bus and walk callbacks are left empty.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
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
