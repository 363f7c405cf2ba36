/*
 * Runs the app's startup under Robolectric: it starts TestSupport's server, grants the permissions
 * the splash may ask for, creates StartupActivity and advances the main looper. It then builds
 * whatever activity the splash started, with that same intent, gives the screen's HTTP callbacks
 * time to run, prints the texts of its views and draws the screen into a 480x800 PNG under target.
 */
package com.hk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hk.ui.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): not part of the default test run. Starts the stand-in server, launches the
 * splash as the launcher would, lets it run on, prints the texts of the screen it opens and saves a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Advances looper time by 3500 ms so delayed work posted by the splash runs before the
		// next started activity is read.
		TestSupport.idleFor(3500);
		Intent next = shadowOf(startup).getNextStartedActivity();
		// The class named in the intent is loaded and launched with that intent, so whichever
		// screen the splash picks is the one shown.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Twenty rounds of 50 ms real sleep plus 50 ms of looper time: the sleep gives background
		// request threads time, the idle runs the callbacks they post.
		for (int i = 0; i < 20; i++) {
			// lets the screen's requests answer
			Thread.sleep(50);
			TestSupport.idleFor(50);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.print(TestSupport.texts(root).replaceAll("(?m)^", "  "));
		// Measured and laid out at exactly 480x800 so the bitmap of the same size holds the whole
		// screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/app-start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/app-start.png");
	}
}
