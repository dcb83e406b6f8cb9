// Stands in for the map SDK: a point of the search services.
package com.amap.api.services.core;

public class LatLonPoint extends SerialParcel {
	private final double latitude, longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** "lat,lon" */
	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
