package mami.pregnant.growth.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, with Robolectric as the device: starts the activity that the manifest's
 * MAIN/LAUNCHER filter names and opens each activity the app asks for, as the system would. Run as
 * the app's start (README), it follows the launch to the first screen and saves its picture to
 * target/first-screen.png, with the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	/** The device's sdcard: one folder, so that every path the app keeps statically stays valid. */
	private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

	@Test
	public void start() throws Exception {
		launch();
		Activity screen = next();
		save(screen, new File("target/first-screen.png"));
		System.out.println("First screen " + screen.getClass().getSimpleName() + ": target/first-screen.png");
	}

	/** Starts the server stand-in and, on an empty sdcard, the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		StubServer.start();
		// A device keeps its sdcard between launches; here every launch starts from an empty one.
		delete(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that an intent names. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The asking activity stays resumed, unlike on a device; returnTo pauses and stops it only
		// on the way back.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The user comes back to an activity that another one covered. */
	public static void returnTo(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** The next intent that the app started an activity with, waiting for background threads. */
	public static Intent nextIntent() {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Opens the activity that the app asked for last. */
	public static Activity next() throws Exception {
		return open(nextIntent());
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
