// Stands in for the map SDK: a line on the map, kept and drawn by the map (its points, colour and width).
package com.amap.api.maps2d.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.Projection;

import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	private final View layer;
	private final List<LatLng> points;
	private final int color;
	private float width = 10;

	/** Joins the owner (the map's list of lines, drawn on layer) until removed. */
	public Polyline(List<Polyline> owner, View layer, PolylineOptions options) {
		this.owner = owner;
		this.layer = layer;
		points = options.points;
		color = options.color;
		owner.add(this);
	}

	public void setWidth(float width) {
		this.width = width;
		layer.invalidate();
	}

	public void remove() {
		owner.remove(this);
		layer.invalidate();
	}

	/** Its points joined as they lie on screen, in its colour and width. */
	public void draw(Canvas canvas, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = projection.toScreenLocation(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		canvas.drawPath(path, paint);
	}
}
