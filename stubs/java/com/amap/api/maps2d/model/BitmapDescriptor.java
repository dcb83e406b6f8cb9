// Stands in for the map SDK: an image for a marker or ground overlay.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

public final class BitmapDescriptor {
	private final int resourceId;
	final Bitmap bitmap;
	private final float hue;

	BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** Shows the image; a default marker is a plain dot of its hue. */
	void applyTo(ImageView view) {
		if (resourceId != 0) {
			view.setImageResource(resourceId);
		} else if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(Color.HSVToColor(new float[] { hue, 1, 1 }));
			dot.setIntrinsicWidth(24);
			dot.setIntrinsicHeight(24);
			view.setImageDrawable(dot);
		}
	}
}
