// Stands in for the map SDK: draws a drive plan (magenta).
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
		super(map, start, target);
		this.path = path;
	}

	@Override
	void addLegs() {
		addLeg(path.getPolyline(), Color.MAGENTA);
	}
}
