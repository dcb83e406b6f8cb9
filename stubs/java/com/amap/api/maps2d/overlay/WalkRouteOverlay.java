// Stands in for the map SDK: draws a walk plan (green).
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
		super(map, start, target);
		this.path = path;
	}

	@Override
	void addLegs() {
		for (WalkStep step : path.getSteps()) {
			addLeg(step.getPolyline(), Color.GREEN);
		}
	}
}
