// Stands in for the map SDK: makes marker and overlay images.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0, HUE_GREEN = 120;
	/**
	 * This hue is private here, while the map SDK makes HUE_AZURE public, along with further hues.
	 */
	private static final float HUE_AZURE = 210;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, 0);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap, 0);
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_AZURE);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, null, hue);
	}
}
