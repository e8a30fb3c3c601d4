/*
 * Exercises the note screens. NotesList opens NotesEditor with ACTION_INSERT or ACTION_EDIT
 * intents, the editor saves and finishes, and AppHost.returnTo brings the list back so its
 * ListView shows the stored rows. One test then follows a saved note into CalendarActivity by
 * tapping its day in the month grid. Helpers build the list from Main, fill in and save the
 * editor, and read one row as date, weight and note joined by spaces.
 */
package mami.pregnant.growth;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import mami.pregnant.growth.calendar.CalendarViewnum;
import mami.pregnant.growth.host.AppHost;

import static mami.pregnant.growth.Given.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Each call relaunches the app through Given.main, then opens the notes list from Main's
	 * button.
	 */
	private static NotesList notesList() throws Exception {
		Given.main().btnNotesClick(null);
		return (NotesList) AppHost.next();
	}

	private static void write(NotesEditor editor, String weight, String note) {
		((EditText) editor.findViewById(R.id.Weight)).setText(weight);
		((EditText) editor.findViewById(R.id.MyNotes)).setText(note);
		// Saving goes through btnSaveClick. Callers check isFinishing to tell an accepted save
		// from a refused one.
		editor.btnSaveClick(null);
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row view straight from the adapter, so the text does not depend on which
		// rows the ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.NoteDate)).getText() + " "
				+ ((android.widget.TextView) row.findViewById(R.id.text_MANI_WEIGHT)).getText() + " "
				+ ((android.widget.TextView) row.findViewById(R.id.text_MANI_NOTE)).getText();
	}

	@Test
	public void mainStartedWithoutExtrasOpensTheNotesToo() throws Exception {
		Given.main();
		// A Main opened with a bare intent, without the launch extras, must still route its notes
		// button to NotesList.
		Main bare = (Main) AppHost.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Main.class));
		bare.btnNotesClick(null);
		assertEquals(NotesList.class.getName(), AppHost.nextIntent().getComponent().getClassName());
	}

	@Test
	public void aSavedNoteShowsInTheListAndOnItsDayInTheCalendar() throws Exception {
		NotesList list = notesList();
		list.btnNewClick(null);
		Intent intent = AppHost.nextIntent();
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		NotesEditor editor = (NotesEditor) AppHost.open(intent);
		Calendar c = Calendar.getInstance();
		editor.btnDateClick(null);
		// Picks day 5 of the current month. The picker's month is zero-based, but the stored date
		// is one-based, hence the +1 below.
		Given.pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 5);
		String date = String.format("%04d-%02d-05", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		write(editor, "55.5", "first visit");
		assertTrue(editor.isFinishing());
		// Brings the list back to the front after the editor has finished.
		AppHost.returnTo(list);
		ListView notes = (ListView) list.findViewById(R.id.listNotes);
		assertEquals(1, notes.getCount());
		assertEquals(date + " 55.5 first visit", row(notes, 0));

		list.btnCalendarClick(null);
		CalendarActivity calendar = (CalendarActivity) AppHost.next();
		CalendarViewnum grid = (CalendarViewnum) calendar.findViewById(R.id.calendar);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Column index of the 1st is DAY_OF_WEEK minus one (Sunday is 0), and four more cells
		// reach the 5th. If the 1st is a Wednesday (4), the cell is 3 + 4 = 7, which is row 1,
		// column 0. The tap then aims at that cell's centre in a grid of 7 columns by 6 rows.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + 4;
		tap(grid, (cell % 7 + 0.5f) * grid.getWidth() / 7, (cell / 7 + 0.5f) * grid.getHeight() / 6);
		assertEquals(date, text(calendar, R.id.cdate));
		assertEquals("first visit", text(calendar, R.id.txtCurrNote));
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.imgmark).getVisibility());
	}

	/**
	 * Sends a down and an up at the same point 50 ms apart, which the view handles as a tap.
	 * CalendarViewnumTest reuses this helper.
	 */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void anEditUpdatesTheNoteAndAnEmptyNoteIsNotSaved() throws Exception {
		NotesList list = notesList();
		list.btnNewClick(null);
		write((NotesEditor) AppHost.next(), "60", "before");
		AppHost.returnTo(list);
		ListView notes = (ListView) list.findViewById(R.id.listNotes);
		// Clicking row 0 with its own row id must start ACTION_EDIT, with the stored weight and
		// note filled in.
		notes.performItemClick(null, 0, notes.getItemIdAtPosition(0));
		Intent intent = AppHost.nextIntent();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		NotesEditor editor = (NotesEditor) AppHost.open(intent);
		assertEquals("60", text(editor, R.id.Weight));
		assertEquals("before", text(editor, R.id.MyNotes));
		write(editor, "61", "after");
		AppHost.returnTo(list);
		// The edit rewrites the same row, so the count stays at one.
		assertEquals(1, notes.getCount());
		assertTrue(row(notes, 0).endsWith(" 61 after"));

		list.btnNewClick(null);
		editor = (NotesEditor) AppHost.next();
		// A note of only spaces is refused with a toast. The editor stays open and no row is
		// added.
		write(editor, "62", "  ");
		assertEquals("您没有写任何东西！", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		AppHost.returnTo(list);
		assertEquals(1, notes.getCount());
	}
}
