package com.hk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.jalnenex.User;
import com.hk.service.UserService;
import com.hk.standin.StandInServer;
import com.hk.torranor.ConfigData;
import com.hk.ui.HomeActivity;
import com.hk.ui.StartupActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server on loopback, waiting for answers on the paused main looper,
 * following the screens the app opens, and accounts of a test's own.
 */
public class TestSupport {
	public static final int PORT = 18631;
	/** The login password of the accounts tests register. */
	public static final String PASSWORD = "abc12345";

	public static void startServer() {
		StandInServer.startOnce(PORT);
	}

	/** Runs the main looper until the condition holds (requests answer from other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Builds the screen the given one started last, after checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The app's own start: the splash with its permissions granted, then the home screen. */
	public static HomeActivity startApp() {
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.getSharedPreferences(ConfigData.SHAREDPREFERENCES_NAME, 0).edit().putBoolean("isFirstIn", false).commit();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		idleFor(3500);
		HomeActivity home = follow(startup, HomeActivity.class);
		idleFor(100);
		return home;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, a line each, in the order they are drawn. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String all = view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	/** Whether a dialog's text has room for one whole line once its window wraps its content on the start's 480x800 screen. */
	public static boolean fitsWhenWrapped(Dialog dialog, int id) {
		View decor = dialog.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		TextView view = (TextView) decor.findViewById(id);
		return view.getPaint().measureText(view.getText().toString()) <= view.getMeasuredWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
	}

	/** Calls the stand-in server directly (for a test's own account), answering the body. */
	public static String post(String path, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a new account of the test's own on the stand-in server and stores it as the signed-in user. */
	public static User signIn(String mobile) {
		post("/joy/register.json?action=code", "mobile", mobile);
		String answer = post("/joy/register.json", "mobile", mobile, "code", smsCode(mobile), "password", PASSWORD);
		User user = new User();
		user.setToken(answer.replaceAll(".*\"data\"\\s*:\\s*\"([^\"]+)\".*", "$1"));
		user.setTelNum(mobile);
		user.setMobile(mobile);
		UserService.save(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** The last SMS code the stand-in server sent to this mobile. */
	public static String smsCode(String mobile) {
		String answer = post("/stub/sms", "mobile", mobile);
		return answer.replaceAll(".*\"data\"\\s*:\\s*\"(\\d+)\".*", "$1");
	}
}
