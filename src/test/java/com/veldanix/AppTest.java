/*
 * Base class for the app tests: each test runs under Robolectric with a BackendServer on port
 * 8000, serving a data file, started before it and stopped after it. JUnit runs this @Before ahead
 * of any subclass's @Before, so the backend is up before a subclass signs in. Static helpers start
 * fully set-up activities, take the intents they started, pump the main looper until a condition
 * holds, and read toast and view text. signIn is what most tests call first, so the app has a
 * stored current user.
 */
package com.veldanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.dingxinmopaipai.LoginActivity;
import com.veldanix.dingxinmopaipai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test gets a fresh backend stand-in on the manifest's server address
 * and runs the app's screens under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The user and password of the backend's seed data. */
	protected static final String USER = "13800000000";
	/**
	 * USER also names the per-user folders that CommonUtils builds for photos, videos and
	 * downloads.
	 */
	protected static final String PASSWORD = "123456";

	protected BackendServer backend;

	@Before
	public void startBackend() {
		// The data file path is relative to the working directory the tests run in.
		backend = BackendServer.start(8000, new File("stubs/backend/data.json"));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so its views are
		// laid out and clickable on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity activity) {
		// The shadow hands out each started intent once; a second call returns the next one, or
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	protected static void waitUntil(BooleanSupplier condition) {
		// A fixed 15 s deadline, after which the assertion below fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs everything posted to the main thread, including results that worker
			// threads post back. The condition is checked only after that, so it sees their
			// effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms sleep lets worker threads progress between passes without spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Text of the last toast, custom (CustomToast) or plain. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// A custom toast layout carries its text in tv_info; a plain toast's text comes from the
		// shadow.
		if (view != null && view.findViewById(R.id.tv_info) != null) {
			return ((TextView) view.findViewById(R.id.tv_info)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// Searching from the decor view finds views anywhere in the window, including the title
		// bar.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fails if the view has no click listener, because performClick then returns false.
	 */
	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Logs the seed user in through the login screen, so that the user and devices are stored. */
	protected static void signIn() {
		// The login form is filled and submitted like a user would, and the screen finishing marks
		// that the backend reply was handled.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, PASSWORD);
		click(login, R.id.btn_ok);
		waitUntil(login::isFinishing);
		// Discards the intent that login fired on success, so it is not returned by a later
		// started call.
		started(login);
	}

	/** Puts the camera stand-in at the Wi-Fi gateway, as the phone sees it on the camera's network. */
	protected static void cameraAtGateway(Context ctx) {
		DhcpInfo dhcp = new DhcpInfo();
		// Only the gateway is set, and the other DhcpInfo fields stay zero. A zero gateway, as
		// noGateway sets, stops the app from sending anything to the camera.
		dhcp.gateway = 0x0100007f;
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}
}
