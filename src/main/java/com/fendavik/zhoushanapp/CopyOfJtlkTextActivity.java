/*
 * Shows a map of a fixed area and lays a server-made traffic image over whatever part of it is on
 * screen. Loading the map, finishing a pan or zoom, or tapping refresh all call getImg. getImg
 * turns the camera center, zoom and view size into imgUrl and starts an ImageDataHelper, which
 * downloads and decodes the image off the main thread. On success the task clears the map and adds
 * the bitmap as a ground overlay stretched over the screen's corner coordinates. The MapView gets
 * each lifecycle call, and onDestroy also cancels a pending download.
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

public class CopyOfJtlkTextActivity extends Activity implements View.OnClickListener ,AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener{
	private AMap aMap;
	private MapView mapView;
	private TextView top_title,tv_refresh;
	private RelativeLayout back_btn; 
	/**
	 * Set to the last overlay added; aMap.clear() in onPostExecute removes it before the next one
	 * is added.
	 */
	private GroundOverlay groundoverlay;
	/**
	 * The most recently started download; getImg and onDestroy cancel it through this reference.
	 */
	private ImageDataHelper imageTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jtlk);
		mapView = (MapView) findViewById(R.id.jtlk_map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("交通路况");
		tv_refresh =(TextView) findViewById(R.id.refresh);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
			break;
		case R.id.refresh:
			// The dialog is hidden again by the task's onPostExecute or, if the task is cancelled,
			// by its onCancelled.
			WaitDialog.showDialog(CopyOfJtlkTextActivity.this, "正在请求数据...");
			getImg();
			break;
		}
	}
	
	/**
	 * Empty until the first getImg call; ImageDataHelper.doInBackground reads it from a background
	 * thread.
	 */
	String imgUrl = "";

	/*
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard makes setUpMap and listener registration run once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	private void setUpMap() {
		// 设置默认中心点
		LatLng ZHOUSHAN = new LatLng(30.017999,122.112213);
		// Zoom 14 is the first zoom level; getImg later sends the live zoom, truncated to int.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ZHOUSHAN, 14));
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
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
	public void onMapLongClick(LatLng point) {
		
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished pan or zoom asks for a new image that matches the new view.
		getImg();
	}

	@Override
	public void onMapLoaded() {
		// The first image request.
		getImg();
	}

	private void getImg(){
		LatLng centerLatLng = aMap.getCameraPosition().target;//获得地图中心的经纬度 
		
		// 中心点偏移后再请求路况图片
		double lat = centerLatLng.latitude - -0.00225;
		double lon = centerLatLng.longitude - 0.00435;
		
		// The cast drops the fraction, so zoom 14.7 is sent as 14. Width and height are the map
		// view's pixel size, and status is sent empty.
		imgUrl =Constants.SERVER + "/getStatusSslkImage.action?mapType=googleUtil&centerX="+lon+"&centerY="+lat+"&zoom="+(int)aMap.getCameraPosition().zoom+"&width="+mapView.getWidth()+"&height="+mapView.getHeight()+"&status=";
		// Each call starts a new task and cancels one still running, whose image would fit the
		// old view; doInBackground reads the shared imgUrl when it runs, not when the task is
		// queued.
		if (imageTask != null) {
			imageTask.cancel(true);
		}
		imageTask = (ImageDataHelper) new ImageDataHelper().execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes with the same slide animation as the back button.
			this.finish();
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
		}
		return false;
	}
	
	/**
	 * Untyped AsyncTask: doInBackground returns the Bitmap as an Object, and onPostExecute casts
	 * it back.
	 */
	class ImageDataHelper extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return getBitmap(imgUrl);
		}

		@Override
		protected void onCancelled() {
			// AsyncTask calls this instead of onPostExecute once the task is cancelled, so the
			// dialog still closes.
			WaitDialog.hideDialog(CopyOfJtlkTextActivity.this);
		}

		@Override
		protected void onPostExecute(Object result) {
			WaitDialog.hideDialog(CopyOfJtlkTextActivity.this);
			// Null when the download or decode failed: the image that is shown stays.
			if (result == null) {
				return;
			}
			// clear() drops every overlay on the map, so overlays never stack.
			aMap.clear();
			Bitmap bitmap = (Bitmap) result;
			
			// The bottom-left pixel (0, height) and the top-right pixel (width, 0) are turned into
			// coordinates, so the bounds match exactly what is visible.
			LatLng southwest = aMap.getProjection().fromScreenLocation(
					new Point(0, mapView.getHeight()));
			LatLng northeast = aMap.getProjection().fromScreenLocation(
					new Point(mapView.getWidth(), 0));
			LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();
			// The 0.1f transparency lets the base map show faintly through the traffic image.
			groundoverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
                    .anchor(0.5f, 0.5f)
                    .transparency(0.1f)
                    .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .positionFromBounds(bounds));
		}
		
		/**
		 * Opens an HTTP connection and decodes the response body. An IOException gives null, and
		 * so does data that BitmapFactory cannot decode.
		 */
		private Bitmap getBitmap(String imageStr) {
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
				bitmap = null;
			}
			return bitmap;
		}
	}

}
