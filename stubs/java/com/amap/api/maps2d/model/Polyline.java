// Stands in for the map SDK: a line on the map, kept by the map (its points, colour and width).
package com.amap.api.maps2d.model;

import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final List<LatLng> points;
	private final int color;
	private float width = 10;

	/** Joins the owner (the map's list of lines) until removed. */
	public Polyline(List<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = options.points;
		color = options.color;
		owner.add(this);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void remove() {
		owner.remove(this);
	}
}
