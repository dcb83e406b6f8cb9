// Stands in for the map SDK: the walk of a bus plan's step (to its station, or to the target).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteBusWalkItem extends WalkPath {
	RouteBusWalkItem(LatLonPoint from, LatLonPoint to) {
		super(from, to);
	}
}
