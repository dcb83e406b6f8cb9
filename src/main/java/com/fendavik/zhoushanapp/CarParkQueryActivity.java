/*
 * Shows car parks fetched from a server as markers on an AMap 2D map, and plans a route from a
 * chosen start point to a car park the user picks. onCreate sets up the map and calls getData,
 * whose response is parsed by parserCarParkList into cpList and drawn by addMarkersToMap. The
 * start comes either from one location fix (initLoacation, then onLocationChanged, then handler)
 * or from a map tap after the start button, and tapping a car park's info window sets the
 * destination. The query button then opens TrafficModeDialog, whose listener sets routeType and
 * calls startRoute, and the matching RouteSearch callback draws the first returned path. The
 * fields jdsrc, wdsrc, jddest and wddest hold the chosen points, 0 counts as unset, and clearData
 * resets them all.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.fendavik.zhoushanapp.bean.CarPark;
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
 * Registers itself for map, marker, info window, location and route-search events, so all
 * interaction state lives in the fields below.
 */
public class CarParkQueryActivity extends Activity implements View.OnClickListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMapLocationListener, RouteSearch.OnRouteSearchListener{
	
	private MapView mapView;
	private AMap aMap;
	private List<CarPark> cpList;
	/**
	 * Sent by getData as selectPage, pageSize and mc: page 1, up to 1000 entries, and an empty mc.
	 */
	private String[] params = { "1", "1000", "" };
	private RelativeLayout rl_back;
	private AllCarParkAsyncTask allCarParkAsyncTask;
	private LocationManagerProxy locationManager;
	/**
	 * Last fix received by handler; initLoacation sets it to null so that locationRunnable can
	 * tell whether a fix arrived after the request.
	 */
	private AMapLocation location;
	private Double geoLat;
	private Double geoLng;
	private Button bt_start;
	private Button bt_auto;
	private Button bt_route;
	private RoutinAsyncTask routingAsynctask;
	private List<Route> routeList;
	private Polyline polyline;
	/**
	 * Start and destination coordinates: jdsrc and jddest receive longitudes, and wdsrc and wddest
	 * receive latitudes. onClick treats 0 as "not chosen yet".
	 */
	double jdsrc = 0f, wdsrc = 0f, jddest = 0f, wddest = 0f;
	private Marker startMk;
	/**
	 * Set by startImagePoint; while it is true, each map tap moves the start marker.
	 */
	private boolean isClickStart = false;
	/**
	 * Vertices filled by getJdAndWdFromList, each a map with string entries "jd" and "wd", which
	 * drawLine reads back.
	 */
	private List<Map<String, String>> locationPoint;
	private Marker endMK;
	private TextView tv_refresh;
	private TextView top_title;
	
	private int routeType =1;   //1表示公交路线,2表示驾车路线,3表示步行路线
	private int busMode= RouteSearch.BusDefault;  //公交默认为0，最快模式
	private int drivingMode= RouteSearch.DrivingDefault;  //驾车默认为0
	private int walkMode= RouteSearch.WalkDefault;  //步行默认为0，最快模式
	/**
	 * Set by startRoute; from then on, tapping a car park's info window only hides the window and
	 * no longer changes the destination.
	 */
	private boolean isStartRoute = false;  //是否开始查询路径
	private TrafficModeDialog tmd;
	private RouteSearch routeSearch;
	private BusRouteResult busRouteResult;
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	
	/**
	 * Passes the saved state to mapView before init asks it for the map, then starts the car park
	 * request at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpark);	
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("停车场导航");
		
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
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
		getData(URL);
	}

	/**
	 * Builds the map only once: after the first call aMap is non-null, so any later call does
	 * nothing.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Centres on a fixed point at zoom 14 and registers this activity for every map callback;
	 * results from routeSearch come back through onBusRouteSearched, onDriveRouteSearched or
	 * onWalkRouteSearched.
	 */
	private void setUpMap() {
		LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);// 纬度，经度
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
		aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
		aMap.setOnMapLongClickListener(this);// 对amap添加长按地图事件监听器
		aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
		aMap.setOnMapLoadedListener(this);// 对amap添加加载地图事件监听器
		aMap.setOnMarkerClickListener(this);// 对amap添加点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 对amap添加点击infowindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnMapLoadedListener(this);
		
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	
	/**
	 * Adds one marker per car park that has both coordinates. The title joins several CarPark
	 * fields with line breaks, and the snippet appears under it in the default info window.
	 */
	private void addMarkersToMap() {
		if (cpList != null && cpList.size() > 0) {
			for (int i = 0; i < cpList.size(); i++) {
				// A park without coordinates can't be placed on the map.
				if (cpList.get(i).getGisJd().equals("") || cpList.get(i).getGisWd().equals("")) {
					continue;
				}
				// 向地图上添加marker
				MarkerOptions markerOption = new MarkerOptions();
				// Both coordinates are shifted by fixed offsets: gisWd "30.0" and gisJd "122.0"
				// give a marker at (29.99775, 122.00435). getJdAndWdFromList adds the same offsets
				// to route vertices, so markers and drawn lines share one shift.
				LatLng latlng = new LatLng(Double
						.valueOf(cpList.get(i).getGisWd()) + (-0.00225),
						Double.valueOf(cpList.get(i).getGisJd()) + (0.00435));
				markerOption.position(latlng);
				// Anchor (0.5, 0) pins the icon's top centre to the point; resetMarker uses the
				// same anchor.
				markerOption.anchor(0.5f, 0.0f);
				markerOption.draggable(true);
				markerOption.title(cpList.get(i).getMc() + "\n" + "地址:"
						+ cpList.get(i).getDz() + "\n" + "总车位数:"
						+ cpList.get(i).getZcws() + "\n" + "剩余车位数:"
						+ cpList.get(i).getDqcws() + "\n" + "收费情况:"
						+ cpList.get(i).getJgms()).snippet("点击设为终点");

				Log.e("cpList.get(i).getLx()",cpList.get(i).getLx());
                // An lx of "00" or "01" selects tb_tcc, and any other value, including "", selects
                // tb_tcc_2. The parser never leaves lx null, so equals is always callable here.
                if(cpList.get(i).getLx().equals("00")||cpList.get(i).getLx().equals("01")){
                    markerOption.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.tb_tcc));
                }else{
                    markerOption.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.tb_tcc_2));
                }
				
					aMap.addMarker(markerOption);
				
			}
		}
	}
	
	/**
	 * Loads the same list through AllCarParkAsyncTask with the same params. On completion it
	 * clears, parses and draws markers just as getData's success path does, and it hides the wait
	 * dialog whether parsing succeeds or throws.
	 */
	private void getCarParkList() {
		WaitDialog.showDialog(this, "正在请求数据...");
		allCarParkAsyncTask = new AllCarParkAsyncTask(CarParkQueryActivity.this,
				params, new AllCarParkAsyncTask.OnLoadCompleteListener() {
					@Override
					public void onloadComplete(String jsonString) {
						try {
							clearData();
							cpList = parserCarParkList(jsonString);
							LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);// 纬度，经度
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									ZHOUSHAN, 14));
							addMarkersToMap();
							Toast.makeText(CarParkQueryActivity.this, "查询成功",
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Toast.makeText(CarParkQueryActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						} catch (NetworkException e) {
							e.printStackTrace();
						}
						WaitDialog.hideDialog(CarParkQueryActivity.this);
					}
				});
		allCarParkAsyncTask.execute();
	}
	
	/**
	 * A null or empty body and a "result" of false are both reported as JSONException, so callers
	 * show the message in a toast. An absent or JSON-null field becomes "", so later equals calls
	 * never see null. An empty poList yields an empty list and no markers.
	 */
	private List<CarPark> parserCarParkList(String jsonString)
			throws JSONException, NetworkException {
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		} else {
			List<CarPark> list = new ArrayList<CarPark>();
			JSONObject json = new JSONObject(jsonString);
			boolean result = json.getBoolean("result");
			if (!result) {
				throw new JSONException("未查询到停车场信息！");
			} else {
				JSONArray jarry = json.getJSONArray("poList");
				if (jarry != null && jarry.length() > 0) {
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject nodeObj = jarry.getJSONObject(i);
						CarPark cp = new CarPark();
						cp.setBz(nodeObj.isNull("bz") ? "" : nodeObj
								.getString("bz"));
						cp.setDqcws(nodeObj.isNull("dqcws") ? "" : nodeObj
								.getString("dqcws"));
						cp.setDz(nodeObj.isNull("dz") ? "" : nodeObj
								.getString("dz"));
						cp.setFzr(nodeObj.isNull("fzr") ? "" : nodeObj
								.getString("fzr"));
						cp.setFzrdh(nodeObj.isNull("fzrdh") ? "" : nodeObj
								.getString("fzrdh"));
						cp.setGisJd(nodeObj.isNull("gisJd") ? "" : nodeObj
								.getString("gisJd"));
						cp.setGisWd(nodeObj.isNull("gisWd") ? "" : nodeObj
								.getString("gisWd"));
						cp.setGldw(nodeObj.isNull("gldw") ? "" : nodeObj
								.getString("gldw"));
						cp.setGxsj(nodeObj.isNull("gxsj") ? "" : nodeObj
								.getString("gxsj"));
						cp.setHcsd(nodeObj.isNull("hcsd") ? "" : nodeObj
								.getString("hcsd"));
						cp.setJgms(nodeObj.isNull("jgms") ? "" : nodeObj
								.getString("jgms"));
						cp.setLdbh(nodeObj.isNull("ldbh") ? "" : nodeObj
								.getString("ldbh"));
						cp.setLx(nodeObj.isNull("lx") ? "" : nodeObj
								.getString("lx"));
						cp.setMc(nodeObj.isNull("mc") ? "" : nodeObj
								.getString("mc"));
						cp.setQy(nodeObj.isNull("qy") ? "" : nodeObj
								.getString("qy"));
						cp.setRl(nodeObj.isNull("rl") ? "" : nodeObj
								.getString("rl"));
						cp.setXh(nodeObj.isNull("xh") ? "" : nodeObj
								.getString("xh"));
						cp.setZcsd(nodeObj.isNull("zcsd") ? "" : nodeObj
								.getString("zcsd"));
						cp.setZcws(nodeObj.isNull("zcws") ? "" : nodeObj
								.getString("zcws"));
						list.add(cp);
					}
				}
			}
			return list;
		}
	}
	
	/**
	 * Removes the pending timeout check and stops location updates along with the map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		timeoutHandler.removeCallbacks(locationRunnable);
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
		mapView.onResume();
	}

	/**
	 * Created on the main thread, so each fix forwarded by onLocationChanged is handled there. It
	 * takes the fix as the start point, stops further updates so that only one fix is used, and
	 * replaces any earlier start marker with one whose info window asks for confirmation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			location = (AMapLocation) msg.obj;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			jdsrc = geoLng;
			wdsrc = geoLat;
			// Updates stop here, but the manager is released only in stopLocation. Because
			// location is now non-null, the pending locationRunnable will do nothing.
			locationManager.removeUpdates(CarParkQueryActivity.this);
			WaitDialog.hideDialog(CarParkQueryActivity.this);
			Toast.makeText(CarParkQueryActivity.this, "定位成功", Toast.LENGTH_SHORT).show();
			if (startMk != null) {
				startMk.remove();
				startMk = null;
			}
			LatLng ll = new LatLng(wdsrc, jdsrc);
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd))
					.position(ll).title("点击选择为起点"));
			startMk.showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 14));
			
		};
	};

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

	/**
	 * Only non-null fixes are posted; the Message carries the AMapLocation in obj for handler.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			Message msg = new Message();
			msg.obj = aMapLocation;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		
	}

	/**
	 * Returning null from this method and from getInfoWindow lets the map draw its default info
	 * window from the marker's title and snippet.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	/**
	 * Three cases. The start marker confirms its position as the start. The destination marker
	 * only hides its window. Any other marker is a car park and becomes the destination unless a
	 * route search has begun. Clearing isClickStart first stops later map taps from moving the
	 * start.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		isClickStart = false;
		if (marker.equals(startMk)) {
			startMk.hideInfoWindow();
			jdsrc = 0;
			wdsrc = 0;
			jdsrc = startMk.getPosition().longitude;
			wdsrc = startMk.getPosition().latitude;
		} else if(marker.equals(endMK)){
			if (endMK != null) {
				endMK.hideInfoWindow();
			}
		} else {
			if(!isStartRoute){
				jddest = 0;
				wddest = 0;
				jddest = marker.getPosition().longitude;
				wddest = marker.getPosition().latitude;
				// The tapped car park marker is replaced by endMK at the same position. A previous
				// endMK is turned back into a car park marker by resetMarker, so the old park
				// stays visible when the destination changes.
				marker.remove();
				if(endMK!=null){
					resetMarker(endMK);
				}
				endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd))
						.position(new LatLng(wddest, jddest)).title("终点"));
				Toast.makeText(CarParkQueryActivity.this, "请点击查询路径按钮", Toast.LENGTH_SHORT).show();
			}else{
				marker.hideInfoWindow();
			}
		}
	}
	
	/**
	 * Restores a car park look, but always with the tb_tcc icon whatever the park's lx, and with a
	 * prompt title instead of the park details.
	 */
	private void resetMarker(Marker marker) {
		marker.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.tb_tcc));
		marker.setAnchor(0.5f, 0.0f);
		marker.setDraggable(true);
		marker.setTitle("点击设为终点");
	}
	
	/**
	 * Asks for "lbs" updates at 2000 ms or 10 m intervals; the first fix that reaches handler
	 * stops them.
	 */
	private void initLoacation() {
		location = null;
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates("lbs",
				2000, 10, this);
		 // This is a 10-second watchdog. locationRunnable reports failure only if no fix has
		 // arrived since this request.
		 timeoutHandler.postDelayed(locationRunnable, 10000);// 10秒后检查是否已定位
		WaitDialog.showDialog(this, "正在获取当前位置...");
	}

	/**
	 * Fetches a server route through RoutinAsyncTask, converts its Coords into locationPoint, and
	 * draws it between the current start and destination with drawLine. Parser errors are shown as
	 * a toast, and the dialog is hidden in every case.
	 */
	private void getRouteList(String[] params) {
		WaitDialog.showDialog(this, "正在获取规划路径...");
		routingAsynctask = new RoutinAsyncTask(CarParkQueryActivity.this, params,
				new RoutinAsyncTask.OnLoadCompleteListener() {
					@Override
					public void onloadComplete(String jsonString) {
						try {
							routeList = parserRouteList(jsonString);
							getJdAndWdFromList(routeList);
							drawLine(jdsrc, wdsrc, jddest, wddest);
						} catch (JSONException e) {
							Toast.makeText(CarParkQueryActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						} catch (NetworkException e) {
							e.printStackTrace();
						}
						WaitDialog.hideDialog(CarParkQueryActivity.this);
					}
				});
		routingAsynctask.execute();
	}
	
	/**
	 * Coords holds comma-separated pairs of space-separated numbers, the first going to "jd" and
	 * the second to "wd". For example, "122.1 30.0,122.2 30.1" gives about (122.10435, 29.99775)
	 * and (122.20435, 30.09775). locationPoint is cleared only when the list is non-empty, so an
	 * empty route leaves the previous points in place.
	 */
	private void getJdAndWdFromList(List<Route> list) {
		if (list != null && list.size() > 0) {
			if (locationPoint != null) {
				locationPoint.clear();
			}
			for (int i = 0; i < list.size(); i++) {
				String coord = list.get(i).getCoords();
				if (coord != null && !coord.equals("")) {
					String[] coords = coord.split(",");
					if (coords != null && coords.length > 0) {
						for (int j = 0; j < coords.length; j++) {
							String[] jdwd = coords[j].split(" ");
							if (jdwd != null) {
								double d_jd = Double.valueOf(jdwd[0])
										+ (0.00435);
								double d_wd = Double.valueOf(jdwd[1])
										+ (-0.00225);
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
	}
	
	/**
	 * This only sends message 0 when location is still null. timeoutHandler then hides the dialog and
	 * stops location updates.
	 */
	private Runnable locationRunnable = new Runnable() {// 创建一个Runnable接口的子类
		@Override
		public void run() {
			if (location == null) {
				timeoutHandler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Acts only on what 0. stopLocation releases the manager, so a fix that arrives late cannot
	 * start the start-point flow.
	 */
	private Handler timeoutHandler = new Handler() {// 创建Handler对象
		@Override
		public void handleMessage(Message msg) {// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
			switch (msg.what) {// 获取msg中what的值
			case 0:
				WaitDialog.hideDialog(CarParkQueryActivity.this);
				Toast.makeText(CarParkQueryActivity.this, "定位失败", 500)
						.show();
				stopLocation();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Follows the same rules as parserCarParkList, but reads the "list" array; absent or JSON-null
	 * fields become "".
	 */
	private List<Route> parserRouteList(String jsonString) throws JSONException,
			NetworkException {
		List<Route> routelist = new ArrayList<Route>();
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		} else {
			JSONObject json = new JSONObject(jsonString);
			boolean result = json.getBoolean("result");
			if (!result) {
				throw new JSONException("未查询到相应线路！");
			} else {
				JSONArray jarry = json.getJSONArray("list");
				if (jarry != null && jarry.length() > 0) {
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject nodeObj = jarry.getJSONObject(i);
						Route r = new Route();
						r.setName(nodeObj.isNull("Name") ? "" : nodeObj
								.getString("Name"));
						r.setTurn(nodeObj.isNull("Turn") ? "" : nodeObj
								.getString("Turn"));
						r.setLength(nodeObj.isNull("Length") ? "" : nodeObj
								.getString("Length"));
						r.setLengthText(nodeObj.isNull("LengthText") ? ""
								: nodeObj.getString("LengthText"));
						r.setSumLength(nodeObj.isNull("SumLength") ? "" : nodeObj
								.getString("SumLength"));
						r.setSumLengthText(nodeObj.isNull("SumLengthText") ? ""
								: nodeObj.getString("SumLengthText"));
						r.setTime(nodeObj.isNull("Time") ? "" : nodeObj
								.getString("Time"));
						r.setTimeText(nodeObj.isNull("TimeText") ? "" : nodeObj
								.getString("TimeText"));
						r.setSumTime(nodeObj.isNull("SumTime") ? "" : nodeObj
								.getString("SumTime"));
						r.setSumTimeText(nodeObj.isNull("SumTimeText") ? ""
								: nodeObj.getString("SumTimeText"));
						r.setEdges(nodeObj.isNull("Edges") ? "" : nodeObj
								.getString("Edges"));
						r.setCoords(nodeObj.isNull("Coords") ? "" : nodeObj
								.getString("Coords"));
						routelist.add(r);
					}
				}
			}
			return routelist;
		}
	}
	
	/**
	 * Clears every overlay, including car park markers, then redraws the start and end markers and
	 * green width-8 segments. For n vertices it draws n+1 segments: with three vertices, start–v0,
	 * v0–v1, v1–v2 and v2–end. With none, only the two markers remain.
	 */
	private void drawLine(double curJd, double curWd, double endJd, double endWd) {
		aMap.clear();
		LatLng lstart = new LatLng(curWd, curJd);
		LatLng lend = new LatLng(endWd, endJd);
		startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd))
				.position(lstart).title("起点"));
		endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd))
				.position(lend).title("终点"));
		for (int i = 0; i < locationPoint.size(); i++) {
			double jd0 = Double.valueOf(locationPoint.get(i).get("jd"));
			double wd0 = Double.valueOf(locationPoint.get(i).get("wd"));
			if (i == 0) {
				Polyline plstart = aMap.addPolyline(new PolylineOptions()
				.add(new LatLng(curWd, curJd),
						new LatLng(wd0, jd0)).color(Color.GREEN));
				plstart.setWidth(8);
			}
			if (i + 1 < locationPoint.size()) {
				double jd1 = Double.valueOf(locationPoint.get(i+1).get("jd"));
				double wd1 = Double.valueOf(locationPoint.get(i+1).get("wd"));
				polyline = aMap.addPolyline(new PolylineOptions()
						.add(new LatLng(wd0, jd0),
								new LatLng(wd1, jd1)).color(Color.GREEN));
				polyline.setWidth(8);
			}
			if (i == locationPoint.size() - 1) {
				Polyline plend = aMap.addPolyline(new PolylineOptions()
				.add(new LatLng(wd0, jd0),
						new LatLng(endWd, endJd)).color(Color.GREEN));
				plend.setWidth(8);
			}
		}
		WaitDialog.hideDialog(CarParkQueryActivity.this);
	}

	/**
	 * Returning false keeps the map's default handling, which shows the marker's info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		
	}

	/**
	 * Acts only after the start button. Each tap replaces the start marker and opens its info
	 * window, but jdsrc and wdsrc change only when that window is tapped in onInfoWindowClick.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (isClickStart) {
			if (startMk != null) {
				startMk.remove();
				startMk = null;
			}
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd))
					.position(latLng).title("点击选择为起点"));
			startMk.showInfoWindow();
		}
	}

	/**
	 * For the query button: with no start it begins locating; with a start but no destination it
	 * prompts; with both it opens the mode dialog preselected with the last routeType. Refresh
	 * reloads the car parks, and through clearData that drops every chosen point.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_auto: // 自动定位
			initLoacation();
			break;
		case R.id.bt_qidian: // 手动点起点
			startImagePoint();
			break;
		case R.id.bt_chaxun: // 查询路径
			if (jdsrc == 0) {
				initLoacation();
			} else if (jddest == 0) {
				Toast.makeText(CarParkQueryActivity.this, "请点击地图上的图标选择终点", Toast.LENGTH_SHORT)
						.show();
			} else {
				tmd = new TrafficModeDialog(CarParkQueryActivity.this,
						R.style.traffic_mode_dialog, listener);
				tmd.show();
				if(routeType==1){
					tmd.setBus();
				}else if(routeType==2){
					tmd.setCar();
				}else{
					tmd.setWalk();
				}
			}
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
	
	/**
	 * LatLonPoint takes latitude first, so wdsrc and wddest come before the longitudes.
	 */
	private void startRoute() {
		isStartRoute = true;
		LatLonPoint startPoint = new LatLonPoint(wdsrc, jdsrc);
		LatLonPoint endPoint = new LatLonPoint(wddest, jddest);
		searchRouteResult(startPoint, endPoint);
	}
	
	private void startImagePoint() {
		Toast.makeText(CarParkQueryActivity.this, "请在地图上选择起点", Toast.LENGTH_SHORT).show();
		isClickStart = true;
	}
	
	/**
	 * The null check lets both the timeout path and onDestroy call this; the field is set to null
	 * afterwards, so the next initLoacation gets a fresh instance.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(CarParkQueryActivity.this);
			locationManager.destory();
		}
		locationManager = null;
	}
	
	/**
	 * Because aMap.clear removes every marker, the marker references are set to null along with
	 * all selections, so a reloaded list starts with no start, no destination and no route in
	 * progress.
	 */
	private void clearData(){
		if (aMap != null) {
			aMap.clear();
		}
		if(locationPoint!=null){
			locationPoint.clear();
		}
		cpList = null;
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
	
	/**
	 * Each of these three methods sets the routeType that searchRouteResult dispatches on, plus
	 * that mode's query value.
	 */
	private void busRoute() {
		routeType =1;
		busMode= RouteSearch.BusDefault;
	}
	
	private void drivingRoute() {
		routeType =2;
		drivingMode= 1;
	}
	
	private void walkRoute() {
		routeType =3;
		walkMode= 1;
	}
	
	/**
	 * routeType only ever holds 1, 2 or 3 here, so exactly one asynchronous query is sent. Its
	 * result arrives on the matching callback, which hides this dialog.
	 */
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		WaitDialog.showDialog(CarParkQueryActivity.this,"正在请求路径规划...");
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
					"舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode,
					null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * With errorCode 0 and at least one path, it clears the whole map, car park markers included,
	 * and draws only the first path, zooming to fit it. Any other code shows a network toast.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
						busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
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

	/**
	 * Follows the same pattern as onBusRouteSearched for the first driving path.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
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

	/**
	 * Follows the same pattern as onBusRouteSearched for the first walking path.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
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
	
	/**
	 * 交通方式选择
	 */
	public TrafficModeDialog.ModeDialogListener listener = new TrafficModeDialog.ModeDialogListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_bus || v.getId() == R.id.im_bus
					|| v.getId() == R.id.tv_bus) {
				if (tmd != null) {
					tmd.setBus();
					tmd.dismiss();
					tmd=null;
					busRoute();
					startRoute();
				}
			} else if (v.getId() == R.id.ll_car || v.getId() == R.id.im_car
					|| v.getId() == R.id.tv_car) {
				if (tmd != null) {
					tmd.setCar();
					tmd.dismiss();
					tmd=null;
					drivingRoute();
					startRoute();
				}
			} else if (v.getId() == R.id.ll_walk || v.getId() == R.id.im_walk
					|| v.getId() == R.id.tv_walk) {
				if (tmd != null) {
					tmd.setWalk();
					tmd.dismiss();
					tmd=null;
					walkRoute();
					startRoute();
				}
			}
		}
	};
	
	private final String URL = Constants.SERVER + "/ajaxFzjcAppJk_queryParkInfo.action";
	/**
	 * Sends params as query parameters. On success it hides the dialog first, decodes the body
	 * with the platform's default charset, then clears, parses and draws markers. On failure it
	 * shows a retry toast.
	 */
	private void getData(String url) {
		WaitDialog.showDialog(this, "正在请求数据...");
		RequestParams param = new RequestParams();
		param.put("selectPage", params[0]);
		param.put("pageSize", params[1]);
		param.put("mc", params[2]);
		HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				WaitDialog.hideDialog(CarParkQueryActivity.this);
				String response = new String(responseBody);
				try {
					clearData();
					cpList = parserCarParkList(response);
					LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);// 纬度，经度
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							ZHOUSHAN, 14));
					addMarkersToMap();
					Toast.makeText(CarParkQueryActivity.this, "查询成功",
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(CarParkQueryActivity.this,
							e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(CarParkQueryActivity.this, "获取数据失败，请重试", 500).show();
				WaitDialog.hideDialog(CarParkQueryActivity.this);
			}
		});

	}

}
