// Stands in for the map SDK: a place found by the place search.
package com.amap.api.services.core;

public class PoiItem extends SerialParcel {
	private final String title, typeDes;
	private final LatLonPoint point;

	PoiItem(String title, String typeDes, LatLonPoint point) {
		this.title = title;
		this.typeDes = typeDes;
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** The title. */
	@Override
	public String toString() {
		return title;
	}
}
