// Stands in for the map SDK: an image laid over an area, kept by the map (not drawn).
package com.amap.api.maps2d.model;

public final class GroundOverlay {
	private final GroundOverlayOptions options;

	public GroundOverlay(GroundOverlayOptions options) {
		this.options = options;
	}
}
