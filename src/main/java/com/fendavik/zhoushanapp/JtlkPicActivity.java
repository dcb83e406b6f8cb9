/*
 * Shows a 2D AMap map with a server-drawn traffic image stretched over the visible area. getImg
 * runs on three triggers: the map finishing loading, the camera coming to rest, and a tap on
 * refresh. It stores a URL built from the shifted camera centre, whole zoom and view size in
 * imgUrl, cancels any running ImageDataHelper and starts another. That task fetches and decodes
 * the bitmap in the background, then on the UI thread clears the map and fits the image to the
 * screen's corner coordinates. Lifecycle calls are forwarded to the MapView.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.fendavik.zhoushanapp.utils.WaitDialog;
import com.fendavik.zhoushanapp.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JtlkPicActivity extends Activity implements View.OnClickListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLoadedListener {
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout back_btn;
	private TextView top_title, tv_refresh;
	private GroundOverlay groundoverlay;
	/**
	 * Holds the newest download so getImg and onDestroy can cancel it; each new start cancels the
	 * previous task, so only the latest result is drawn.
	 */
	private ImageDataHelper imageTask;
	/**
	 * Shared between getImg on the UI thread and doInBackground, which reads the value current
	 * when its background step starts.
	 */
	String imgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jtlk_pic);
		mapView = (MapView) findViewById(R.id.jtlk_map);
		mapView.onCreate(savedInstanceState);

		init();
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("交通路况");

		tv_refresh = (TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.refresh:
			// The wait dialog appears only for a manual refresh; the task hides it on finishing or
			// cancellation.
			WaitDialog.showDialog(this, "正在请求数据...");
			getImg();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化AMap对象（对地图操作其实就是对这里面包含的一些属性进行设置）
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		final LatLng ZHOUSHAN = new LatLng(30.017999, 122.112213);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		// This listener lets onMapLoaded make the first image request; nothing is requested in
		// onCreate.
		aMap.setOnMapLoadedListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// An image still on its way is dropped, so it is not laid on this map.
		if (imageTask != null) {
			imageTask.cancel(true);
		}
	}

	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Every finished camera move requests an image of the new view and cancels one still
		// loading.
		getImg();
	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	@Override
	public void onMapLoaded() {
		getImg();
	}

	private void getImg() {
		LatLng centerLatLng = aMap.getCameraPosition().target;

		// 与mapabc地图的坐标有误差，此处做了修正
		double gMapDeltaLat = 0.00225;
		final double gMapDeltaLong = 0.00435;
		gMapDeltaLat = gMapDeltaLat * (-1);
		
		// With the latitude offset negated, the request centre sits north and west of the camera:
		// 30.017999, 122.112213 becomes centerY 30.020249 and centerX 122.107863.
		double centerLat = centerLatLng.latitude - gMapDeltaLat;
		double centerLong = centerLatLng.longitude - gMapDeltaLong;

		// The cast drops the zoom's fraction, so 14.8 goes out as 14; width and height are the
		// view's pixels and status stays empty.
		imgUrl = Constants.SERVER + "/getStatusSslkImage.action?" + "mapType=" + "googleUtil" + "&centerX="
				+ centerLong + "&centerY=" + centerLat + "&zoom="
				+ (int) aMap.getCameraPosition().zoom + "&width="
				+ mapView.getWidth() + "&height=" + mapView.getHeight()
				+ "&status=";
		// A newer request replaces one still running, whose image would fit the old view.
		if (imageTask != null) {
			imageTask.cancel(true);
		}
		imageTask = (ImageDataHelper) new ImageDataHelper().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		default:
			break;
		}
		return false;
	}

	class ImageDataHelper extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return getBitmap(imgUrl);
		}

		@Override
		protected void onCancelled() {
			// onPostExecute is skipped for a cancelled task, so the dialog must be hidden here.
			WaitDialog.hideDialog(JtlkPicActivity.this);
		}

		@Override
		protected void onPostExecute(Object object) {
			WaitDialog.hideDialog(JtlkPicActivity.this);
			// A failed request leaves the image that is shown.
			if (object == null) {
				return;
			}
			// Clearing removes all overlays, the last traffic image among them, before adding the
			// new one.
			aMap.clear();
			Bitmap bitmap = (Bitmap) object;

			// The screen's bottom-left and top-right corners, taken when the image arrives, give
			// the bounds the image is stretched to.
			LatLng southwestLatLng = aMap.getProjection().fromScreenLocation(
					new Point(0, mapView.getHeight()));
			LatLng northeastLatLng = aMap.getProjection().fromScreenLocation(
					new Point(mapView.getWidth(), 0));
			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(southwestLatLng).include(northeastLatLng).build();

			// A transparency of 0.1 keeps the image mostly opaque over the map.
			groundoverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
					.anchor(0.5f, 0.5f).transparency(0.1f)
					.image(BitmapDescriptorFactory.fromBitmap(bitmap))
					.positionFromBounds(bounds));

		}

		/**
		 * 根据url获取对应画面
		 */
		private Bitmap getBitmap(String imageStr) {
			// Gives null if the URL is malformed, the connection or read throws (including status
			// 400 and above), or decoding fails.
			Bitmap bitmap = null;
			try {
				URL imageUrl = new URL(imageStr);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

	}
}
