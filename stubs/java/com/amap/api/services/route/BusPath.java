// Stands in for the map SDK: a bus plan.
package com.amap.api.services.route;

import com.amap.api.services.core.SerialParcel;

import java.util.List;

public class BusPath extends SerialParcel {
	private final List<BusStep> steps;

	BusPath(List<BusStep> steps) {
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
