// Stands in for the map SDK: an image laid over an area, kept and drawn by the map.
package com.amap.api.maps2d.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps2d.Projection;

public final class GroundOverlay {
	private final GroundOverlayOptions options;

	public GroundOverlay(GroundOverlayOptions options) {
		this.options = options;
	}

	/** Its image stretched over its bounds as they lie on screen (none when the image is missing). */
	public void draw(Canvas canvas, Projection projection) {
		// An image made with fromResource has no bitmap, so this stub draws nothing for it. The
		// SDK draws resource images on ground overlays as well.
		if (options.image.bitmap == null) {
			return;
		}
		LatLngBounds b = options.bounds;
		Point nw = projection.toScreenLocation(new LatLng(b.northeast.latitude, b.southwest.longitude));
		Point se = projection.toScreenLocation(new LatLng(b.southwest.latitude, b.northeast.longitude));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(Math.round((1 - options.transparency) * 255));
		canvas.drawBitmap(options.image.bitmap, null, new Rect(nw.x, nw.y, se.x, se.y), paint);
	}
}
