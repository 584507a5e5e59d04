package com.soldavik.androidclient;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: mvn test -Dtest=AppStart -Dstart.seconds=N starts the stand-in
 * servers and MainWindowActivity, writes target/screen.png once the rooms have loaded, and keeps
 * the app running for N seconds.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ChatTestBase {

	@Test
	public void run() throws Exception {
		login();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The window is in target/screen.png; the app runs for " + System.getProperty("start.seconds") + " s");
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
