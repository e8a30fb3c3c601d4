package mami.pregnant.growth;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The application object; it gives the update code a context for its toasts.
 */
public class SesameApp extends Application {
	private static SesameApp instance;
	public static boolean isShowUpdateActivity = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once when the app starts; ShowToast needs it as its context.
		instance = this;
	}

	/** Shows a toast from the application's context, on the main thread. */
	public static void ShowToast(final String msg) {
		// Posted to the main looper, so callers on any thread can use it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The app has no sign-in: a plain stand-in that always answers not logged in. */
	public static boolean isLogin() {
		return false;
	}
}
