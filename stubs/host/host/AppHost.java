/*
 * Stand-in for the Android device that hosts the app: Robolectric plays the phone. It starts the
 * server and camera stand-ins on this machine, launches the manifest's launcher activity
 * (welComeActivity), follows it to the screen it opens and prints what that screen shows.
 * It is the README's start command, not a test: it asserts nothing.
 *
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.welComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import backend.BackendServer;
import camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(8000, new File("stubs/backend/data.json"));
		CameraServer camera = CameraServer.start(new File("stubs/camera/sd"), 80, 8081);
		try {
			GApplication.app.getLocalWIFI().setIp("127.0.0.1:8081");
			Activity launcher = Robolectric.buildActivity(welComeActivity.class).setup().get();
			Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
			Activity screen = launcher;
			if (next != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
			}
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			camera.stop();
			backend.stop();
		}
	}

	/** Prints the text, or the hint of an empty field, of every visible text view. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + (tv instanceof EditText ? "[" + text + "]" : text));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
