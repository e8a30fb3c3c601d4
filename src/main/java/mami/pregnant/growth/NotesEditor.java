/*
 * Edits one day note through the notes provider. An ACTION_EDIT intent loads the date, weight and
 * note of the intent's uri and keeps that uri in mUri. Any other action starts an empty note dated
 * today. Saving inserts into CONTENT_URI while mUri is null, and otherwise updates the row mUri
 * names. The date button opens a picker that writes its choice into txtDate.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Writes one day note: ACTION_INSERT starts a new note for today, ACTION_EDIT loads the note of the
 * intent's uri.
 */
public class NotesEditor extends Activity {
	private TextView txtDate;
	private EditText etWeight, etNote;
	private Uri mUri;
	/**
	 * Taken when the activity is created, so it holds today's date. Both the default date and the
	 * picker's starting day come from it.
	 */
	private Calendar c = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noteseditor);
		txtDate = (TextView) findViewById(R.id.NoteDate);
		etWeight = (EditText) findViewById(R.id.Weight);
		etNote = (EditText) findViewById(R.id.MyNotes);

		// The yyyy-MM-dd form matches what the picker writes.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		if (Intent.ACTION_EDIT.equals(getIntent().getAction())) {
			mUri = getIntent().getData();
			Cursor cursor = getContentResolver().query(mUri, NotePad.Notes.PROJECTION, null, null, null);
			// If no row exists for the id, today's date and empty fields remain. mUri is still
			// set, so a save goes to update.
			if (cursor.moveToFirst()) {
				date = cursor.getString(NotePad.Notes.COLUMN_INDEX_DATE);
				etWeight.setText(cursor.getString(NotePad.Notes.COLUMN_INDEX_WEIGHT));
				etNote.setText(cursor.getString(NotePad.Notes.COLUMN_INDEX_NOTE));
			}
			cursor.close();
		}
		txtDate.setText(date);
	}

	public void btnDateClick(View view) {
		// Managed dialogs are cached by id, so onCreateDialog builds the picker on the first click
		// only; later clicks show the same dialog again.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker's month is zero-based, so one is added before formatting; for example, March
		// arrives as 2.
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Zero padded, the form CalendarActivity queries.
				txtDate.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void btnSaveClick(View view) {
		String note = etNote.getText().toString().trim();
		// As CalendarActivity.saveNotes, an empty note is not saved.
		if (note.equals("")) {
			Toast.makeText(this, "您没有写任何东西！", Toast.LENGTH_SHORT).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(NotePad.Notes.MANI_DATE, txtDate.getText().toString());
		// The weight is stored as trimmed text and may be empty.
		values.put(NotePad.Notes.MANI_WEIGHT, etWeight.getText().toString().trim());
		values.put(NotePad.Notes.MANI_NOTE, note);
		if (mUri == null) {
			getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
		} else {
			// No selection is passed: the provider narrows the update to the id at the end of
			// mUri.
			getContentResolver().update(mUri, values, null, null);
		}
		// The list screen queries again in its onResume, so the saved note appears there when this
		// activity closes.
		finish();
	}

	public void btnCancleClick(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
