// Stands in for the map SDK: view pixels <-> points, from the camera and the view's size
// (Web Mercator, 256 pixel tiles, zoom z: the world is 256 * 2^z pixels wide).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = worldSize(map.zoom);
		double x = x(map.target) + (point.x - map.width() / 2.0) / scale;
		double y = y(map.target) + (point.y - map.height() / 2.0) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	public Point toScreenLocation(LatLng point) {
		double scale = worldSize(map.zoom);
		return new Point((int) Math.round(map.width() / 2.0 + (x(point) - x(map.target)) * scale),
				(int) Math.round(map.height() / 2.0 + (y(point) - y(map.target)) * scale));
	}

	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	/** 0 (west) .. 1 (east) */
	static double x(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	/** 0 (north) .. 1 (south) */
	static double y(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
