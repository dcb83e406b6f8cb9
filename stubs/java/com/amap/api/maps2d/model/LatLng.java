// Stands in for the map SDK: a point on the map.
package com.amap.api.maps2d.model;

public final class LatLng {
	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
