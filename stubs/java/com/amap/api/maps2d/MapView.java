// Stands in for the map SDK: the map view for layouts. It draws no map tiles, only the ground
// overlays and lines under its markers and info windows, which are its child views, laid out by the
// camera; a drag moves the camera, a tap elsewhere goes to the map as a map click (a long press as a
// long click); onMapLoaded follows the first layout.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private boolean loaded, dragging;
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle methods are empty here, so the stub's map works without them. The SDK's
	 * MapView needs onCreate and the other calls forwarded from the activity to set up, pause,
	 * save and release the map.
	 */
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
	protected void dispatchDraw(Canvas canvas) {
		map.draw(canvas);
		super.dispatchDraw(canvas);
	}

	/**
	 * Only a one-finger drag and a tap are handled. There is no pinch or double-tap zoom, which
	 * the SDK's map view handles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - lastX, dy = event.getY() - lastY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// a tap stays a tap until the finger leaves the touch slop
			if (!dragging && Math.hypot(dx, dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			dragging = true;
			map.dragged(dx, dy);
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragged(dx, dy);
				map.cameraMoved();
			} else {
				map.tapped(event.getX(), event.getY(), event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout());
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
