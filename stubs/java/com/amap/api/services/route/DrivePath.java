// Stands in for the map SDK: a drive plan (one straight leg).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivePath extends SerialParcel {
	private final List<LatLonPoint> polyline;

	DrivePath(LatLonPoint from, LatLonPoint to) {
		polyline = new ArrayList<LatLonPoint>(Arrays.asList(from, to));
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
