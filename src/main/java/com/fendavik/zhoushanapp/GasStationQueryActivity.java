/*
 * Loads gas stations from a server over HTTP, shows them as markers on an AMap map, and lets the
 * user plan a bus, driving or walking route from a chosen start to a chosen station. Station data
 * goes from getData's response through parserGasStationList into gasStationList, which
 * addMarkersToMap draws. The route endpoints live in the shared fields jdsrc/wdsrc and
 * jddest/wddest: the location handler, onMapClick and onInfoWindowClick set them, clearData zeroes
 * them, and startRoute reads them. The route button needs a start first, which it gets by starting
 * location, and then a destination, before the traffic-mode dialog calls startRoute. The search
 * result comes back in one of the three on...RouteSearched callbacks, which draw the first path
 * returned.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fendavik.zhoushanapp.bean.GasStation;
import com.fendavik.zhoushanapp.bean.Route;
import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.net.HttpUtil;
import com.fendavik.zhoushanapp.task.AllCarParkAsyncTask;
import com.fendavik.zhoushanapp.task.RoutinAsyncTask;
import com.fendavik.zhoushanapp.utils.TrafficModeDialog;
import com.fendavik.zhoushanapp.utils.WaitDialog;
import com.fendavik.zhoushanapp.utils.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for button clicks, map events, info windows, location fixes and
 * route search results, so several interface methods below are empty.
 */
public class GasStationQueryActivity extends Activity implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMapLocationListener, RouteSearch.OnRouteSearchListener {
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout rl_back; // 返回
	private Button bt_start; // 开始
	private Button bt_auto; // 自动定位
	private Button bt_route; // 路径规划
	private TextView top_title; // 标题
	private TextView tv_refresh; // 刷新
	/**
	 * Page number, page size and name filter, sent by getData as selectPage, pageSize and mc: the
	 * first page of up to 1000 stations with an empty name filter.
	 */
	private String[] params = { "1", "1000", "" }; // 查询条件
	private AllCarParkAsyncTask allCarParkAsyncTask;
	private RoutinAsyncTask routingAsynctask;
	private List<GasStation> gasStationList; // 查询的加油站列表数据
	private List<Route> routeList;
	private AMapLocation location; // 定位服务回调的定位数据
	/**
	 * Zero means "not chosen yet": onClick tests jdsrc and jddest against 0 to decide whether it
	 * can plan a route, and clearData resets all four to 0.
	 */
	double jdsrc = 0f; // 起点经度
	double wdsrc = 0f; // 起点纬度
	double jddest = 0f; // 终点经度
	double wddest = 0f; // 终点纬度
	private Marker startMk;
	private Marker endMK;
	/**
	 * Set by startImagePoint so that onMapClick places a start marker; cleared by
	 * onInfoWindowClick and clearData.
	 */
	private boolean isClickStart = false;
	private Double geoLat; // 纬度
	private Double geoLng; // 经度
	private LocationManagerProxy locationManager;
	private RouteSearch routeSearch;
	/**
	 * 1 = bus, 2 = driving, 3 = walking; searchRouteResult uses it to pick the query type, and
	 * onClick uses it to preselect the dialog option.
	 */
	private int routeType = 1;
	private int busMode = RouteSearch.BusDefault;
	private int drivingMode = RouteSearch.DrivingDefault;
	private int walkMode = RouteSearch.WalkDefault;
	private BusRouteResult busRouteResult; // 搜索获取公交路径
	private DriveRouteResult driveRouteResult;// 搜索获取驾车路径
	private WalkRouteResult walkRouteResult;// 搜索获取步行路径
	/**
	 * Once a route search has started, tapping a station's info window only hides the window
	 * instead of picking a new destination, until clearData resets this flag.
	 */
	private boolean isStartRoute = false;
	private Polyline polyline; // 根据经纬度画的路线
	private TrafficModeDialog tmd; // 弹出的选择交通方式的对话框
	private final String URL = Constants.SERVER + "/ajaxFzjcAppJk_queryJyzxx.action"; // 防汛电子地图系统的加油站数据接口
	/**
	 * Each entry holds the string keys "jd" (longitude) and "wd" (latitude); getJdAndWdFromList
	 * fills it and drawLine reads it.
	 */
	private List<Map<String, String>> locationPoint; // 存放的道路每个点经纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpark);

		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("加油站查询");
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		// The saved state must reach the MapView before init calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		bt_start = (Button) findViewById(R.id.bt_qidian);
		bt_auto = (Button) findViewById(R.id.bt_auto);
		bt_route = (Button) findViewById(R.id.bt_chaxun);
		tv_refresh = (TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		bt_start.setOnClickListener(this);
		bt_auto.setOnClickListener(this);
		bt_route.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);

		locationPoint = new ArrayList<Map<String, String>>();
		init();
		// Station loading starts at once; the wait dialog stays up until getData's success or
		// failure callback hides it.
		getData(URL);
	}

	// 初始化
	private void init() {
		// This guard makes sure the listeners and the RouteSearch are set up only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	// 设置一些amap的属性
	private void setUpMap() {
		// Each successful station load moves the camera back to this same centre at zoom 14.
		final LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
		// 设置当前地图显示为舟山地图区域
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		// 路径规划
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}

	// 将查询到的加油站信息添加到地图上面
	private void addMarkersToMap() {
		if (gasStationList != null && gasStationList.size() > 0) {
			for (int i = 0; i < gasStationList.size(); i++) {
				// A station without coordinates can't be placed on the map.
				if (gasStationList.get(i).getJd().equals("") || gasStationList.get(i).getWd().equals("")) {
					continue;
				}
				MarkerOptions markerOption = new MarkerOptions();
				// Shifts the server coordinates by a fixed offset, for example Wd "30.0" and Jd
				// "122.1" become LatLng(29.99772, 122.10453); getJdAndWdFromList applies the same
				// shift to route points.
				LatLng latlng = new LatLng(Double.valueOf(gasStationList.get(i).getWd()) - 0.00228, Double.valueOf(gasStationList.get(i).getJd()) + 0.00453); // 主要是为了转换成高德地图能识别的坐标系
				markerOption.position(latlng);
				// Anchor (0.5, 0.0) hangs the icon below the point by its top centre, unlike the
				// start and end markers, which are anchored at bottom centre (0.5, 1.0).
				markerOption.anchor(0.5f, 0.0f);
				markerOption.draggable(true);
				// Name and address go on two lines of the title, which the default info window
				// displays because getInfoWindow and getInfoContents return null.
				markerOption.title(gasStationList.get(i).getMc() + "\n" + "地址:" + gasStationList.get(i).getDz());
				markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_jyz));
				aMap.addMarker(markerOption);
			}
		}
	}

	// 获取数据的方式
	private void getCarParkList() {
		// Does the same parse-and-draw work as getData, but fetches through AllCarParkAsyncTask
		// with the same params array.
		WaitDialog.showDialog(this, "正在请求数据...");
		allCarParkAsyncTask = new AllCarParkAsyncTask(this, params, new AllCarParkAsyncTask.OnLoadCompleteListener() {
			@Override
			public void onloadComplete(String jsonString) {
				try {
					// Clearing happens before parsing, so the old markers and route choices are
					// gone even when the new response fails to parse.
					clearData();
					gasStationList = parserGasStationList(jsonString);
					final LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();
					Toast.makeText(GasStationQueryActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(GasStationQueryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				// The dialog is hidden after success and after either caught exception.
				WaitDialog.hideDialog(GasStationQueryActivity.this);
			}
		});
		allCarParkAsyncTask.execute();
	}

	// 解析获取的加油站信息
	private List<GasStation> parserGasStationList(String jsonString) throws JSONException, NetworkException {
		// Every failure here is a JSONException whose message the callers show as a toast, so
		// these messages reach the user.
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		}
		List<GasStation> list = new ArrayList<GasStation>();
		JSONObject json = new JSONObject(jsonString);
		// With org.json, a missing "result" key also throws JSONException, so it is reported the
		// same way as a false result.
		boolean result = json.getBoolean("result");
		if (!result) {
			throw new JSONException("未查询到加油站信息！");
		}
		JSONArray jarry = json.getJSONArray("poList");
		if (jarry != null && jarry.length() > 0) {
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject nodeObj = jarry.getJSONObject(i);
				GasStation station = new GasStation();
				// isNull is true for both a missing key and a JSON null, so such fields become "",
				// and addMarkersToMap then skips stations without coordinates.
				station.setJd(nodeObj.isNull("POINTX") ? "" : nodeObj.getString("POINTX"));
				station.setWd(nodeObj.isNull("POINTY") ? "" : nodeObj.getString("POINTY"));
				station.setMc(nodeObj.isNull("SBMC") ? "" : nodeObj.getString("SBMC"));
				station.setDz(nodeObj.isNull("WZMC") ? "" : nodeObj.getString("WZMC"));
				list.add(station);
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		timeoutHandler.removeCallbacks(locationRunnable);
		// Stops and releases the location manager in case a location request is still running.
		stopLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume(); // 必须写此方法
	}

	/**
	 * These four platform LocationListener methods are needed by the interface; only the
	 * AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	// 定位结果通过Handler发送，在主线程中更新界面
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// The fix is handed to the Handler below, which updates the markers and the camera; a
			// null fix sends nothing.
			Message msg = new Message();
			msg.obj = aMapLocation;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Handles one location fix: it sets the start point, stops further updates and puts a start
	 * marker at the fix.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			location = (AMapLocation) msg.obj;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			// A non-zero start longitude lets the route button go past its "locate first" step the
			// next time it is pressed.
			jdsrc = geoLng;
			wdsrc = geoLat;
			// 保证只有一次返回定位数据
			locationManager.removeUpdates(GasStationQueryActivity.this);
			WaitDialog.hideDialog(GasStationQueryActivity.this);
			Toast.makeText(GasStationQueryActivity.this, "定位成功", Toast.LENGTH_SHORT).show();
			// Any earlier start marker is removed so that only one start marker is on the map.
			if (startMk != null) {
				startMk.remove();
				startMk = null;
			}
			final LatLng ll = new LatLng(wdsrc, jdsrc);
			// The title asks the user to tap the info window, and onInfoWindowClick treats that
			// tap as confirming the start.
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd)).position(ll).title("点击选择为起点"));
			startMk.showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 14));
		}
	};

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null from both adapter methods makes AMap draw its default info window with
		// the marker title.
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Any info-window tap ends map-tap start picking, so later map clicks no longer move the
		// start marker.
		isClickStart = false;
		if (marker.equals(startMk)) {
			startMk.hideInfoWindow();
			// 每次获取都先精度和纬度全置0
			jdsrc = 0f;
			wdsrc = 0f;
			// Reading the start from the marker means a point tapped through onMapClick becomes
			// the route origin, not only a device fix.
			jdsrc = startMk.getPosition().longitude;
			wdsrc = startMk.getPosition().latitude;
		} else if (marker.equals(endMK)) {
			if (endMK != null) {
				endMK.hideInfoWindow();
			}
		} else {
			if (!isStartRoute) {
				// 每次获取都先精度和纬度全置0
				jddest = 0f;
				wddest = 0f;
				// The destination is the station marker's shown position, which already carries
				// the coordinate offset from addMarkersToMap.
				jddest = marker.getPosition().longitude;
				wddest = marker.getPosition().latitude;
				// The tapped station marker is replaced by an end marker, and the previous end
				// marker, if any, is turned back into a station marker.
				marker.remove();
				// 原先的终点不为空则先把它恢复为普通标记
				if (endMK != null) {
					resetMarker(endMK);
				}
				endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd))
						.position(new LatLng(wddest, jddest)).title("终点"));
				Toast.makeText(this, "请点击查询路径按钮", Toast.LENGTH_SHORT).show();
			} else {
				marker.hideInfoWindow();
			}
		}
	}

	private void resetMarker(Marker marker) {
		// Gives a former end marker the station icon and anchor again; its title becomes a generic
		// prompt, not the station's name and address.
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tb_jyz));
		marker.setAnchor(0.5f, 0.0f);
		marker.setDraggable(true);
		marker.setTitle("点击设为终点");
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false does not consume the click, so AMap goes on with its default handling,
		// such as showing the info window.
		return false;
	}

	private void initLoacation() {
		// Clearing location lets locationRunnable tell, 10 seconds later, whether any fix came in
		// meanwhile.
		location = null;
		locationManager = LocationManagerProxy.getInstance(this);
		// Asks for "lbs" fixes at most every 2000 ms or 10 m; the Handler removes the updates
		// after the first fix it handles.
		locationManager.requestLocationUpdates("lbs", 2000, 10, this);
		// This schedules the 10 second timeout in timeoutHandler. onDestroy removes it so it cannot fire
		// after the activity is gone.
		timeoutHandler.postDelayed(locationRunnable, 10000);
		WaitDialog.showDialog(this, "正在获取当前位置...");
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
	}

	// 选择起点时，单击地图添加起点Marker
	@Override
	public void onMapClick(LatLng latLng) {
		// Until isClickStart is cleared, each further tap moves the single start marker to the new
		// point.
		if (isClickStart) {
			if (startMk != null) {
				startMk.remove();
				startMk = null;
			}
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd)).position(latLng).title("点击选择为起点"));
			startMk.showInfoWindow();
		}
	}

	/**
	 * Fetches a route from the server, turns its coordinate strings into points in locationPoint,
	 * then draws it between the current start and end.
	 */
	private void getRouteList(String[] params) {
		WaitDialog.showDialog(this, "正在获取规划路径...");
		routingAsynctask = new RoutinAsyncTask(this, params, new RoutinAsyncTask.OnLoadCompleteListener() {
			@Override
			public void onloadComplete(String jsonString) {
				try {
					routeList = parserRouteList(jsonString);
					getJdAndWdFromList(routeList);
					drawLine(jdsrc, wdsrc, jddest, wddest);
				} catch (JSONException e) {
					Toast.makeText(GasStationQueryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				WaitDialog.hideDialog(GasStationQueryActivity.this);
			}
		});
		routingAsynctask.execute();
	}

	private void getJdAndWdFromList(List<Route> list) {
		// An empty or null list returns early and leaves locationPoint with its earlier points.
		if (list != null && list.size() > 0) {
			if (locationPoint != null) {
				locationPoint.clear();
			}
			for (int i = 0; i < list.size(); i++) {
				String coord = list.get(i).getCoords();
				if (coord == null || coord.equals("")) {
					continue;
				}
				// Expects "lng lat,lng lat,..." text, for example "122.1 30.0,122.2 30.1" gives
				// the points (122.10453, 29.99772) and (122.20453, 30.09772) after the offset.
				String[] coords = coord.split(",");
				if (coords != null && coords.length > 0) {
					for (int j = 0; j < coords.length; j++) {
						// Splitting on a single space gives [longitude, latitude] for one point.
						String[] jdwd = coords[j].split(" ");
						if (jdwd != null) {
							double d_jd = Double.valueOf(jdwd[0]) + 0.00453;
							double d_wd = Double.valueOf(jdwd[1]) - 0.00228;
							String jd = String.valueOf(d_jd);
							String wd = String.valueOf(d_wd);
							Map<String, String> m = new HashMap<String, String>();
							m.put("jd", jd);
							m.put("wd", wd);
							locationPoint.add(m);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the same {result, list} structure as the station parser; every missing or null field
	 * becomes "".
	 */
	private List<Route> parserRouteList(String jsonString) throws JSONException, NetworkException {
		List<Route> routelist = new ArrayList<Route>();
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		}
		JSONObject json = new JSONObject(jsonString);
		boolean result = json.getBoolean("result");
		if (!result) {
			throw new JSONException("未查询到相应线路！");
		}
		JSONArray jarry = json.getJSONArray("list");
		if (jarry != null && jarry.length() > 0) {
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject nodeObj = jarry.getJSONObject(i);
				Route r = new Route();
				r.setName(nodeObj.isNull("Name") ? "" : nodeObj.getString("Name"));
				r.setTurn(nodeObj.isNull("Turn") ? "" : nodeObj.getString("Turn"));
				r.setLength(nodeObj.isNull("Length") ? "" : nodeObj.getString("Length"));
				r.setLengthText(nodeObj.isNull("LengthText") ? "" : nodeObj.getString("LengthText"));
				r.setSumLength(nodeObj.isNull("SumLength") ? "" : nodeObj.getString("SumLength"));
				r.setSumLengthText(nodeObj.isNull("SumLengthText") ? "" : nodeObj.getString("SumLengthText"));
				r.setTime(nodeObj.isNull("Time") ? "" : nodeObj.getString("Time"));
				r.setTimeText(nodeObj.isNull("TimeText") ? "" : nodeObj.getString("TimeText"));
				r.setSumTime(nodeObj.isNull("SumTime") ? "" : nodeObj.getString("SumTime"));
				r.setSumTimeText(nodeObj.isNull("SumTimeText") ? "" : nodeObj.getString("SumTimeText"));
				r.setEdges(nodeObj.isNull("Edges") ? "" : nodeObj.getString("Edges"));
				r.setCoords(nodeObj.isNull("Coords") ? "" : nodeObj.getString("Coords"));
				routelist.add(r);
			}
		}
		return routelist;
	}

	/**
	 * Removes every overlay, station markers included, then draws start and end markers and green
	 * segments: start to the first point, each pair of neighbouring points, and the last point to
	 * the end. With 3 points that gives 4 segments; with none, only the two markers.
	 */
	private void drawLine(double curJd, double curWd, double endJd, double endWd) {
		aMap.clear();
		LatLng lstart = new LatLng(curWd, curJd);
		LatLng lend = new LatLng(endWd, endJd);
		startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd)).position(lstart).title("起点"));
		endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd)).position(lend).title("终点"));
		for (int i = 0; i < locationPoint.size(); i++) {
			double jd0 = Double.valueOf(locationPoint.get(i).get("jd"));
			double wd0 = Double.valueOf(locationPoint.get(i).get("wd"));
			if (i == 0) {
				Polyline plstart = aMap.addPolyline(new PolylineOptions().add(new LatLng(curWd, curJd), new LatLng(wd0, jd0)).color(Color.GREEN));
				plstart.setWidth(8f);
			}
			if ((i + 1) < locationPoint.size()) {
				double jd1 = Double.valueOf(locationPoint.get(i + 1).get("jd"));
				double wd1 = Double.valueOf(locationPoint.get(i + 1).get("wd"));
				polyline = aMap.addPolyline(new PolylineOptions().add(new LatLng(wd0, jd0), new LatLng(wd1, jd1)).color(Color.GREEN));
				polyline.setWidth(8f);
			}
			if (i == locationPoint.size() - 1) {
				Polyline plend = aMap.addPolyline(new PolylineOptions().add(new LatLng(wd0, jd0), new LatLng(endWd, endJd)).color(Color.GREEN));
				plend.setWidth(8f);
			}
		}
		// The caller getRouteList also hides the dialog after drawLine returns.
		WaitDialog.hideDialog(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_qidian:
			startImagePoint();
			break;
		case R.id.bt_chaxun:
			// Without a start, the button starts location instead of routing, and the user has to
			// press it again once a fix has arrived.
			if (jdsrc == 0f) {
				initLoacation();
				return;
			}
			if (jddest == 0f) {
				Toast.makeText(this, "请点击地图上的图标选择终点", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog opens with the last chosen mode selected, following routeType.
			tmd = new TrafficModeDialog(this, R.style.traffic_mode_dialog, listener);
			tmd.show();
			if (routeType == 1)
				tmd.setBus();
			else if (routeType == 2)
				tmd.setCar();
			else
				tmd.setWalk();
			break;
		case R.id.bt_auto:
			initLoacation();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh:
			getData(URL);
			break;
		default:
			break;
		}
	}

	// 选择交通方式对话框的按钮事件
	public TrafficModeDialog.ModeDialogListener listener = new TrafficModeDialog.ModeDialogListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_bus || v.getId() == R.id.im_bus || v.getId() == R.id.tv_bus) {
				if (tmd != null) {
					tmd.setBus();
					tmd.dismiss();
					tmd = null;
					busRoute();
					startRoute();
				}
			} else if (v.getId() == R.id.ll_car || v.getId() == R.id.im_car || v.getId() == R.id.tv_car) {
				if (tmd != null) {
					tmd.setCar();
					tmd.dismiss();
					tmd = null;
					drivingRoute();
					startRoute();
				}
			} else if (v.getId() == R.id.ll_walk || v.getId() == R.id.im_walk || v.getId() == R.id.tv_walk) {
				if (tmd != null) {
					tmd.setWalk();
					tmd.dismiss();
					tmd = null;
					walkRoute();
					startRoute();
				}
			}
		}
	};

	private void startRoute() {
		isStartRoute = true;
		// LatLonPoint takes latitude first, so the fields are passed as (wd, jd).
		LatLonPoint startPoint = new LatLonPoint(wdsrc, jdsrc);
		LatLonPoint endPoint = new LatLonPoint(wddest, jddest);
		searchRouteResult(startPoint, endPoint);
	}

	private void startImagePoint() {
		Toast.makeText(this, "请在地图上选择起点", Toast.LENGTH_SHORT).show();
		isClickStart = true;
	}

	private void stopLocation() {
		// 停止定位后，本地定位服务并不会被销毁
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// After it is destroyed the manager is set to null so that a later stopLocation call
			// skips it.
			locationManager.destory();
		}
		locationManager = null;
	}

	// 重新加载数据时清除原先存在的数据
	private void clearData() {
		// Returns the screen to a fresh state: overlays removed, markers forgotten, and all four
		// coordinates zeroed so that the user has to choose start and end again.
		if (aMap != null) {
			aMap.clear();
		}
		if (locationPoint != null) {
			locationPoint.clear();
		}
		gasStationList = null;
		routeList = null;
		jdsrc = 0f;
		wdsrc = 0f;
		jddest = 0f;
		wddest = 0f;
		startMk = null;
		endMK = null;
		isClickStart = false;
		isStartRoute = false;
	}

	private void busRoute() {
		// Each of these three methods records the mode in routeType, which searchRouteResult reads
		// when startRoute calls it right after.
		routeType = 1;
		busMode = RouteSearch.BusDefault;
	}

	private void drivingRoute() {
		routeType = 2;
		drivingMode = 1;
	}

	private void walkRoute() {
		routeType = 3;
		walkMode = 1;
	}

	/**
	 * 开始搜索路径规划方案
	 */
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		WaitDialog.showDialog(this, "正在请求路径规划...");
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// The dialog shown here stays up until the matching on...RouteSearched callback hides it.
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, "舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Each callback hides the dialog first, treats rCode 0 as success and draws only the first
		// returned path; aMap.clear also removes the station markers.
		WaitDialog.hideDialog(this);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				// removeFromMap is called on the new overlay before addToMap, and zoomToSpan fits
				// the camera to the route.
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				Toast.makeText(this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		WaitDialog.hideDialog(this);
		// Works like onBusRouteSearched, with a DrivingRouteOverlay for the first driving path.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				Toast.makeText(this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		WaitDialog.hideDialog(this);
		// Works like onBusRouteSearched, with a WalkRouteOverlay for the first walking path.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				Toast.makeText(this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
	}

	// 定位10秒钟没有返回值，则定位失败
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, sent by locationRunnable, is handled: it reports failure and stops
			// location.
			switch (msg.what) {
			case 0:
				WaitDialog.hideDialog(GasStationQueryActivity.this);
				Toast.makeText(GasStationQueryActivity.this, "定位失败", 500).show();
				stopLocation();
				break;
			}
		}
	};

	/**
	 * Posted 10 seconds after each initLoacation call through timeoutHandler.
	 */
	private Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			// A failure is reported only if no fix has arrived since initLoacation cleared
			// location.
			if (location == null) {
				timeoutHandler.sendEmptyMessage(0);
			}
		}
	};

	// 请求加油站数据
	private void getData(String url) {
		// Runs at start-up and on refresh; the three params entries go out as query parameters.
		WaitDialog.showDialog(this, "正在请求数据...");
		RequestParams param = new RequestParams();
		param.put("selectPage", params[0]);
		param.put("pageSize", params[1]);
		param.put("mc", params[2]);
		HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				WaitDialog.hideDialog(GasStationQueryActivity.this);
				// The body is decoded with the platform's default charset before it is parsed as
				// JSON.
				String response = new String(responseBody);
				try {
					// As in getCarParkList, clearing first means a refresh drops any start, end
					// and drawn route even if the parse then fails.
					clearData();
					gasStationList = parserGasStationList(response);
					final LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();
					Toast.makeText(GasStationQueryActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(GasStationQueryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only shows a toast; the markers already on the map stay as they
				// are.
				Toast.makeText(GasStationQueryActivity.this, "获取数据失败，请重试", 500).show();
				WaitDialog.hideDialog(GasStationQueryActivity.this);
			}
		});
	}

}
