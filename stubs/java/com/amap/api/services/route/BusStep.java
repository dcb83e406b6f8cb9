// Stands in for the map SDK: a step of a bus plan: a walk (or none) then a ride (or none, for the last walk).
package com.amap.api.services.route;

import com.amap.api.services.core.SerialParcel;

public class BusStep extends SerialParcel {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
