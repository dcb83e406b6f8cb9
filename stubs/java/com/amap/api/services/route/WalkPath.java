// Stands in for the map SDK: a walk plan (one straight step).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends SerialParcel {
	private final List<WalkStep> steps = new ArrayList<WalkStep>();
	private final float distance;

	WalkPath(LatLonPoint from, LatLonPoint to) {
		steps.add(new WalkStep(from, to));
		distance = steps.get(0).getDistance();
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}
}
