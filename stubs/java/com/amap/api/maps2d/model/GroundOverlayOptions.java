// Stands in for the map SDK: an image laid over an area of the map.
package com.amap.api.maps2d.model;

public final class GroundOverlayOptions {
	BitmapDescriptor image;
	LatLngBounds bounds;
	float anchorU, anchorV, transparency;

	public GroundOverlayOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}
}
