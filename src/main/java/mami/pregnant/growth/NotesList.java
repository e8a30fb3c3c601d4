/*
 * Lists the day notes from the provider and opens NotesEditor to edit one or to add one. The
 * adapter is built without a cursor. onResume queries again each time the screen returns and swaps
 * the result in, and changeCursor closes the previous cursor. onDestroy passes null so the last
 * cursor is closed too.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * The day notes, newest first; a tap edits one, and the buttons add a note or open the calendar.
 */
public class NotesList extends Activity {
	private ListView listNotes;
	private LinearLayout liBack;
	private SimpleCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so that ExitApplication.exit finishes this screen along with the others.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.noteslist);

		listNotes = (ListView) findViewById(R.id.listNotes);
		liBack = (LinearLayout) findViewById(R.id.liBack);
		liBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Flags of 0 mean the adapter does not requery by itself. The cursor handed in later must
		// hold an _id column, which CursorAdapter requires and which supplies the id given to
		// onItemClick.
		adapter = new SimpleCursorAdapter(this, R.layout.noteslist_item, null,
				new String[] { NotePad.Notes.MANI_DATE, NotePad.Notes.MANI_WEIGHT, NotePad.Notes.MANI_NOTE },
				new int[] { R.id.NoteDate, R.id.text_MANI_WEIGHT, R.id.text_MANI_NOTE }, 0);
		listNotes.setAdapter(adapter);
		listNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row's _id, so the intent carries daynotes/<id>, which NotesEditor
				// loads and later updates.
				Intent intent = new Intent(Intent.ACTION_EDIT,
						ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, id));
				intent.setClass(NotesList.this, NotesEditor.class);
				startActivity(intent);
			}
		});
	}

	public void btnNewClick(View view) {
		// Any action other than ACTION_EDIT makes NotesEditor start an empty note dated today.
		Intent intent = new Intent(Intent.ACTION_INSERT, NotePad.Notes.CONTENT_URI);
		intent.setClass(this, NotesEditor.class);
		startActivity(intent);
	}

	public void btnCalendarClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, NotePad.Notes.CONTENT_URI);
		intent.setClass(this, CalendarActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queried again on every return, so notes saved in the editor show at once.
		adapter.changeCursor(getContentResolver().query(NotePad.Notes.CONTENT_URI, NotePad.Notes.PROJECTION,
				null, null, NotePad.Notes.DEFAULT_SORT_ORDER));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// changeCursor with null closes the cursor still held, so none is left open.
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
