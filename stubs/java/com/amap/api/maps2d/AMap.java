// Stands in for the map SDK: the map of a MapView. It keeps the camera, the markers (views on the
// MapView), lines, ground overlays (drawn by the MapView) and the screen's listeners; taps and drags
// arrive from the MapView.
package com.amap.api.maps2d;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** True when the tap is handled (no info window then). */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window, or null. */
		View getInfoWindow(Marker marker);

		/** Its contents, or null for the plain title and snippet. */
		View getInfoContents(Marker marker);
	}

	private final MapView view;
	LatLng target = new LatLng(0, 0);
	float zoom = 10;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
	private Marker infoWindowMarker;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public ViewGroup layer() {
			return view;
		}

		@Override
		public boolean clicked(Marker marker) {
			return markerClickListener != null && markerClickListener.onMarkerClick(marker);
		}

		@Override
		public View infoWindow(Marker marker) {
			// one info window at a time
			if (infoWindowMarker != null && infoWindowMarker != marker) {
				infoWindowMarker.hideInfoWindow();
			}
			infoWindowMarker = marker;
			View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
			return window != null || infoWindowAdapter == null ? window : infoWindowAdapter.getInfoContents(marker);
		}

		@Override
		public void infoWindowClicked(Marker marker) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(marker);
			}
		}

		@Override
		public void removed(Marker marker) {
			markers.remove(marker);
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			target = update.target;
			zoom = update.zoom;
		} else {
			LatLngBounds b = update.bounds;
			double dx = Projection.x(b.northeast) - Projection.x(b.southwest), dy = Projection.y(b.southwest) - Projection.y(b.northeast);
			double scale = Math.min((width() - 2 * update.padding) / dx, (height() - 2 * update.padding) / dy) / 256;
			zoom = (float) Math.max(3, Math.min(19, Math.log(scale) / Math.log(2)));
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
		}
		cameraMoved();
	}

	/** Lays the map out for the camera and tells the listener of the move. */
	void cameraMoved() {
		view.requestLayout();
		view.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(getCameraPosition());
			cameraChangeListener.onCameraChangeFinish(getCameraPosition());
		}
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(host, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		view.invalidate();
		return new Polyline(polylines, view, options);
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options);
		groundOverlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Removes every marker, line and ground overlay. */
	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
		polylines.clear();
		groundOverlays.clear();
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The view's size; the screen's before the view is laid out. */
	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	void placeMarkers() {
		Projection projection = getProjection();
		for (Marker marker : markers) {
			marker.place(projection.toScreenLocation(marker.getPosition()));
		}
	}

	/** Ground overlays first, then the lines over them. */
	void draw(Canvas canvas) {
		Projection projection = getProjection();
		for (GroundOverlay overlay : groundOverlays) {
			overlay.draw(canvas, projection);
		}
		for (Polyline line : polylines) {
			line.draw(canvas, projection);
		}
	}

	/** The finger moved (dx, dy) pixels: the map follows it. */
	void dragged(float dx, float dy) {
		target = getProjection().fromScreenLocation(new Point(Math.round(width() / 2f - dx), Math.round(height() / 2f - dy)));
		view.requestLayout();
		view.invalidate();
	}

	void loaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	void tapped(float x, float y, boolean longPress) {
		LatLng point = getProjection().fromScreenLocation(new Point((int) x, (int) y));
		if (longPress && mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		} else if (!longPress && mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
