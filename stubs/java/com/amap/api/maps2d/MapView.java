// Stands in for the map SDK: the map view for layouts. It draws no map; its markers and info windows
// are its child views, laid out by the camera; a tap elsewhere goes to the map as a map click
// (a long press as a long click); onMapLoaded follows the first layout.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private boolean loaded;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		map.placeMarkers();
		if (!loaded && getWidth() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.tapped(event.getX(), event.getY(), event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout());
		}
		return true;
	}
}
