/*
 * Runs the launcher screen once under Robolectric with native graphics. It starts the local
 * traffic server, makes MainActivity visible, and waits for layout. It then prints the server
 * address and every visible text, and draws the decor view into a bitmap that it writes out as a
 * PNG.
 */
package com.fendavik.zhoushanapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would here (not a test: `mvn -q test -Dtest=StartApp`): the stand-in
 * traffic server on this machine, the launcher activity under Robolectric; prints what the home
 * screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View decor = activity.getWindow().getDecorView();
		// The width stays 0 until a layout pass has run, and Bitmap.createBitmap rejects a size of
		// 0.
		TestSupport.waitFor(() -> decor.getWidth() > 0);
		System.out.println("Traffic server: " + System.getProperty("zhoushan.server"));
		for (String text : TestSupport.texts(decor)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
