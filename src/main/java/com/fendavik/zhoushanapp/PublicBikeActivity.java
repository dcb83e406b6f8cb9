/*
 * Shows public bike stations on a map and plans a trip from a chosen start point to a chosen
 * station. On creation it fetches the station list over HTTP, parses it into PublicBike objects
 * and draws one marker per station. The refresh button repeats this and clears all trip state
 * through clearData. The start comes from a one-shot network location fix or from a map tap
 * confirmed through the marker's info window, and the destination from tapping a station's info
 * window; both are held as longitude/latitude doubles where 0 means unset. The route button then
 * opens a mode dialog whose choice sets routeType and starts an asynchronous AMap route search,
 * and its callback replaces every map overlay with the first returned path.
 */
package com.fendavik.zhoushanapp;

import android.annotation.SuppressLint;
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
import com.fendavik.zhoushanapp.bean.PublicBike;
import com.fendavik.zhoushanapp.bean.Route;
import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.net.HttpUtil;
import com.fendavik.zhoushanapp.task.PublicBikeAsyncTask;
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
 * The suppression covers the two anonymous Handler subclasses below, which hold an implicit
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PublicBikeActivity extends Activity implements View.OnClickListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMapLocationListener, RouteSearch.OnRouteSearchListener {
	private TextView top_title;
	private RelativeLayout rl_back;

	private MapView mapView;
	private AMap aMap;

	private TextView tv_refresh;
	private Button bt_start;
	private Button bt_auto;
	private Button bt_route;

	private PublicBikeAsyncTask publicBikeAsyncTask;
	private RoutinAsyncTask routingAsynctask;

	/**
	 * Latitude and longitude of the last location fix handled by handler, which also copies them
	 * into wdsrc and jdsrc.
	 */
	private Double geoLat;
	private Double geoLng;

	private LocationManagerProxy locationManager;
	private AMapLocation location;

	/**
	 * Stations from the latest parse. clearData sets this to null, and it stays null if parsing
	 * then throws.
	 */
	private List<PublicBike> bikeList;
	private List<Route> routeList;

	/**
	 * Start (src) and destination (dest) coordinates: jd holds longitude and wd latitude, as the
	 * assignments from getPosition() show. 0.0 means not chosen, and onClick tests jdsrc and
	 * jddest against 0 to decide whether to locate, ask for a destination or open the mode dialog.
	 */
	double jdsrc = 0.0, wdsrc = 0.0, jddest = 0.0, wddest = 0.0;
	/**
	 * startMk is the proposed or confirmed start marker and endMK the chosen destination marker.
	 * onInfoWindowClick compares the clicked marker against both to tell start, end and station
	 * markers apart.
	 */
	private Marker startMk, endMK;

	/**
	 * True while the user is picking a start by tapping the map. startImagePoint sets it, and any
	 * info-window tap or clearData clears it.
	 */
	private boolean isClickStart = false;
	
	private int routeType = 1;//1为公交  2为驾车  3为步行
	private RouteSearch routeSearch;
	
	/**
	 * Mode values passed to the route queries. busRoute, drivingRoute and walkRoute set them just
	 * before startRoute runs.
	 */
	private int busMode = RouteSearch.BusDefault;// 公交默认模式 
	private int drivingMode = RouteSearch.DrivingDefault;// 驾车默认模式   
	private int walkMode = RouteSearch.WalkDefault; 
    /**
     * Last successful result of each search kind, kept after its path is drawn.
     */
    private BusRouteResult busRouteResult; 
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;

    /**
     * The mode dialog while it is open, or null once a mode has been picked.
     */
    private TrafficModeDialog tmd;
	
	/**
	 * Set when a route search starts. While true, tapping a station's info window only hides it
	 * and no longer changes the destination. Only clearData resets it.
	 */
	private boolean isStartRoute = false;
	
	private String zdmc,qdmc;
	/**
	 * Station-list endpoint, fetched by getData on creation and on refresh.
	 */
	private final String URL =Constants.SERVER + "/ajaxFzjcAppJk_queryCommBikeInfo.action";
	
	/**
	 * Route vertices as maps with string keys "jd" and "wd", already shifted by the same offsets
	 * as station coordinates. getJdAndWdFromList fills it and drawLine reads it.
	 */
	private List<Map<String,String>> locationPoint;
	private Polyline polyline;

	/**
	 * mapView.onCreate must receive the saved state before init() asks it for the map. The station
	 * request starts last because its callback draws markers on aMap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicbike);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("公共自行车");
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		locationPoint=new ArrayList<Map<String,String>>();

		bt_start = (Button) findViewById(R.id.bt_qidian);
		bt_auto = (Button) findViewById(R.id.bt_auto);
		bt_route = (Button) findViewById(R.id.bt_chaxun);
		tv_refresh = (TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);

		bt_start.setOnClickListener(this);
		bt_auto.setOnClickListener(this);
		bt_route.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		init();
		
		getData(URL);
	}

	/**
	 * Sets up the map only once, while aMap is still null.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Centres the camera on a fixed point at zoom 14 and registers this activity for map events.
	 * The RouteSearch is created here as well, so searchRouteResult depends on this having run.
	 */
	private void setUpMap() {
		LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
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

	// 往地图上添加标点
	private void addMarkersToMap() {
		// Each parsed station gets one marker, with latitude from gisWd and longitude from gisJd.
		// The anchor (0.5, 0) pins the icon's top centre to the point. Tapping the info window is
		// what onInfoWindowClick treats as choosing that station as the destination.
		if(bikeList!=null&&bikeList.size()>0){
			for(int i=0;i<bikeList.size();i++){
				MarkerOptions markerOption = new MarkerOptions();
				LatLng latlng=new LatLng(Double.valueOf(bikeList.get(i).getGisWd()), Double.valueOf(bikeList.get(i).getGisJd()));
				markerOption.position(latlng);
				markerOption.anchor(0.5f, 0f);
				markerOption.draggable(true);
				// The title stacks the station name, total spaces and current bike count on three
				// lines.
				markerOption.title(bikeList.get(i).getMc()
						+"\n"
						+"总车位数:"+bikeList.get(i).getZcws()
						+"\n"
						+"当前车辆数:"+bikeList.get(i).getDqcls())
						.snippet("点击设为终点");
				markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zxc));
				aMap.addMarker(markerOption);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The pending location timeout is removed so it cannot run after the activity is gone.
		// Location updates are then stopped and the manager released.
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	
	
	//请求公共自行车的点位信息
	private void getBikeList(){
		// Loads stations through PublicBikeAsyncTask instead of HttpUtil. Its callback clears,
		// parses and draws just as getData does, and hides the wait dialog whether or not parsing
		// succeeded.
		WaitDialog.showDialog(this,"正在请求数据...");
		publicBikeAsyncTask=new PublicBikeAsyncTask(this, new PublicBikeAsyncTask.OnLoadCompleteListener() {
			
			@Override
			public void onloadComplete(String jsonString) {
				try {
					clearData();
					
					bikeList=parserJsonData(jsonString);
					LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();// 往地图上添加标点
					Toast.makeText(PublicBikeActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(PublicBikeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					Toast.makeText(PublicBikeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				WaitDialog.hideDialog(PublicBikeActivity.this);
			}
		});
		
		publicBikeAsyncTask.execute();
	}
	
	//获取路径
	private void getRouteList(String[] params){
		// Requests a route from RoutinAsyncTask with the given params. The route's Coords become
		// locationPoint, and drawLine draws them between the current start and destination. A
		// JSONException shows its message as a toast; a NetworkException is only printed.
		WaitDialog.showDialog(this, "正在获取规划路径...");
		routingAsynctask=new RoutinAsyncTask(this, params, new RoutinAsyncTask.OnLoadCompleteListener() {
			
			@Override
			public void onloadComplete(String jsonString) {
				try {
					routeList=parserRouteList(jsonString);
					getJdAndWdFromList(routeList);
					drawLine(jdsrc,wdsrc,jddest,wddest);
				} catch (JSONException e) {
					Toast.makeText(PublicBikeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				
				WaitDialog.hideDialog(PublicBikeActivity.this);
			}
		});
		
		routingAsynctask.execute();
	}
	
	
	//解析获取到的数据
	private List<PublicBike> parserJsonData(String jsonString) throws JSONException, NetworkException{
		// Throws JSONException when the body is null or empty, or when "result" is false, so
		// callers can show the message as a toast. Null or missing fields become empty strings.
		List<PublicBike> bikelist=new ArrayList<PublicBike>();
		if(jsonString==null||jsonString.equals("")){
			throw new JSONException("返回数据异常");
		}
		
		JSONObject json=new JSONObject(jsonString);
		
		boolean result=json.getBoolean("result");
		if(!result){
			throw new JSONException("未查询到自行车信息！");
		}
		// getJSONArray throws JSONException if "poList" is missing. An empty array yields an empty
		// list and no markers.
		JSONArray jarry=json.getJSONArray("poList");
		
		if(jarry!=null&&jarry.length()>0){
			for(int i=0;i<jarry.length();i++){
				JSONObject nodeObj=jarry.getJSONObject(i);
				PublicBike pb=new PublicBike();
				
				pb.setBz(nodeObj.isNull("bz")?"":nodeObj.getString("bz"));
				pb.setDqcls(nodeObj.isNull("dqcls")?"":nodeObj.getString("dqcls"));
				pb.setDz(nodeObj.isNull("dz")?"":nodeObj.getString("dz"));
				pb.setFzr(nodeObj.isNull("fzr")?"":nodeObj.getString("fzr"));
				pb.setFzrdh(nodeObj.isNull("fzrdh")?"":nodeObj.getString("fzrdh"));
				pb.setGisJd(nodeObj.isNull("gisJd")?"":nodeObj.getString("gisJd"));
				pb.setGisWd(nodeObj.isNull("gisWd")?"":nodeObj.getString("gisWd"));
				pb.setGldw(nodeObj.isNull("gldw")?"":nodeObj.getString("gldw"));
				pb.setGxsj(nodeObj.isNull("gxsj")?"":nodeObj.getString("gxsj"));
				pb.setHcsd(nodeObj.isNull("hcsd")?"":nodeObj.getString("hcsd"));
				pb.setJgms(nodeObj.isNull("jgms")?"":nodeObj.getString("jgms"));
				pb.setLdbh(nodeObj.isNull("ldbh")?"":nodeObj.getString("ldbh"));
				pb.setLx(nodeObj.isNull("lx")?"":nodeObj.getString("lx"));
				pb.setMc(nodeObj.isNull("mc")?"":nodeObj.getString("mc"));
				pb.setQy(nodeObj.isNull("qy")?"":nodeObj.getString("qy"));
				pb.setRl(nodeObj.isNull("rl")?"":nodeObj.getString("rl"));
				pb.setXh(nodeObj.isNull("xh")?"":nodeObj.getString("xh"));
				pb.setZcsd(nodeObj.isNull("zcsd")?"":nodeObj.getString("zcsd"));
				pb.setZcws(nodeObj.isNull("zcws")?"":nodeObj.getString("zcws"));
				
				// A station without gisJd or gisWd can't be placed on the map and is left out. Each
				// point is shifted by +0.00435 longitude and −0.00225 latitude, e.g. gisJd 122.1
				// becomes 122.10435 and gisWd 30.0 becomes 29.99775.
				if(pb.getGisJd().equals("")||pb.getGisWd().equals("")){
					continue;
				}
				double jd=Double.valueOf(pb.getGisJd())+(0.00435);
				double wd=Double.valueOf(pb.getGisWd())+(-0.00225);
				String s_jd=String.valueOf(jd);
				String s_wd=String.valueOf(wd);
				pb.setGisJd(s_jd);
				pb.setGisWd(s_wd);
				
				bikelist.add(pb);
			}
			return bikelist;
		}else{
			return bikelist;
		}
	}
	
	private List<Route> parserRouteList(String jsonString) throws JSONException, NetworkException{
		// Follows the same contract as parserJsonData, but reads route steps under "list". Coords
		// keeps the raw coordinate string for getJdAndWdFromList to split.
		List<Route> routelist=new ArrayList<Route>();
		if(jsonString==null||jsonString.equals("")){
			throw new JSONException("返回数据异常");
		}
		
		JSONObject json=new JSONObject(jsonString);
		
		boolean result=json.getBoolean("result");
		if(!result){
			throw new JSONException("未查询到相应线路！");
		}
		
		JSONArray jarry=json.getJSONArray("list");
		
		if(jarry!=null&&jarry.length()>0){
			for(int i=0;i<jarry.length();i++){
				JSONObject nodeObj=jarry.getJSONObject(i);
				Route r=new Route();
				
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
			return routelist;
		}else{
			return routelist;
		}
	}

	@Override
	public void onClick(View view) {
		// The route button works in stages. With no start (jdsrc is 0) it starts locating. With a
		// start but no destination it asks for one. With both it opens the mode dialog,
		// highlighting the last mode used.
		switch (view.getId()) {
		case R.id.bt_auto:
			initLoacation();

			break;
		case R.id.bt_qidian:
			startImagePoint();
			
			break;
		case R.id.bt_chaxun:
			if(jdsrc==0){
				initLoacation();
			}else{
				if(jddest==0){
					Toast.makeText(PublicBikeActivity.this, "请点击地图上的图标选择终点", Toast.LENGTH_SHORT).show();
				}else{
					tmd = new TrafficModeDialog(this,R.style.traffic_mode_dialog,listener);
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
		// Refresh reloads the stations and, through clearData, discards the start, the destination
		// and any drawn route.
		case R.id.refresh:
			getData(URL);
			break;
		}
	}
	
	/**
	 * Only turns on pick mode. The start is committed later, when the user taps the new marker's
	 * info window.
	 */
	private void startImagePoint(){
		Toast.makeText(PublicBikeActivity.this, "请在地图上选择起点", Toast.LENGTH_SHORT).show();
		isClickStart=true;
	}
	
	//调用查询路径的API
	private void startRoute(){
		// LatLonPoint takes latitude first, so the wd values come first. Setting isStartRoute
		// fixes the destination from here on.
		isStartRoute=true;
		
		LatLonPoint startPoint = new LatLonPoint(wdsrc, jdsrc);
		LatLonPoint endPoint = new LatLonPoint(wddest, jddest);
		searchRouteResult(startPoint, endPoint);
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
	
	//点击地图获取点击位置的经纬度
	@Override
	public void onMapClick(LatLng latLng) {
		// Taps are ignored outside pick mode. Each tap replaces the previous proposed start
		// marker, so only one exists, and its info window opens at once so the user can tap it to
		// confirm.
		if(isClickStart){
			if(startMk!=null){
				startMk.remove();
				startMk=null;
			}
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.tb_qd)).position(latLng)
					.title("点击选择为起点" )
					);
		
			startMk.showInfoWindow();
		}

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Any info-window tap ends start-picking mode.
		isClickStart=false;
		// Confirming the proposed start copies its position into jdsrc and wdsrc.
		if (marker.equals(startMk)) {
			startMk.hideInfoWindow();
			 jdsrc = 0;
			 wdsrc = 0;
			 jdsrc = startMk.getPosition().longitude;
			 wdsrc = startMk.getPosition().latitude;
			 
		}else if(marker.equals(endMK)){
			if (endMK != null) {
				endMK.hideInfoWindow();
			}
		} else {
			// A station tap sets the destination: that station's marker is replaced by an end
			// marker at the same place, and the previous end marker, if any, gets the station look
			// back through resetMarker. For example, choosing station A and then station B leaves
			// A looking like a station and B marked as the end.
			if(!isStartRoute){
				jddest = 0;
				wddest = 0;
				jddest = marker.getPosition().longitude;
				wddest = marker.getPosition().latitude;
				marker.remove();
				if (endMK != null) {
					resetMarker(endMK);
				}

				endMK=aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).
						icon(BitmapDescriptorFactory.
								fromResource(R.drawable.tb_zd)).
								position(new LatLng(wddest, jddest)).
								title("终点")
								);
				Toast.makeText(PublicBikeActivity.this, "请点击查询路径按钮", Toast.LENGTH_SHORT).show();
			}else{
				marker.hideInfoWindow();
			}
		}

	}

	/**
	 * Gives the marker the station icon, top-centre anchor and dragging back, with the tap hint as
	 * its title.
	 */
	private void resetMarker(Marker marker) {
		marker.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.tb_zxc));
		marker.setAnchor(0.5f, 0f);
		marker.setDraggable(true); 
		marker.setTitle("点击设为终点");
	}
// 以下是为获取当前位置设定的 
 
	private void initLoacation() {
		// location is reset first so locationRunnable can tell whether a fix arrived during this
		// attempt rather than an earlier one. Updates come from the network provider with a 2000
		// ms interval and a 10 m distance, and onLocationChanged forwards each one to handler.
		location = null;
		
		locationManager = LocationManagerProxy.getInstance(this);

		locationManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 2000, 10, this);
		// If no fix has been stored within 10 s, locationRunnable reports failure through
		// timeoutHandler.
		timeoutHandler.postDelayed(locationRunnable, 10000);
		WaitDialog.showDialog(this,"正在获取当前位置...");


	}
	
	/**
	 * Nulling the field keeps a second call, such as the timeout followed by onDestroy, from
	 * touching a destroyed manager.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
 
	
	/**
	 * Clears every overlay, including station markers, then adds start and end markers and joins
	 * the start, each point of locationPoint and the end with green segments of width 8. With
	 * points p0..p2 it draws start→p0, p0→p1, p1→p2 and p2→end, four segments in all. With no
	 * points only the two markers appear.
	 */
	private void drawLine(double curJd, double curWd, double endJd,
			double endWd) {
		aMap.clear();
		LatLng lstart = new LatLng(curWd, curJd);
		LatLng lend = new LatLng(endWd, endJd);
		startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_qd))
				.position(lstart).title("起点"));

		endMK = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tb_zd))
				.position(lend).title("终点"));
		Polyline plstart;
		// Each pass draws the segment into point i; the first pass also draws from the start, and
		// the last also draws to the end.
		for(int i=0;i<locationPoint.size();i++){
			double jd0 = Double.valueOf(locationPoint.get(i).get("jd"));
			double wd0 = Double.valueOf(locationPoint.get(i).get("wd"));
			if(i==0){
				 plstart = aMap.addPolyline(new PolylineOptions()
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
				 plstart = aMap.addPolyline(new PolylineOptions()
				 .add(new LatLng(wd0, jd0), new LatLng(endWd, endJd))
				 .color(Color.GREEN));

				plstart.setWidth(8f);
			}
		}
		

		WaitDialog.hideDialog(this);
	}
	
	/**
	 * Runs on the main thread, where the map and dialog calls are made. The fix becomes the start
	 * point, and storing it in location makes the pending timeout do nothing. Updates are then
	 * removed, the old start marker is replaced, its info window is shown and the camera moves to
	 * the new start.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			location = (AMapLocation) msg.obj;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			jdsrc=geoLng;
			wdsrc=geoLat;
			
			locationManager.removeUpdates(PublicBikeActivity.this);
			WaitDialog.hideDialog(PublicBikeActivity.this);
			Toast.makeText(PublicBikeActivity.this, "定位成功",
					Toast.LENGTH_SHORT).show();
			if (startMk != null) {
				startMk.remove();
				startMk = null;
			}
			LatLng ll = new LatLng(wdsrc, jdsrc);
			startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.tb_qd)).position(ll)
					.title("点击选择为起点")
					);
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
	 * Null fixes are dropped; every other fix is passed to handler as msg.obj.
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
	 * Runs 10 s after initLoacation. If handler has stored no fix by then, it starts the failure
	 * path in timeoutHandler.
	 */
	private Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			if (location == null) {
				timeoutHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * What 0 does: hides the wait dialog, shows a failure toast and stops location updates.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				WaitDialog.hideDialog(PublicBikeActivity.this);
				Toast.makeText(PublicBikeActivity.this, "定位失败",
						500).show();
				stopLocation();
				break;
			}
		}
	};
	
	
	
	/**
	 * Each Coords string holds comma-separated "longitude latitude" pairs, and every pair becomes
	 * a shifted point appended in route order. For example, "122.1 30.0,122.2 30.1" gives jd ≈
	 * 122.10435, wd ≈ 29.99775 and jd ≈ 122.20435, wd ≈ 30.09775. Old points are cleared only when
	 * the list is non-empty.
	 */
	private void getJdAndWdFromList(List<Route> list){
		if(list!=null&&list.size()>0){
			if(locationPoint!=null){
				locationPoint.clear();
			}
			
			for(int i=0;i<list.size();i++){
				String coord=list.get(i).getCoords();
				if(coord!=null&&!coord.equals("")){
					String[] coords=coord.split(",");
					if(coords!=null&&coords.length>0){
						for (int j = 0; j < coords.length; j++) {
							String[] jdwd=coords[j].split(" ");
							if(jdwd!=null){
								double d_jd=Double.valueOf(jdwd[0])+0.00435;
								double d_wd=Double.valueOf(jdwd[1])-0.00225;
								String jd=String.valueOf(d_jd);
								String wd=String.valueOf(d_wd);
								Map<String, String> m=new HashMap<String, String>();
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
	 * Returns the map and all trip state to the state just after creation. The zeroed coordinates
	 * are what onClick reads as having no start and no destination. The marker fields are only
	 * nulled, because aMap.clear() has already removed their overlays.
	 */
	private void clearData(){
		if(aMap!=null){
			aMap.clear();
		}
		
		if(locationPoint!=null){
			locationPoint.clear();
		}
		
		bikeList=null;
		routeList=null;
		
		jdsrc = 0.0; wdsrc = 0.0; jddest = 0.0; wddest = 0.0;
		
		startMk=null;
		endMK=null;
		
		isClickStart = false;
		
		isStartRoute=false;
	}
	
	/**
	 * Tapping a mode's layout, icon or label picks that mode: the dialog is dismissed and dropped,
	 * routeType and the mode are set, and the search starts. The null check on tmd stops a second
	 * tap from starting another search after the dialog is gone.
	 */
	public TrafficModeDialog.ModeDialogListener listener = new TrafficModeDialog.ModeDialogListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.ll_bus ||
				v.getId() == R.id.im_bus ||
				v.getId() == R.id.tv_bus){
				if(tmd!=null){
					tmd.setBus();
					tmd.dismiss();
					tmd = null;
					busRoute();
					startRoute();
				}
			} else if(v.getId() == R.id.ll_car ||
					v.getId() == R.id.im_car ||
					v.getId() == R.id.tv_car)
			{
				if(tmd!=null){
					tmd.setCar();
					tmd.dismiss();
					tmd = null;
					drivingRoute();
					startRoute();
				}
				
			} else if(v.getId() == R.id.ll_walk ||
					v.getId() == R.id.im_walk ||
					v.getId() == R.id.tv_walk)
			{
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
	
    //公交线路规划
    private void busRoute(){
    	routeType=1;
    	busMode = RouteSearch.BusDefault;// 公交默认模式 
    }
    
    //驾车路线规划
    private void drivingRoute(){
    	routeType=2;
    	drivingMode=1;
    }
    
    //步行路线规划
    private void walkRoute(){
    	routeType=3;
        walkMode = 1;
    }
    
    /** 
     * 开始搜索路径规划方案 
     * @param startPoint    开始经纬度
     * @param endPoint             结束经纬度
     */
    private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
    	// Results arrive asynchronously in onBusRouteSearched, onDriveRouteSearched or
    	// onWalkRouteSearched, and each of them hides the wait dialog shown here.
    	WaitDialog.showDialog(this, "正在请求路径规划...");
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (routeType == 1) {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, "舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }else if (routeType == 3) {// 步行路径规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }
 
    /** 
     * 公交路线查询回调
     */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// errorCode 0 means success, and only the first path is drawn. aMap.clear() also removes
		// the station, start and end markers, so stations reappear only after a refresh.
		WaitDialog.hideDialog(PublicBikeActivity.this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
                BusPath busPath = busRouteResult.getPaths().get(0); 
                
                aMap.clear();
                BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(),busRouteResult.getTargetPos());
                routeOverlay.removeFromMap();
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
			} else {
				Toast.makeText(PublicBikeActivity.this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(PublicBikeActivity.this, "网络异常", 500).show();
		}
	}

	/** 
     * 驾车路线查询回调
     */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Handled like the bus callback, but with a driving overlay.
		WaitDialog.hideDialog(PublicBikeActivity.this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths().get(0); 
                
                aMap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(),driveRouteResult.getTargetPos());
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
			} else {
				Toast.makeText(PublicBikeActivity.this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(PublicBikeActivity.this, "网络异常", 500).show();
		}
	}

	/** 
     * 步行路线查询回调
     */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Handled like the bus callback, but with a walking overlay.
		WaitDialog.hideDialog(PublicBikeActivity.this);
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
                WalkPath walkPath = walkRouteResult.getPaths().get(0); 
                
                aMap.clear();// 清理地图上的所有覆盖物
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(),walkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
			} else {
				Toast.makeText(PublicBikeActivity.this, "没有查询到路径", 500).show();
			}
		} else {
			Toast.makeText(PublicBikeActivity.this, "网络异常", 500).show();
		}
		
	}
	
	/**
	 * Fetches the station list through HttpUtil. Both onSuccess and onFailure hide the wait
	 * dialog.
	 */
	private void getData(String url){
		WaitDialog.showDialog(this,"正在请求数据...");
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				WaitDialog.hideDialog(PublicBikeActivity.this);
				// The body is decoded with the platform default charset.
				String response=new String(responseBody);
				try {
					// The map is cleared before parsing. If parsing throws JSONException, the map
					// stays empty and its message is shown.
					clearData();
					
					bikeList=parserJsonData(response);
					LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
					aMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(ZHOUSHAN, 14));
					addMarkersToMap();// 往地图上添加标点
					Toast.makeText(PublicBikeActivity.this, "查询成功", 500).show();
				} catch (JSONException e) {
					Toast.makeText(PublicBikeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					Toast.makeText(PublicBikeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PublicBikeActivity.this, "获取数据失败，请重试", 500).show();
				WaitDialog.hideDialog(PublicBikeActivity.this);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

}
