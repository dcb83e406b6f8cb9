/*
 * Checks the three traffic-map screens, each of which lays the server's traffic image over the map
 * as a single ground overlay. waitForOverlay reads the map's groundOverlays list and the overlay's
 * options by reflection through field. It waits for exactly one overlay, different from the
 * previous one, whose bitmap has the map view's size and whose bounds match the visible corners.
 * The second test sends requests to a closed port, and also destroys a screen while a request is
 * running, to check that the overlay already shown is kept.
 */
package com.fendavik.zhoushanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The server's traffic image over the visible map area, on load, after a camera move, on refresh. */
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
			// null as old lets any single matching overlay end the wait; the later calls pass the
			// previous overlay so only a newly laid image counts.
			Object loaded = waitForOverlay(mapView, null);

			// a pan: the image is fetched again for the new area
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.99, 122.2), 15));
			Object moved = waitForOverlay(mapView, loaded);

			// refresh: the wait dialog shows until the new image is laid
			activity.findViewById(R.id.refresh).performClick();
			// The dialog is checked right after the click, before any idle, so it must be shown
			// synchronously; after the image is laid, the static WaitDialog.dialog must be back to
			// null.
			assertTrue(WaitDialog.dialog.isShowing());
			waitForOverlay(mapView, moved);
			assertEquals(null, WaitDialog.dialog);
		}
	}

	@Test
	public void aFailedOrLateImageLeavesTheShownOne() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { JtlkActivity.class, JtlkPicActivity.class, CopyOfJtlkTextActivity.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			MapView mapView = (MapView) controller.get().findViewById(R.id.jtlk_map);
			// The comparison uses list equals against a one-element list, so an added, removed or
			// replaced overlay all fail the assertions below.
			List<Object> shown = Collections.singletonList(waitForOverlay(mapView, null));

			// the server can't be reached: refresh ends, the image stays
			ProxySelector direct = ProxySelector.getDefault();
			// Binding port 0 and closing the socket at once yields a port with nothing listening.
			// Routing every URI through an HTTP proxy on that port makes connections that use the
			// default ProxySelector, as HttpURLConnection does, fail.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
				}

				@Override
				public void connectFailed(URI uri, SocketAddress address, IOException e) {
				}
			});
			try {
				controller.get().findViewById(R.id.refresh).performClick();
				finishTasks();
			} finally {
				// Restoring the selector in finally keeps a failed step from cutting later tests
				// off from the server.
				ProxySelector.setDefault(direct);
			}
			assertEquals(null, WaitDialog.dialog);
			assertEquals(shown, field(mapView.getMap(), "groundOverlays"));

			// the screen is left while an image is on its way: it is not laid
			controller.get().findViewById(R.id.refresh).performClick();
			controller.pause().stop().destroy();
			finishTasks();
			assertEquals(null, WaitDialog.dialog);
			assertEquals(shown, field(mapView.getMap(), "groundOverlays"));
		}
	}

	/** Lets the image requests started so far end, and their results reach the main thread. */
	private static void finishTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so the latch opens only
		// after every task queued earlier has finished; the idle that follows delivers their
		// results on the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the one overlay, other than the given one, to be a view-sized image over exactly the visible area. */
	private static Object waitForOverlay(MapView mapView, Object old) throws Exception {
		AMap map = mapView.getMap();
		TestSupport.waitFor(() -> {
			List<?> overlays = (List<?>) field(map, "groundOverlays");
			// A count other than one, or the old overlay still in place, means the new image has
			// not been laid yet.
			if (overlays.size() != 1 || overlays.get(0) == old) {
				return false;
			}
			Object options = field(overlays.get(0), "options");
			Bitmap image = (Bitmap) field(field(options, "image"), "bitmap");
			LatLngBounds bounds = (LatLngBounds) field(options, "bounds");
			// Screen y grows downward, so the bottom-left pixel (0, height) maps to the southwest
			// corner and the top-right pixel (width, 0) maps to the northeast corner.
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
		// The 1e-9 degree tolerance absorbs floating-point rounding between the projection and the
		// stored bounds.
		return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
	}

	/**
	 * getDeclaredField looks only at the owner's own class, so a field declared on a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
