package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the server's traffic image over the visible map area, on load, after a camera move, on refresh. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMapTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void trafficImageCoversTheVisibleArea() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { JtlkActivity.class, JtlkPicActivity.class, CopyOfJtlkTextActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			MapView mapView = (MapView) activity.findViewById(R.id.jtlk_map);
			AMap map = mapView.getMap();
			Object loaded = waitForOverlay(mapView, null);

			// a pan: the image is fetched again for the new area
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.99, 122.2), 15));
			Object moved = waitForOverlay(mapView, loaded);

			// refresh: the wait dialog shows until the new image is laid
			activity.findViewById(R.id.refresh).performClick();
			assertTrue(WaitDialog.dialog.isShowing());
			waitForOverlay(mapView, moved);
			assertEquals(null, WaitDialog.dialog);
		}
	}

	/** Waits for the one overlay, other than the given one, to be a view-sized image over exactly the visible area. */
	private static Object waitForOverlay(MapView mapView, Object old) throws Exception {
		AMap map = mapView.getMap();
		TestSupport.waitFor(() -> {
			List<?> overlays = (List<?>) field(map, "groundOverlays");
			if (overlays.size() != 1 || overlays.get(0) == old) {
				return false;
			}
			Object options = field(overlays.get(0), "options");
			Bitmap image = (Bitmap) field(field(options, "image"), "bitmap");
			LatLngBounds bounds = (LatLngBounds) field(options, "bounds");
			LatLng sw = map.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
			LatLng ne = map.getProjection().fromScreenLocation(new Point(mapView.getWidth(), 0));
			return image != null && image.getWidth() == mapView.getWidth() && image.getHeight() == mapView.getHeight()
					&& same(bounds.southwest, sw) && same(bounds.northeast, ne);
		});
		Object overlay = ((List<?>) field(map, "groundOverlays")).get(0);
		assertNotSame(old, overlay);
		return overlay;
	}

	private static boolean same(LatLng a, LatLng b) {
		return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
