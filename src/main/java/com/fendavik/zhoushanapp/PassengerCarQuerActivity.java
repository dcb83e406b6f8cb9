/*
 * Shows passenger transport stations on an AMap 2D map and plans a route from a chosen start to a
 * chosen station. On creation and on refresh, getData fetches station JSON, parserPTdata keeps
 * entries with LX "02", and addMarkersToMap places offset markers after clearData has wiped the
 * map and selection state. The start comes from a one-shot location fix (initLoacation →
 * onLocationChanged → handler, with a 10-second timeout) or from a map tap after the start button.
 * The destination comes from tapping a station's info window. The query button opens
 * TrafficModeDialog, whose listener sets routeType and a mode, then startRoute runs an async
 * RouteSearch whose callback draws the first returned path. The coordinate fields
 * jdsrc/wdsrc/jddest/wddest hold 0 for "unset", and together with startMk, endMK, isClickStart and
 * isStartRoute they form the shared selection state.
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
 * The activity registers itself for every map, location and route-search callback it implements,
 * so these listeners all read and write the same instance fields; several of the callbacks are
 * left empty.
 */
public class PassengerCarQuerActivity extends Activity implements View.OnClickListener,
									AMap.OnMapClickListener,AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,AMap.OnMapLoadedListener,
									AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter, 
									AMapLocationListener,RouteSearch.OnRouteSearchListener{

	/**
	 * Station list endpoint, built on Constants.SERVER and requested both from onCreate and from
	 * the refresh button.
	 */
	private final String URL = Constants.SERVER + "/ajaxFzjcAppJk_queryKyxx.action";
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy locationManager;
	private TextView top_title;
	private RelativeLayout rl_back;
	private Button bt_start,bt_auto,bt_route;
	private Polyline polyline;
	private TextView tv_refresh;
	
	private RoutinAsyncTask routingAsynctask;
	private PassengerTranstationAsyncTask passengerTranstationAsyncTask;
	private AMapLocation location;
	private Marker startMk,endMK;
	private List<PassengerTransportation> ptList;//客运站点数据
	private List<Map<String, String>> locationPoint;//经纬度数据
	private List<Route> routeList;//路径信息
	/**
	 * jd is longitude and wd is latitude, which is why LatLng and LatLonPoint are always built as
	 * (wd, jd); a value of exactly 0.0 is read by onClick as "not chosen yet".
	 */
	double jdsrc=0.0,wdsrc=0.0,jddest=0.0,wddest=0.0;
	private Double geoLat,geoLng;
	private boolean isClickStart = false;//是否在地图上点选起点，默认否
	/**
	 * routeType decides which query searchRouteResult builds and which mode the dialog highlights;
	 * it keeps the last choice between queries.
	 */
	private int routeType=1, busMode=RouteSearch.BusDefault,drivingMode=RouteSearch.DrivingDefault, walkMode=RouteSearch.WalkDefault;//1代表bus，2代表car，3代表walk
	private RouteSearch routeSearch;
	private BusRouteResult busRouteResult;
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	private TrafficModeDialog tmd;
	/**
	 * Set by startRoute and reset only by clearData; while true, clicking a station's info window
	 * just hides it instead of picking a new destination.
	 */
	private boolean isStartRoute=false;

	
	/**
	 * Receives fixes posted by onLocationChanged; created on the main thread, so the marker and
	 * camera work below runs on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Making location non-null here stops locationRunnable from reporting a timeout when
			// it later fires.
			location = (AMapLocation) msg.obj;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			jdsrc = geoLng;
			wdsrc = geoLat;
			
			// Updates are removed after the first fix, so each press of the locate button yields
			// at most one fix.
			locationManager.removeUpdates(PassengerCarQuerActivity.this);
			WaitDialog.hideDialog(PassengerCarQuerActivity.this);
			Toast.makeText(PassengerCarQuerActivity.this, "定位成功",Toast.LENGTH_SHORT).show();
				
			if(startMk!=null){
				startMk.remove();
				startMk = null;
			}
			LatLng ll = new LatLng(wdsrc, jdsrc);
			// The new start marker opens its info window right away so the user can click it to
			// confirm the start; onInfoWindowClick then copies its position into jdsrc/wdsrc.
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).
					icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd)).
					position(ll).
					title("点击选择为起点"));
			startMk.showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 14));
		}
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_car_query);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("客运查询");
		
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.map);
		// MapView must get onCreate before getMap is used in init; onPause, onResume and onDestroy
		// below forward the rest of the lifecycle.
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
		// Created before any data arrives because clearData and getJdAndWdFromList call into it.
		locationPoint=new ArrayList<Map<String,String>>();
		
		// init must run before getData, since the success callback moves aMap's camera and adds
		// markers.
		init();
		
		getData(URL);//从外网获取
	}
	
	
	
	private void init() {
		// The null check makes setUpMap, and so listener registration and RouteSearch creation,
		// happen once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
	}


	private void getPassengerTranstationLsit() {
		WaitDialog.showDialog(this, "正在请求数据...");
		
		// Same load path as getData but through PassengerTranstationAsyncTask; the wait dialog is
		// hidden after both the success and the exception paths.
		passengerTranstationAsyncTask = new PassengerTranstationAsyncTask(this, new PassengerTranstationAsyncTask.OnLoadCompleteListener() {
			
			@Override
			public void onloadComplete(String jsonString) {
				try {
					// clearData runs before parsing, so a response that fails to parse still
					// leaves the map empty and the start and destination reset.
					clearData();
					
					//Passenger Transportation Parser
					ptList = parserPTdata(jsonString);
					
					LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					
					addMarkersToMap();
					
					Toast.makeText(PassengerCarQuerActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				WaitDialog.hideDialog(PassengerCarQuerActivity.this);
				}
			});
		passengerTranstationAsyncTask.execute();
	}
	/**
	 * 解析客运站点json数据
	 */
	private List<PassengerTransportation> parserPTdata(String jsonString) throws JSONException, NetworkException {
		// An empty or null body becomes a JSONException whose message the caller shows in a toast.
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		}
		
		List<PassengerTransportation> list = new ArrayList<PassengerTransportation>();
		
		JSONObject json = new JSONObject(jsonString);
		// getBoolean throws if "result" is absent, and a false value throws too, so only a
		// successful payload reaches the station list.
		boolean result = json.getBoolean("result");
		if(!result){
			throw new JSONException("未查询到站点信息！");
		}
		
		JSONArray jarry = json.getJSONArray("poList");

		if (jarry != null && jarry.length() > 0) {
			for (int i = 0; i < jarry.length(); i++) {
				JSONObject nodeObj = jarry.getJSONObject(i);
				PassengerTransportation pt = new PassengerTransportation();
				// Every field maps JSON null to "", so later calls such as getLx().equals("02")
				// and getJd().equals("") never see null.
				pt.setBh(nodeObj.isNull("BH") ? "" : nodeObj.getString("BH"));
				pt.setMc(nodeObj.isNull("MC") ? "" : nodeObj.getString("MC"));
				pt.setLdbh(nodeObj.isNull("LDBH") ? "" : nodeObj
						.getString("LDBH"));
				pt.setJd(nodeObj.isNull("JD") ? "" : nodeObj.getString("JD"));
				pt.setWd(nodeObj.isNull("WD") ? "" : nodeObj.getString("WD"));
				pt.setQy(nodeObj.isNull("QY") ? "" : nodeObj.getString("QY"));
				pt.setBz(nodeObj.isNull("BZ") ? "" : nodeObj.getString("BZ"));
				pt.setSjwd(nodeObj.isNull("SJDW") ? "" : nodeObj
						.getString("SJDW"));
				pt.setDwdz(nodeObj.isNull("DWDZ") ? "" : nodeObj
						.getString("DWDZ"));
				pt.setYzbm(nodeObj.isNull("YZBM") ? "" : nodeObj
						.getString("YZBM"));
				pt.setLxdh(nodeObj.isNull("LXDH") ? "" : nodeObj
						.getString("LXDH"));
				pt.setLx(nodeObj.isNull("LX") ? "" : nodeObj.getString("LX"));
				pt.setXh(nodeObj.isNull("XH") ? "" : nodeObj.getString("XH"));
				
				//客运站点是 LX=02
				if(pt.getLx().equals("02")){
					list.add(pt);
				}
			}
			return list;
		}

		return list;
	}
	
	private void setUpMap() {
		
		// Initial view at zoom 12; a successful station load moves to the same point at zoom 14.
		LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);//中心点舟山
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 12));
		
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		
		// searchRouteResult depends on this RouteSearch and its listener, so routes can be planned
		// only after setUpMap.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this); 	
	}
	
	/**
	 * A station with a JD or WD of "" can't be placed on the map and gets no marker.
	 */
	private void addMarkersToMap() {
		// Each station is shifted by -0.00225 in latitude and +0.00435 in longitude, the same
		// shift getJdAndWdFromList applies; for example WD "30.0", JD "122.0" places the marker at
		// (29.99775, 122.00435). A non-numeric JD or WD throws NumberFormatException, which the
		// caller's catch turns into a toast.
		if(ptList!=null&&ptList.size()>0){
			for(int i=0;i<ptList.size();i++){
				if(ptList.get(i).getJd().equals("")||ptList.get(i).getWd().equals("")){
					continue;
				}
				MarkerOptions markerOption = new MarkerOptions();
				 LatLng latlng = new LatLng(Double.valueOf(ptList.get(i).getWd())+(-0.00225), 
						 		Double.valueOf(ptList.get(i).getJd())+(0.00435));
				 markerOption.position(latlng);	
				 // Anchored at top-centre, while the start and end markers use bottom-centre (0.5,
				 // 1).
				 markerOption.anchor(0.5f, 0.0f);
				 markerOption.draggable(true);//设置可以拖动
				 // Any marker that is neither startMk nor endMK is treated by onInfoWindowClick as
				 // a station, and the snippet prompts the user to click it.
				 markerOption.title(ptList.get(i).getMc()).snippet("点击设为终点");
				 markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_kc));
				 aMap.addMarker(markerOption);
			}
		}
	}

    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The pending timeout is removed and location updates released so that neither fires after
		// the activity is destroyed.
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
	public void onLocationChanged(Location gpsLocation) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null fixes are ignored; a real fix is passed through handler, which does all the work.
		if (aMapLocation != null) {
			Message msg = new Message();
			msg.obj = aMapLocation;
			if(handler!=null){
			  handler.sendMessage(msg);
			}
		}
	}



	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from both adapter methods leaves the map to draw its default info window
		// with the title and snippet.
		return null;
	}



	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}



	@Override
	public void onInfoWindowClick(Marker marker) {
		// Any info-window click ends the tap-to-pick-start mode started by the start button.
		isClickStart = false;
		if(marker.equals(startMk)){
			startMk.hideInfoWindow();
			jdsrc=0;
			wdsrc=0;
			// The start is taken from the marker itself, so it works the same for a located fix
			// and for a tapped point.
			jdsrc = startMk.getPosition().longitude;
			wdsrc = startMk.getPosition().latitude;
		}else if(marker.equals(endMK)){
			if(endMK !=null)
			{
				endMK.hideInfoWindow();
			}
		}else{
			if(!isStartRoute){
			jddest=0;
			wddest=0;
			// The destination is the station marker's position, which already includes the display
			// offset added in addMarkersToMap.
			jddest = marker.getPosition().longitude;
			wddest = marker.getPosition().latitude;
			marker.remove();
			// The previous destination is restyled as a plain station marker; after endMK is
			// reassigned below it falls back into this else branch and can be picked again.
			if(endMK!=null){
				  resetMarker(endMK);
			}
			 endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).
					icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd)).
					position(new LatLng(wddest, jddest)).
					title("终点"));
			 
			 Toast.makeText(this, "请点击查询路径按钮", Toast.LENGTH_SHORT).show();
			}else{
			marker.hideInfoWindow();};
			
		};
		
	}
	
	/**
	 * Restores the station icon, top-centre anchor and drag flag, but sets the generic prompt as
	 * the title instead of the station name.
	 */
	private void resetMarker(Marker marker){
		 marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tb_kc));
		 marker.setAnchor(0.5f, 0f);
		 marker.setDraggable(true);//设置可以拖动
		 marker.setTitle("点击设为终点");
	}
	
	
	private void initLoacation(){
		// location is cleared so locationRunnable can tell whether a fix arrived; updates are
		// requested from the "lbs" provider every 2000 ms or 10 m, and the timeout is checked
		// after 10000 ms.
		location = null;
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		timeoutHandler.postDelayed(locationRunnable, 10000);
		WaitDialog.showDialog(this, "正在获取当前位置...");
	}

	private void getRouteList(String[] params) {
		WaitDialog.showDialog(this, "正在获取规划路径...");
		
		// Parses the route JSON, flattens its coordinates into locationPoint, then draws segments
		// between the current start and destination fields.
		routingAsynctask = new RoutinAsyncTask(this, params , new RoutinAsyncTask.OnLoadCompleteListener() {
			
			@Override
			public void onloadComplete(String jsonString) {
				try {
					routeList = parserRouteList(jsonString);
					getJdAndWdFromList(routeList);
					drawLine(jdsrc, wdsrc, jddest, wddest);
					
				} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				WaitDialog.hideDialog(PassengerCarQuerActivity.this);
				}
			});
		routingAsynctask.execute();
	}
	/**
	 * 从list里面获取jd,wd,并保存在locationPoint中
	 * @param list
	 */
	private void getJdAndWdFromList(List<Route> list){
	    // Each Route's Coords is a comma-separated list of "lon lat" pairs, and points from all
	    // routes are appended in order; for example "122.1 30.0,122.2 30.1" adds (122.10435,
	    // 29.99775) and (122.20435, 30.09775). A null or empty list leaves the previous points in
	    // place.
	    if(list!=null&&list.size()>0){
	    	if(locationPoint!=null){
	    	  locationPoint.clear(); 
	    	}
	    	for(int i=0;i<list.size();i++){
	    		String coord = list.get(i).getCoords();
	    		if(coord!=null && !coord.equals("")){
	    			String[] coords = coord.split(",");
	    			if(coords!=null&&coords.length>0){
	    				for(int j=0;j<coords.length;j++){
	    					// A pair without a space gives a one-element array, and reading
	    					// jdwd[1] then throws, which getRouteList's catch shows as a toast.
	    					String[] jdwd = coords[j].split(" ");
	    					if(jdwd!=null){
	    						//jd的数值做了修改
	    					  double d_jd = Double.valueOf(jdwd[0])+0.00435;
	    					  //wd的数值做了修改
	    					  double d_wd = Double.valueOf(jdwd[1])+(-0.00225);
	    						String jd = String.valueOf(d_jd);
	    						String wd =  String.valueOf(d_wd);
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
	 * 在地图上画线
	 * @param curJd
	 * @param curWd
	 * @param endJd
	 * @param endWd
	 */
	private void drawLine(double curJd,double curWd,double endJd,double endWd){
		//清空地图上之前添加的点和线
		aMap.clear();
		
		// The aMap.clear above also removes station markers, so only the new start and end markers
		// and the green width-8 segments remain: start→first point, each consecutive pair, and
		// last point→end. With three points that makes four segments; with none, only the two
		// markers are drawn.
		LatLng lstart = new LatLng(curWd, curJd);
		LatLng lend = new LatLng(endWd, endJd);
		
		startMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd))
					.position(lstart)
					.title("起点"));
			
	    endMK = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd))
					.position(lend)
					.title("终点"));
			
	   //画地图上的两点的起点与终点
	   for(int i=0;i<locationPoint.size();i++){
		
		   double jd0 = Double.valueOf(locationPoint.get(i).get("jd"));
		   double wd0 = Double.valueOf(locationPoint.get(i).get("wd"));
		  
		   if(i==0){
		     Polyline plstart= aMap.addPolyline(new PolylineOptions().add(new LatLng(curWd, curJd),
				new LatLng(wd0, jd0)).color(Color.GREEN));
		     plstart.setWidth(8);
		   }
			
		  if((i+1)<locationPoint.size()){
			 double jd1 = Double.valueOf(locationPoint.get(i+1).get("jd"));
			 double wd1 = Double.valueOf(locationPoint.get(i+1).get("wd"));
			
			 polyline = aMap.addPolyline(new PolylineOptions().add(new LatLng(wd0, jd0),
					new LatLng(wd1, jd1)).color(Color.GREEN));
			 polyline.setWidth(8);
		     }
		  if(i==locationPoint.size()-1){
			   Polyline plend= aMap.addPolyline(new PolylineOptions().add(new LatLng(wd0, jd0),
					   new LatLng(endWd, endJd)).color(Color.GREEN));
			     plend.setWidth(8);
		   }
		 } 
	    WaitDialog.hideDialog(this);
	}
	
	private List<Route> parserRouteList(String jsonString) throws JSONException, NetworkException {
		List<Route> routelist = new ArrayList<Route>();
		// Same contract as parserPTdata: an empty body, a missing or false "result", or a missing
		// "list" array throws, and each null field becomes "".
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		}
		JSONObject json = new JSONObject(jsonString);
		boolean result = json.getBoolean("result");
		if(!result){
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

			return routelist;
		}
		return routelist;
	}


	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the click unconsumed, so the map's default handling still shows
		// the info window that onInfoWindowClick reacts to.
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

	@Override
	public void onMapClick(LatLng latLng) {//latLng(纬度,经度)
			// Only active after the start button; each tap replaces the start marker, but
			// jdsrc/wdsrc change only when its info window is clicked.
			if(isClickStart){
				if(startMk!=null){
					startMk.remove();
					startMk = null;
				}
				startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).
						icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd)).
						position(latLng).
						title("点击选择为起点"));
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
			   // With no start yet, the query button starts locating instead; with a start but no
			   // destination it only prompts. The dialog opens once both are non-zero.
			   if(jdsrc==0){
				   initLoacation();
				   break;
			   }else if(jddest==0){
				   Toast.makeText(this, "请点击地图上的图标选择终点", Toast.LENGTH_SHORT).show();
				   break;
			   }
			   // The dialog is kept in tmd so the mode listener can dismiss it; the listener nulls
			   // it afterwards, so further clicks are ignored.
			   tmd = new TrafficModeDialog(this, R.style.traffic_mode_dialog, listener);
				 tmd.show();
				 if(routeType==1){
					 tmd.setBus();
				 }else if(routeType==2){
					 tmd.setCar();
				 }else{
					 tmd.setWalk();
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
	
	private void startRoute(){
		isStartRoute =true;
		// LatLonPoint takes latitude first, matching the (wd, jd) order used everywhere else.
		LatLonPoint startPoint = new LatLonPoint(wdsrc,jdsrc);
		LatLonPoint endPoint = new LatLonPoint(wddest,jddest);
		searchRouteResult(startPoint, endPoint);
	}
	
	
		
	private void startImagePoint(){
		Toast.makeText(this, "请在地图上选择起点", Toast.LENGTH_SHORT).show();
		isClickStart = true;
	}
	
		private void stopLocation(){
			// The null check makes repeated calls, from the timeout and again from onDestroy, do
			// nothing after the first release.
			if(locationManager!=null){
		    locationManager.removeUpdates(this);
	       	locationManager.destory();
        	}
	       	locationManager = null;
        }
	
	private Runnable locationRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reports a timeout only when no fix has arrived since initLoacation reset location to
			// null.
			if(location==null){
			  timeoutHandler.sendEmptyMessage(0);
			}
			
		}
	};
	
	private Handler timeoutHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// Message 0 is the location timeout: the wait dialog is closed and location updates
			// are released.
			switch (msg.what) {
            case 0:
	           WaitDialog.hideDialog(PassengerCarQuerActivity.this);
               Toast.makeText(PassengerCarQuerActivity.this, "定位失败", 500).show(); 
               stopLocation();
				break;
           default:
            	break;
			}
		};
	}; 
	
    public TrafficModeDialog.ModeDialogListener listener = new TrafficModeDialog.ModeDialogListener() {

		@Override
		public void onClick(View v) {
			// Each mode is matched by three ids (container, image, text), so clicking any part of
			// a mode's row selects it; the mode is stored before startRoute, because
			// searchRouteResult reads routeType and the mode fields.
			if(v.getId()==R.id.ll_bus||v.getId()==R.id.im_bus||v.getId()==R.id.tv_bus){
				if (tmd != null) {
					tmd.setBus();
					tmd.dismiss();
					tmd = null;
					busRoute();
					startRoute();
				}
				
			}else if(v.getId()==R.id.ll_car||v.getId()==R.id.im_car||v.getId()==R.id.tv_car){
				if(tmd!=null){
					tmd.setCar();
					tmd.dismiss();
					tmd = null;
					drivingRoute();
					startRoute();
				}
			}else if(v.getId()==R.id.ll_walk||v.getId()==R.id.im_walk||v.getId()==R.id.tv_walk){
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
	
	
	 /**
	  * 清除资源
	  */
    private void clearData(){
    	// The marker references are nulled because aMap.clear has already removed those markers
    	// from the map.
    	if(aMap!=null){
       	   aMap.clear();
    	}
   	   if(locationPoint!=null){
   	     locationPoint.clear();
   	   }
   	   ptList=null;
       routeList=null; 
   	   jdsrc=0.0;wdsrc=0.0;jddest=0.0;wddest=0.0;
   	   startMk=null;endMK=null;
   	   isClickStart=false;
   	   isStartRoute=false;
    }
    
    private void busRoute(){
        routeType=1;
        busMode = RouteSearch.BusDefault;
    }
    
    private void drivingRoute(){
        routeType=2;
        // Driving and walking use the literal mode 1, while bus uses RouteSearch.BusDefault.
        drivingMode=1;
    }
    
    private void walkRoute(){
        routeType=3;
        walkMode=1;
    }
	
	/**
	 * 搜索规划结果
	 * @param start 起点
	 * @param to 终点
	 */
	private void searchRouteResult(LatLonPoint start,LatLonPoint to) {
		
        // Only one query is sent, chosen by routeType; its matching on*RouteSearched callback
        // hides this wait dialog.
        WaitDialog.showDialog(this, "正在请求路径规划...");
        
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, to);
        if (routeType == 1) {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                    fromAndTo, busMode, "舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, drivingMode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == 3) {// 步行路径规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
         // errorCode 0 means the search succeeded; only the first path is drawn, and aMap.clear
         // first removes station, start and end markers so the overlay's own start and end replace
         // them.
         if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths()
						.get(0);
				
				 aMap.clear();
		         BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
		         aMap, busPath, busRouteResult.getStartPos(),
		         busRouteResult.getTargetPos());
		         routeOverlay.removeFromMap();
		         routeOverlay.addToMap();
		         routeOverlay.zoomToSpan();
				
			} else {
				Toast.makeText(this,
						"没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
	}



	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
        // Same flow as the bus callback: hide the dialog, draw the first driving path after
        // clearing the map, or show a toast when there is no path or an error code.
        if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
			} else {
				Toast.makeText(this,
						"没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		WaitDialog.hideDialog(this);
        // Same flow for walking: only the first path is shown, and the overlay zooms the camera to
        // fit it.
        if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths()
						.get(0);
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				
			} else {
				Toast.makeText(this,
						"没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(this, "网络异常", 500).show();
		}
		
	}
	
	private void getData(String url) {
		WaitDialog.showDialog(this, "正在请求数据...");
		// On success the body is decoded with the platform default charset; clearData, parsing and
		// marker placement run inside one try, so any failure, including a non-numeric coordinate,
		// ends in a toast with the exception's message.
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				WaitDialog.hideDialog(PassengerCarQuerActivity.this);
				String response =new String(responseBody);
				try {
					clearData();
					ptList = parserPTdata(response);
					
					LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
					
					addMarkersToMap();
					
					Toast.makeText(PassengerCarQuerActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On HTTP failure the map and selection state are left unchanged; only a toast is
				// shown.
				Toast.makeText(PassengerCarQuerActivity.this, "获取数据失败，请重试",500).show();
				WaitDialog.hideDialog(PassengerCarQuerActivity.this);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and then applies the left_in/right_out transition;
		// the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return false;
	}
	
	
}
