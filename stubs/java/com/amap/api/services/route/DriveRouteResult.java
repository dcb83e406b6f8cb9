// Stands in for the map SDK: the answer to a drive route plan.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult<DrivePath> {
	DriveRouteResult(RouteSearch.FromAndTo fromAndTo, List<DrivePath> paths) {
		super(fromAndTo, paths);
	}
}
