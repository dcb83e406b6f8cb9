// Stands in for the map SDK: common part of the route plans' answers.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;

import java.util.List;

public class RouteResult<P> extends SerialParcel {
	private final LatLonPoint startPos, targetPos;
	private final List<P> paths;

	RouteResult(RouteSearch.FromAndTo fromAndTo, List<P> paths) {
		this.startPos = fromAndTo.from;
		this.targetPos = fromAndTo.to;
		this.paths = paths;
	}

	/** Empty when there is no plan. */
	public List<P> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
