// Stands in for the map SDK: one walked leg (straight, from the coordinates).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;
import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalkStep extends SerialParcel {
	private final List<LatLonPoint> polyline;
	private final float distance;

	WalkStep(LatLonPoint from, LatLonPoint to) {
		polyline = new ArrayList<LatLonPoint>(Arrays.asList(from, to));
		distance = ZhoushanData.distance(from, to);
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
