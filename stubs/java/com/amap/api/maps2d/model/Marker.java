// Stands in for the map SDK: a marker, shown as a small view over the map; a tap on it goes to the
// map's marker click listener and then (unless that took it) shows its info window, a view above
// it whose tap goes to the map's info window click listener.
package com.amap.api.maps2d.model;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class Marker {
	/** The map's side of its markers (the map stand-in implements it). */
	public interface Host {
		/** The view the marker's views go on. */
		ViewGroup layer();

		/** A tap on the marker; true when the map's listener took it. */
		boolean clicked(Marker marker);

		/** The screen's own info window view, or null for the plain one. */
		View infoWindow(Marker marker);

		void infoWindowClicked(Marker marker);

		void removed(Marker marker);
	}

	private final Host host;
	private final ImageView icon;
	private View infoWindow;
	private final LatLng position;
	private String title;
	private final String snippet;
	private float anchorU, anchorV;
	private boolean draggable;

	public Marker(final Host host, MarkerOptions options) {
		this.host = host;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		draggable = options.draggable;
		icon = new ImageView(host.layer().getContext());
		(options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker()).applyTo(icon);
		icon.setTag(this);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!host.clicked(Marker.this)) {
					showInfoWindow();
				}
			}
		});
		host.layer().addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(BitmapDescriptor descriptor) {
		descriptor.applyTo(icon);
	}

	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		host.layer().requestLayout();
	}

	/**
	 * The flag is stored but nothing in this stub ever drags a marker. In the SDK, a draggable
	 * marker can be moved by a long press and drag.
	 */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void showInfoWindow() {
		hideInfoWindow();
		View view = host.infoWindow(this);
		if (view == null) {
			TextView text = new TextView(icon.getContext());
			text.setText((title == null ? "" : title) + (snippet == null ? "" : "\n" + snippet));
			text.setTextColor(Color.BLACK);
			text.setBackgroundColor(Color.WHITE);
			view = text;
		}
		infoWindow = view;
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.infoWindowClicked(Marker.this);
			}
		});
		host.layer().addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			host.layer().removeView(infoWindow);
			infoWindow = null;
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	public void remove() {
		hideInfoWindow();
		host.layer().removeView(icon);
		host.removed(this);
	}

	/** Lays out the marker's views for its position on screen (the map calls it). */
	public void place(Point at) {
		int w = icon.getMeasuredWidth(), h = icon.getMeasuredHeight();
		int x = at.x - (int) (anchorU * w), y = at.y - (int) (anchorV * h);
		icon.layout(x, y, x + w, y + h);
		if (infoWindow != null) {
			int iw = infoWindow.getMeasuredWidth(), ih = infoWindow.getMeasuredHeight(), ix = x + w / 2 - iw / 2;
			infoWindow.layout(ix, y - ih, ix + iw, y);
		}
	}
}
