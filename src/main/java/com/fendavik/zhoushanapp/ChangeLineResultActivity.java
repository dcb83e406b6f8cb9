/*
 * Shows one bus itinerary from a route-search result passed in the launching Intent. onCreate
 * builds the views and the map, and init reads the "busRouteResult" and "position" extras.
 * showBusLine then draws the chosen path on the map, and showBusLineDetail turns that path's steps
 * into rows of the step list. The listItem list is shared with MyAdapter, which is created once
 * and only notified afterwards, so a refresh from the title bar rebuilds the same rows in place.
 * The activity also acts as the map's marker, info-window and click listener, and it forwards
 * lifecycle calls to the MapView.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.fendavik.zhoushanapp.utils.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeLineResultActivity extends Activity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener{
	private AMap aMap;
	private MapView mapView;
	private BusRouteResult busRouteResult;
	private BusPath busPath;
	
	/**
	 * Index into busRouteResult.getPaths() of the path to show; init overwrites it from the
	 * "position" extra, which defaults to 0.
	 */
	private int position = 0;
	private MultiDirectionSlidingDrawer drawer;
	/**
	 * Row data for the step list; each map holds the keys "routeTypeImage", "routeTypeInfo" and
	 * "routeTypeFar", which MyAdapter binds to the views with the same ids.
	 */
	private List<HashMap<String, Object>> listItem;
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView refresh;
	
	private ListView lineInfoListView;
	private MyAdapter infoAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_result);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		refresh = (TextView) findViewById(R.id.refresh);
		lineInfoListView = (ListView) findViewById(R.id.lineInfoListView);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		top_title.setText("线路查询");
		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before getMap is used; onResume, onPause and onDestroy
		// below forward the rest of the lifecycle.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		init();
	}

	private void init(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// busRouteResult stays null when the extra is missing, and showBusLine reads it without a
		// check, so the caller must supply it.
		if (bundle.getParcelable("busRouteResult") != null) {
			busRouteResult = (BusRouteResult) bundle.getParcelable("busRouteResult");
		}
		position = bundle.getInt("position", 0);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Created before showBusLine runs, because showBusLineDetail clears and fills this list.
		listItem = new ArrayList<HashMap<String, Object>>();
		showBusLine();
	}
	
	/**
	 * 绘制线路
	 */
	private void showBusLine() {
		// The camera is first centred on this fixed point at zoom 14; zoomToSpan further down then
		// refits it to the drawn route.
		LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
		busPath = busRouteResult.getPaths().get(position);
		// Clearing the map before adding the overlay keeps a refresh from stacking a second copy
		// of the route on the first.
		aMap.clear();
		BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
				busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
		routeOverlay.zoomToSpan();
		showBusLineDetail();
	}
	
	
	 
	/**
	 * Builds one row per walk segment and one per ride, in step order. A step with both a walk and
	 * a ride gives the walk row first, naming the ride's departure station as its target; a walk
	 * with no ride after it points to "终点站". Ride rows keep the line name up to the first
	 * separator ("号" when the name contains "快速公交", "路" otherwise), so "12路(东行)" becomes "12路".
	 * The stop count adds one to the passed stations, so 3 passed stations give "4站".
	 */
	private void showBusLineDetail() {
		// Cleared first so a refresh replaces the rows instead of appending to them.
		listItem.clear();
		List<BusStep> busStepList = busPath.getSteps();
		for (int i = 0; i < busStepList.size(); i++) {
			BusStep busStep = busStepList.get(i);
			RouteBusLineItem routeBusLine = busStep.getBusLine();
			RouteBusWalkItem routeBusWalk = busStep.getWalk();
			if (routeBusWalk != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("routeTypeImage", R.drawable.tb_walk_h);
				if(routeBusLine != null){
					map.put("routeTypeInfo", "步行" + "    至    "  + routeBusLine.getDepartureBusStation().getBusStationName());
				}else if(routeBusLine == null){
					map.put("routeTypeInfo", "步行" + "    至    "  + "终点站");
				}
				map.put("routeTypeFar",routeBusWalk.getDistance() + "米");
				listItem.add(map);
			}

			if (routeBusLine != null) {
				if(routeBusLine.getBusLineName().contains("快速公交")){
					String[] xlstrs = routeBusLine.getBusLineName().split("号");
					if(xlstrs!=null&&xlstrs.length>0){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("routeTypeImage", R.drawable.tb_bus_h);
						map.put("routeTypeInfo", "乘坐" + "    " + xlstrs[0] + "号 至  " + routeBusLine.getArrivalBusStation().getBusStationName());
						map.put("routeTypeFar",routeBusLine.getPassStationNum() + 1 + "站");
						listItem.add(map);
					}
				}else{
					String[] xlstrs = routeBusLine.getBusLineName().split("路");
					if(xlstrs != null && xlstrs.length > 0){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("routeTypeImage", R.drawable.tb_bus_h);
						map.put("routeTypeInfo", "乘坐" + "    " + xlstrs[0] + "路 至  " + routeBusLine.getArrivalBusStation().getBusStationName());
						map.put("routeTypeFar",routeBusLine.getPassStationNum() + 1 + "站");
						listItem.add(map);
					}
				}
			}
			
		}
		// The adapter holds this same listItem reference, so on later calls notifying it is enough
		// to redraw the list.
		if (infoAdapter != null) {
			infoAdapter.notifyDataSetChanged();
		} else {
			infoAdapter = new MyAdapter(this, listItem, R.layout.line_info_item, new String[] {"routeTypeImage", "routeTypeInfo", "routeTypeFar" }, new int[] { R.id.routeTypeImage, R.id.routeTypeInfo, R.id.routeTypeFar });
			lineInfoListView.setAdapter(infoAdapter);
		}
	}
	   
	
	private String getWalkStr(RouteBusWalkItem routeBusWalk ) {
		StringBuffer result = new StringBuffer();
		List<WalkStep> walkStepList = routeBusWalk.getSteps();
		for (int j = 0; j < walkStepList.size(); j++) {// 走路线
			result.append(walkStepList.get(j).getDistance());
			if(j != walkStepList.size() -1){
				result.append("\n");
			}
		}
		return result.toString();
	}

	
	/**
	 * Both adapter methods return null, so the map draws its default info window for a marker.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the window, so a second tap on the same marker hides it.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Returning true keeps the map's own handling from showing the window again.
		return true;
	}

	
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();// 隐藏infowindow
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.refresh:
			// Refresh closes the drawer and redraws the path at the same position, rebuilding both
			// the map overlay and the step rows.
			drawer.animateClose();
			showBusLine();
			break;

		default:
			break;
		}
	}
	
	/**
	 * SimpleAdapter over listItem that also stripes rows by position; it keeps its own references
	 * to the data and the layout id so it can count and inflate rows itself.
	 */
	class MyAdapter extends SimpleAdapter{
		private List<? extends Map<String, ?>> data;
		private int resource;
		private LayoutInflater layoutInflater;
		
		public MyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
			this.resource = resource;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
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
			// Views are inflated once and then reused; the background is set on every call because
			// a reused view may carry the other row's colour.
			if(convertView == null){
				convertView = layoutInflater.inflate(resource, null);
			}
			// Even positions get itemcolor2 and odd ones itemcolor1, so rows 0, 1, 2 show colours
			// 2, 1, 2.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
			}
			// SimpleAdapter fills the given convertView from the row's map using the from/to keys,
			// so the returned view already carries the bound text and image.
			super.getView(position, convertView, parent);
			return convertView;
		}

	}
}
