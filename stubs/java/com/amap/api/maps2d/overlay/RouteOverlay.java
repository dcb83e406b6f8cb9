// Stands in for the map SDK: common part of the route overlays: a plan's legs as lines, a start
// marker (green) and an end marker (red).
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
	private final AMap map;
	private final LatLonPoint start, target;
	private final List<Polyline> lines = new ArrayList<Polyline>();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<LatLng> points = new ArrayList<LatLng>();

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = start;
		this.target = target;
	}

	/** Adds the plan's legs with addLeg. */
	abstract void addLegs();

	void addLeg(List<LatLonPoint> leg, int color) {
		PolylineOptions options = new PolylineOptions().color(color);
		for (LatLonPoint p : leg) {
			points.add(latLng(p));
			options.add(latLng(p));
		}
		Polyline line = map.addPolyline(options);
		line.setWidth(8f);
		lines.add(line);
	}

	public void addToMap() {
		addLegs();
		markers.add(map.addMarker(new MarkerOptions().position(latLng(start)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
		markers.add(map.addMarker(new MarkerOptions().position(latLng(target)).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
	}

	public void removeFromMap() {
		for (Polyline line : lines) {
			line.remove();
		}
		for (Marker marker : markers) {
			marker.remove();
		}
		lines.clear();
		markers.clear();
		points.clear();
	}

	/** Moves the camera onto the start, the target and the legs. */
	public void zoomToSpan() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(latLng(start)).include(latLng(target));
		for (LatLng p : points) {
			bounds.include(p);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 40));
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
