// Stands in for the map SDK: draws a bus plan: walks green, rides blue.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;

public class BusRouteOverlay extends RouteOverlay {
	private final BusPath path;

	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(map, start, target);
		this.path = path;
	}

	@Override
	void addLegs() {
		for (BusStep step : path.getSteps()) {
			if (step.getWalk() != null) {
				for (WalkStep walk : step.getWalk().getSteps()) {
					addLeg(walk.getPolyline(), Color.GREEN);
				}
			}
			if (step.getBusLine() != null) {
				addLeg(step.getBusLine().getPolyline(), Color.BLUE);
			}
		}
	}
}
