package mami.pregnant.growth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mami.pregnant.growth.host.AppHost;

/** What the tests share: a saved due date, the app opened on Main, a date picked, a view's text. */
class Given {
	/**
	 * Saves a due date `days` from today in the "BornSP" preferences that the app reads at launch,
	 * and returns it as yyyy-MM-dd.
	 */
	static String dueDateIn(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		// commit writes synchronously, so the date is stored before the launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("BornSP", 0).edit().putString("borndate", date)
				.commit();
		return date;
	}

	/** Launches the app with a due date 100 days ahead, which opens Main in week 25. */
	static Main main() throws Exception {
		dueDateIn(100);
		AppHost.launch();
		return (Main) AppHost.next();
	}

	/**
	 * month is zero-based, as in Calendar.
	 */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the positive button run before the caller checks the screen.
		AppHost.idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
