/*
 * Shows passenger wharves on a map and plans a route from a chosen start point to one of them. On
 * creation the map is centred and wired to this activity's listeners, and getData fetches the
 * wharf list over HTTP. The parsed wharves are drawn as markers. The start point comes from an
 * AMap network location fix or from a tap on the map confirmed through the start marker's info
 * window. Tapping a wharf's info window makes it the destination. The query button then opens a
 * travel-mode dialog, whose choice starts an asynchronous RouteSearch; the matching callback
 * clears the map and draws the first path. All of these steps share the coordinate fields and
 * marker references, and clearData resets them before each data load.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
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
import com.fendavik.zhoushanapp.bean.PassengerTransportation;
import com.fendavik.zhoushanapp.bean.Route;
import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.net.HttpUtil;
import com.fendavik.zhoushanapp.task.PassengerTranstationAsyncTask;
import com.fendavik.zhoushanapp.task.RoutinAsyncTask;
import com.fendavik.zhoushanapp.utils.TrafficModeDialog;
import com.fendavik.zhoushanapp.utils.WaitDialog;
import com.fendavik.zhoushanapp.utils.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, map events, location fixes and route results, so all
 * callbacks read and write the same fields.
 */
public class PassengerShipQuerActivity extends Activity implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMapLocationListener,RouteSearch.OnRouteSearchListener {
	private TextView top_title,tv_refresh;
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout rl_back;
	private Button bt_start,bt_auto,bt_route;
	/**
	 * Wharves from the last successful load, already filtered by parserPTdata; null until data
	 * arrives and again after clearData.
	 */
	private List<PassengerTransportation> ptList;
	private PassengerTranstationAsyncTask passengerTranstationAsyncTask;
	private List<Route> routeList;
	private RoutinAsyncTask routingAsynctask;
	private LocationManagerProxy locationManager;
	private AMapLocation location;
	private Polyline polyline;
	/**
	 * Parsed route points as maps with "jd" and "wd" string values, already shifted by the same
	 * offsets as the wharf markers; drawLine reads them in order.
	 */
	private List<Map<String, String>> locationPoint;
	/**
	 * Start and destination longitude and latitude. Zero means not chosen, and onClick tests for
	 * zero to decide whether to locate first or ask for a destination.
	 */
	double jdsrc = 0,wdsrc = 0,jddest = 0,wddest = 0;
	private Double geoLat;
	private Double geoLng;
	private Marker startMk;
	private Marker endMK;
	/**
	 * True after the start button is pressed; while true, each map tap moves the start marker.
	 * Clicking any info window sets it back to false.
	 */
	private boolean isClickStart = false;
	/**
	 * 1 selects bus, 2 driving and 3 walking in searchRouteResult; onClick also uses it to
	 * preselect the last mode in the dialog.
	 */
	private int routeType = 1;
	private int busMode = RouteSearch.BusDefault;// 公交默认模式
	private int drivingMode = RouteSearch.DrivingDefault;// 驾车默认模式
	private int walkMode = RouteSearch.WalkDefault;// 步行默认模式
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	private RouteSearch routeSearch;
	/**
	 * Set by startRoute and cleared only by clearData; while true, wharf info-window clicks no
	 * longer change the destination.
	 */
	private boolean isStartRoute =false;
	/**
	 * Non-null only while the mode dialog is showing; the listener checks it so a second click
	 * after dismissal does nothing.
	 */
	private TrafficModeDialog tmd;
	private final String URL = Constants.SERVER + "/ajaxFzjcAppJk_queryKyxx.action";
	/**
	 * Each mode is matched by three view ids, the row, its icon and its label, so a tap anywhere
	 * on the row selects it.
	 */
	public TrafficModeDialog.ModeDialogListener listener = new TrafficModeDialog.ModeDialogListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.ll_bus||v.getId() == R.id.im_bus||v.getId() == R.id.tv_bus){
				if(tmd!=null){
					tmd.setBus();
					tmd.dismiss();
					// Cleared before the route starts so a repeated click can't dismiss the dialog
					// or search again.
					tmd = null;
					busRoute();
					// busRoute only sets the mode fields; startRoute must follow because it reads
					// routeType and the stored coordinates.
					startRoute();
				}
				
			}else if(v.getId() == R.id.ll_car||v.getId() == R.id.im_car||v.getId() == R.id.tv_car){
				if(tmd!=null){
					tmd.setCar();
					tmd.dismiss();
					tmd = null;
					drivingRoute();
					startRoute();
				}
			}else if(v.getId() == R.id.ll_walk||v.getId() == R.id.im_walk||v.getId() == R.id.tv_walk){
				if(tmd!=null){
					tmd.setWalk();
					tmd.dismiss();
					tmd = null;
					walkRoute();
					startRoute();
				}
			}
		}
	};

	/**
	 * Receives fixes forwarded by onLocationChanged and turns the first one into the start point.
	 * It is created during field setup, which runs on the UI thread, so its marker and camera work
	 * happens there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Stored so locationRunnable can see that a fix arrived.
			location = (AMapLocation) msg.obj;
			geoLat = location.getLatitude();
			geoLng=location.getLongitude();
			jdsrc = geoLng;
			wdsrc = geoLat;
			// A non-null location also stops the 10 s timeout in locationRunnable from reporting failure.
			locationManager.removeUpdates(PassengerShipQuerActivity.this);
			WaitDialog.hideDialog(PassengerShipQuerActivity.this);
			Toast.makeText(PassengerShipQuerActivity.this, "定位成功", Toast.LENGTH_SHORT).show();
			// Drops any earlier start marker so only one start marker is on the map.
			if(startMk!=null){
				startMk.remove();
				startMk = null;
			}
			LatLng ll = new LatLng(wdsrc, jdsrc);
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.tb_qd)).position(ll)
					.title("点击选择为起点"));
			startMk.showInfoWindow();
			// Centres on the fix at zoom 14.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 14));
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_car_query);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("船运查询");
		rl_back = (RelativeLayout)findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		mapView = (MapView)findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		bt_start = (Button)findViewById(R.id.bt_qidian);
		bt_auto = (Button)findViewById(R.id.bt_auto);
		bt_route = (Button)findViewById(R.id.bt_chaxun);
		tv_refresh = (TextView)findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		bt_start.setOnClickListener(this);
		bt_auto.setOnClickListener(this);
		bt_route.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		locationPoint = new ArrayList<Map<String,String>>();
		// init must run before getData because the load callback uses aMap.
		init();
		getData(URL);
	}


	/**
	 * Guarded by the null check so the map is fetched and configured only once.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	/**
	 * Loads the wharves through PassengerTranstationAsyncTask instead of HTTP; its completion
	 * steps match getData's onSuccess.
	 */
	private void getPassengerTranstationLsit(){
		WaitDialog.showDialog(this, "正在请求数据...");
		passengerTranstationAsyncTask = new PassengerTranstationAsyncTask(this,
				new PassengerTranstationAsyncTask.OnLoadCompleteListener() {
			@Override
			public void onloadComplete(String jsonString) {
				try{
					PassengerShipQuerActivity.this.clearData();
					ptList = parserPTdata(jsonString);
					// Same fixed centre as setUpMap, but closer at zoom 14 once wharves are shown.
					LatLng ZHOUSHAN = new LatLng(30.017999,122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();
					Toast.makeText(PassengerShipQuerActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e){
					Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
				}
				WaitDialog.hideDialog(PassengerShipQuerActivity.this);
			}
		});
		passengerTranstationAsyncTask.execute();
	}
	/**
	 * Turns the server JSON into wharves. An empty body or a false "result" throws a JSONException
	 * whose message the caller shows as a toast. A missing "result" or "poList" key also throws
	 * from getBoolean or getJSONArray. Null fields become empty strings, and only entries whose LX
	 * is "03" are kept, so the list may be empty even when the server returns data.
	 */
	private List<PassengerTransportation> parserPTdata(String jsonString) throws JSONException, NetworkException {
		if(jsonString == null || jsonString.equals("")){
			throw new JSONException("返回数据异常");
		}
		List<PassengerTransportation> list = new ArrayList<PassengerTransportation>();
		JSONObject json = new JSONObject(jsonString);
		boolean result = json.getBoolean("result");
		if(!result){
			throw new JSONException("未查询到站点信息！");
		}
		JSONArray jarry = json.getJSONArray("poList");
		if(jarry!=null&&jarry.length()>0){			
			for(int i = 0; i<jarry.length(); i++){
				JSONObject nodeObj = jarry.getJSONObject(i);
				PassengerTransportation pt = new PassengerTransportation();
				pt.setBh(nodeObj.isNull("BH")?"":nodeObj.getString("BH"));
				pt.setMc(nodeObj.isNull("MC")?"":nodeObj.getString("MC"));
				pt.setLdbh(nodeObj.isNull("LDBH")?"":nodeObj.getString("LDBH"));
				pt.setJd(nodeObj.isNull("JD")?"":nodeObj.getString("JD"));
				pt.setWd(nodeObj.isNull("WD")?"":nodeObj.getString("WD"));
				pt.setQy(nodeObj.isNull("QY")?"":nodeObj.getString("QY"));
				pt.setBz(nodeObj.isNull("BZ")?"":nodeObj.getString("BZ"));
				pt.setSjwd(nodeObj.isNull("SJDW")?"":nodeObj.getString("SJDW"));
				pt.setDwdz(nodeObj.isNull("DWDZ")?"":nodeObj.getString("DWDZ"));
				pt.setYzbm(nodeObj.isNull("YZBM")?"":nodeObj.getString("YZBM"));
				pt.setLxdh(nodeObj.isNull("LXDH")?"":nodeObj.getString("LXDH"));
				pt.setLx(nodeObj.isNull("LX")?"":nodeObj.getString("LX"));
				pt.setXh(nodeObj.isNull("XH")?"":nodeObj.getString("XH"));
				// The filter compares exact text, so "3" or " 03" would be dropped.
				if(pt.getLx().equals("03"))
					list.add(pt);
			}
		} else {
			return list;			
		}
		return list;		
	}
	/**
	 * Starts at the fixed centre with zoom 12 and registers this activity for every map event it
	 * handles. It also creates the RouteSearch that searchRouteResult uses.
	 */
	private void setUpMap() {
		LatLng ZHOUSHAN = new LatLng(30.017999,122.112213);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 12));
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}


	// 将查询到的站点加到地图上
	private void addMarkersToMap() {
		// Null or empty ptList adds nothing, leaving a cleared map.
		if(ptList!=null&&ptList.size()>0){
			for(int i = 0;i<ptList.size();i++){
				// A wharf without coordinates can't be placed on the map.
				if(ptList.get(i).getJd().equals("")||ptList.get(i).getWd().equals("")){
					continue;
				}
				MarkerOptions markerOption = new MarkerOptions();
				// Both coordinates are shifted by fixed offsets, the same ones getJdAndWdFromList
				// applies to route points. For example WD "30.0" and JD "122.0" become latitude
				// 29.99775 and longitude 122.00435. A non-numeric value throws
				// NumberFormatException, which the load callback catches and shows.
				LatLng latlng = new LatLng(Double.valueOf(ptList.get(i).getWd())+(-0.00225), Double.valueOf(ptList.get(i).getJd())+0.00435);
				markerOption.position(latlng);
				// Anchored at the top centre, unlike the start and end markers, which are anchored
				// at the bottom centre.
				markerOption.anchor(0.5f, 0.0f);
				markerOption.draggable(true);
				// The snippet tells the user that tapping the info window makes this wharf the
				// destination; onInfoWindowClick treats any marker other than the start and end
				// markers this way.
				markerOption.title(ptList.get(i).getMc()).snippet("点击设为终点");
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.tb_cy));
				aMap.addMarker(markerOption);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Removes a pending timeout so it can't fire after the activity is gone; then location
		// updates are stopped.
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

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
	}

	@Override
	public void onLocationChanged(Location gpsLocation) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returning null here and in getInfoWindow leaves the map's default info window in use.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * Info-window taps drive the selection. On the start marker they confirm its position as the
	 * start. On the end marker they only hide the window. On any other marker, before routing has
	 * started, they make it the destination.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		isClickStart = false;
		if(marker.equals(startMk)){
			startMk.hideInfoWindow();
			jdsrc = 0;wdsrc = 0;
			// Reads the marker position, which is either the located fix or the tapped map point.
			jdsrc = startMk.getPosition().longitude;
			wdsrc = startMk.getPosition().latitude;
		} else if (marker.equals(endMK)){
			if(endMK != null){
				endMK.hideInfoWindow();
			}
		}
		else {
			if(!isStartRoute){
				jddest = 0;wddest = 0;
				jddest = marker.getPosition().longitude;
				wddest = marker.getPosition().latitude;
				// The wharf marker is replaced by a distinct end marker at the same spot.
				marker.remove();
				// The previous destination marker is restyled as a wharf so that wharf can be
				// chosen again.
				if(endMK!=null){
					resetMarker(endMK);
				}
				endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.tb_zd))
						.position(new LatLng(wddest, jddest)).title("终点"));
				Toast.makeText(this, "请点击查询路径按钮", Toast.LENGTH_SHORT).show();
			}
			else {
				marker.hideInfoWindow();
			}
			return;	
		}	
	}
	/**
	 * Gives a marker the wharf icon, the top-centre anchor and the destination prompt, matching
	 * addMarkersToMap apart from the title.
	 */
	private void resetMarker(Marker marker) {
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tb_cy));
		marker.setAnchor(0.5f,0.0f);
		marker.setDraggable(true);
		marker.setTitle("点击设为终点");
	}
	/**
	 * Starts network location with a 2000 ms interval and a 10 m minimum distance, and shows a
	 * wait dialog that handler or the timeout hides.
	 */
	private void initLoacation() {
		// Reset first so a fix from an earlier attempt doesn't stop the new timeout from reporting
		// failure.
		location = null;
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000, 10, this);
		// If no fix has arrived after 10 s, timeoutHandler hides the dialog and stops locating.
		timeoutHandler.postDelayed(locationRunnable, 10000);
		WaitDialog.showDialog(PassengerShipQuerActivity.this, "正在获取当前位置...");
	}

	/**
	 * Null fixes are ignored; others are passed to handler as the Message object.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation!=null){
			Message msg = new Message();
			msg.obj = aMapLocation;
			if(handler!=null){
			handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Fetches a server route for the given parameters, turns its coordinates into points and draws
	 * them between the stored start and destination. Any parse error is shown as a toast, and the
	 * dialog is hidden either way.
	 */
	private void getRouteList(String[] params) {
		WaitDialog.showDialog(this, "正在获取规划路径...");
		routingAsynctask = new RoutinAsyncTask(this,params,
				new RoutinAsyncTask.OnLoadCompleteListener() {
			@Override
			public void onloadComplete(String jsonString){
				try{
					routeList = parserRouteList(jsonString);
					getJdAndWdFromList(routeList);
					drawLine(jdsrc,wdsrc,jddest,wddest);
				} catch (Exception e){
					Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
				}
				WaitDialog.hideDialog(PassengerShipQuerActivity.this);	
			}
		});
		routingAsynctask.execute();
	}
	/**
	 * Each Route's Coords holds comma-separated points, each as longitude and latitude split by a
	 * space. For example "122.1 30.0,122.2 30.1" gives two points, shifted to 122.10435/29.99775
	 * and 122.20435/30.09775. A null or empty list leaves locationPoint as it was.
	 */
	private void getJdAndWdFromList(List<Route> list) {
		if(list!=null&&list.size()>0){
			if(locationPoint!=null){
				// Cleared only when there is new data, so points don't build up across calls.
				locationPoint.clear();
			}
			for(int i = 0; i<list.size(); i++){
				String coord = list.get(i).getCoords();
				if(coord==null||coord.equals("")){
					continue;
				} else {
					String[] coords = coord.split(",");
					if(coords!=null&&coords.length>0){
						for(int j = 0; j<coords.length; j++){
							String[] jdwd = coords[j].split(" ");
							if(jdwd!=null){
								double d_jd = Double.valueOf(jdwd[0])+0.00435;
								double d_wd = Double.valueOf(jdwd[1])+(-0.00225);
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
	 * Clears the map and redraws the start and end markers, then green 8-pixel segments from the
	 * start through every point to the end. With two points, i = 0 draws start to p0 and p0 to p1,
	 * and i = 1 draws p1 to the end, so n points give n + 1 segments. With no points only the
	 * markers are drawn.
	 */
	private void drawLine(double curJd, double curWd, double endJd,
			double endWd) {
		// Clearing also removes the wharf markers, and startMk and endMK are replaced by the new
		// markers.
		aMap.clear();
		LatLng lstart = new LatLng(curWd, curJd);
		LatLng lend = new LatLng(endWd, endJd);
		startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.tb_qd)).position(lstart)
				.title("起点"));
		endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.tb_zd))
						.position(lend).title("终点"));	
		
		// A single point triggers both the first and last branches, giving start to point and
		// point to end.
		for(int i = 0; i<locationPoint.size(); i++){
			double jd0 = Double.valueOf(locationPoint.get(i).get("jd"));
			double wd0 = Double.valueOf(locationPoint.get(i).get("wd"));
			if(i==0){
				Polyline plstart = aMap.addPolyline(new PolylineOptions()
				.add(new LatLng(curWd, curJd), new LatLng(wd0, jd0))
				.color(Color.GREEN));
				plstart.setWidth(8f);
			}
			if(i+1<locationPoint.size()){
				double jd1 = Double.valueOf(locationPoint.get(i+1).get("jd"));
				double wd1 = Double.valueOf(locationPoint.get(i+1).get("wd"));
				polyline = aMap.addPolyline(new PolylineOptions()
				.add(new LatLng(wd0, jd0), new LatLng(wd1, jd1))
				.color(Color.GREEN));
				polyline.setWidth(8f);
			}
			if(i==locationPoint.size()-1){
				Polyline plend = aMap.addPolyline(new PolylineOptions()
				.add(new LatLng(wd0, jd0), new LatLng(endWd, endJd))
				.color(Color.GREEN));
				plend.setWidth(8f);
			}
		}
		WaitDialog.hideDialog(this);
	}
	/**
	 * Parses the route JSON the same way parserPTdata does: an empty body or a false "result"
	 * throws with a message for the toast, and null fields become empty strings. Unlike the wharf
	 * list, every entry is kept.
	 */
	private List<Route> parserRouteList(String jsonString) throws JSONException, NetworkException {
		List<Route> routelist = new ArrayList<Route>();
		if(jsonString == null || jsonString.equals("")){
			throw new JSONException("返回数据异常");
		}
		JSONObject json = new JSONObject(jsonString);
		boolean result = json.getBoolean("result");
		if(!result){
			throw new JSONException("未查询到相应线路！");
		}
		JSONArray jarry = json.getJSONArray("list");
		if(jarry!=null&&jarry.length()>0){			
			for(int i = 0; i<jarry.length(); i++){
				JSONObject nodeObj = jarry.getJSONObject(i);
				Route r = new Route();
				r.setName(nodeObj.isNull("Name")?"":nodeObj.getString("Name"));
				r.setTurn(nodeObj.isNull("Turn")?"":nodeObj.getString("Turn"));
				r.setLength(nodeObj.isNull("Length")?"":nodeObj.getString("Length"));
				r.setLengthText(nodeObj.isNull("LengthText")?"":nodeObj.getString("LengthText"));
				r.setSumLength(nodeObj.isNull("SumLength")?"":nodeObj.getString("SumLength"));
				r.setSumLengthText(nodeObj.isNull("SumLengthText")?"":nodeObj.getString("SumLengthText"));
				r.setTime(nodeObj.isNull("Time")?"":nodeObj.getString("Time"));
				r.setTimeText(nodeObj.isNull("TimeText")?"":nodeObj.getString("TimeText"));
				r.setSumTime(nodeObj.isNull("SumTime")?"":nodeObj.getString("SumTime"));
				r.setSumTimeText(nodeObj.isNull("SumTimeText")?"":nodeObj.getString("SumTimeText"));
				r.setEdges(nodeObj.isNull("Edges")?"":nodeObj.getString("Edges"));
				r.setCoords(nodeObj.isNull("Coords")?"":nodeObj.getString("Coords"));
				routelist.add(r);
			}
		} else {
			return routelist;			
		}
		return routelist;		
	}
	/**
	 * Only acts while isClickStart is set. It moves the start marker to the tapped point and opens
	 * its info window, and the tap on that window confirms the position.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if(isClickStart){
			if(startMk!=null){
				startMk.remove();
				startMk = null;
			}
			 startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.tb_qd)).position(latLng)
					.title("点击选择为起点"));
			startMk.showInfoWindow();			
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.bt_auto:
			initLoacation();
			break;
		case R.id.bt_qidian:
			startImagePoint();
			break;
		case R.id.bt_chaxun:

			// Without a start point, pressing query starts locating instead of asking.
			if(jdsrc==0){
				initLoacation();
			}
			else{
				if(jddest==0){
					Toast.makeText(this, "请点击地图上的图标选择终点", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog reports the chosen mode through listener, which starts the
					// search.
					tmd = new TrafficModeDialog(PassengerShipQuerActivity.this, R.style.traffic_mode_dialog,listener);
					tmd.show();
					if(routeType==1){
						tmd.setBus();
					}else if(routeType==2){
						tmd.setCar();
					}else{
						tmd.setWalk();
					}
					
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
	 * Uses the stored coordinates as they are, so both points must already be set, as onClick
	 * checks before opening the dialog.
	 */
	private void startRoute() {
		isStartRoute = true;
		LatLonPoint startPoint = new LatLonPoint(wdsrc, jdsrc);
		LatLonPoint endPoint = new LatLonPoint(wddest, jddest); 
		searchRouteResult(startPoint,endPoint);
	}


	/**
	 * Only arms isClickStart; onMapClick places the marker.
	 */
	private void startImagePoint() {
		Toast.makeText(this, "请在地图上选择起点", Toast.LENGTH_SHORT).show();
		isClickStart = true;
	}
	/**
	 * Stops updates and releases the proxy. The field is set to null even when it already was, so
	 * a later initLoacation gets a fresh instance.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
	/**
	 * Resets the map, parsed data, coordinates, markers and flags before new wharf data is drawn.
	 * A route search then needs a new start and destination.
	 */
	private void clearData() {
		if(aMap!=null){
		aMap.clear();
		}
		if(locationPoint!=null){
			locationPoint.clear();
		}
		ptList = null;
		routeList = null;
		jdsrc = 0;wdsrc = 0;jddest = 0;wddest = 0;
		// Only the references are dropped here, because aMap.clear has already removed the
		// markers.
		startMk = null;endMK = null;
		isClickStart = false;
		isStartRoute =false;
	}
	/**
	 * 公交路径规划
	 */
	private void busRoute() {
		// Mode values are stored for searchRouteResult; routeType also sets the dialog's
		// preselection next time.
		routeType = 1;
		busMode = RouteSearch.BusDefault;
	}

	/**
	 * 驾车路径规划
	 */
	private void drivingRoute() {
		routeType = 2;
		drivingMode = 1;
	}

	/**
	 * 步行路径规划
	 */
	private void walkRoute() {
		routeType = 3;
		walkMode = 1;
	}

	/**
	 * 开始搜索路径规划方案
	 */
	private void searchRouteResult(LatLonPoint startPoint,LatLonPoint endPoint) {
		// Each result callback hides this dialog.
		WaitDialog.showDialog(this, "正在请求路径规划...");
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		// routeType chooses which of the three queries is sent; each result comes back to the
		// matching on*RouteSearched method.
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
					"舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,
					null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * rCode 0 counts as success. The first returned path is drawn after clearing the map, so the
	 * wharf markers disappear until the next refresh. Any other code shows a network error toast.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		WaitDialog.hideDialog(this);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				// Clearing removes the wharf, start and end markers before the overlay adds its
				// own markers and lines.
				aMap.clear();
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap,
						busPath, busRouteResult.getStartPos(),
						busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				// Moves the camera to fit the whole path.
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
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap,
						drivePath, driveRouteResult.getStartPos(),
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

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		WaitDialog.hideDialog(this);
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
						walkPath, walkRouteResult.getStartPos(),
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
	 * Runs 10 s after initLoacation; a null location at that time means no fix arrived and the
	 * failure path runs.
	 */
	private Runnable locationRunnable = new Runnable() { 
		@Override 
		public void run() { 
			if(location==null){
				timeoutHandler.sendEmptyMessage(0);
			}
		} 
	}; 
	/**
	 * Only what = 0 is handled: it hides the wait dialog, reports failure and stops locating.
	 */
	private Handler timeoutHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				WaitDialog.hideDialog(PassengerShipQuerActivity.this);
				Toast.makeText(PassengerShipQuerActivity.this, "定位失败", 500).show();
				stopLocation();
				break;
			}
		};
	};
	/**
	 * Fetches the wharf list with HttpUtil and shows a wait dialog until the response or failure
	 * arrives.
	 */
	private void  getData(String url){
		WaitDialog.showDialog(PassengerShipQuerActivity.this, "正在请求数据...");

		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				WaitDialog.hideDialog(PassengerShipQuerActivity.this);
				// Decoded with the platform default charset.
				String response = new String(responseBody);
				try{
					// Clears the map and selection before parsing, so a failed parse leaves an
					// empty map with the error toast.
					PassengerShipQuerActivity.this.clearData();
					ptList = parserPTdata(response);
					LatLng ZHOUSHAN = new LatLng(30.017999,122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();
					Toast.makeText(PassengerShipQuerActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e){
					Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
				}					

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(PassengerShipQuerActivity.this, "获取数据失败，请重试", 500).show();
				WaitDialog.hideDialog(PassengerShipQuerActivity.this);	
			}
		});
	
		
	}
	 /**
	  * On back, the activity finishes and plays the slide animation; false is returned for every
	  * key.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if(keyCode == KeyEvent.KEYCODE_BACK){
		    finish();
		    overridePendingTransition(R.anim.left_in, R.anim.right_out);
		   }
		    return false;    
		}
}
