/*
 * Month calendar that shows the note stored for a chosen day. The previous and next buttons move
 * the CalendarViewnum grid and refresh the month title. When the activity was opened to pick or
 * get content, touching a cell turns it into a zero-padded yyyy-MM-dd string in currdate and
 * reloads that day's note from the NotePad provider. setNotes also records whether a note exists
 * (ifinsert) and its row id (newid), and it runs again on resume so edits made in NotesEditor
 * appear on return.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import mami.pregnant.growth.calendar.CalendarViewnum;
import mami.pregnant.growth.calendar.Cell;

public class CalendarActivity extends Activity implements CalendarViewnum.OnCellTouchListener {
	public final static String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	private LinearLayout liBack;
	private CalendarViewnum mView = null;
	private TextView txtmydate, cdate, mHit, txtCurrNote;
	private ImageView imgmark;
	public Long newid;
	Handler mHandler = new Handler();
	/**
	 * Holds a yyyy-MM-dd date matching the stored mani_date values it is compared against; it
	 * starts as today.
	 */
	public String currdate = "";
	/**
	 * Stays true until setNotes finds a row for currdate; newid is meaningful only when this is
	 * false.
	 */
	public boolean ifinsert = true;
	public boolean ifedit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendaractivity);

		mView = (CalendarViewnum) findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);

		txtmydate = (TextView) findViewById(R.id.txtCurrDate);
		cdate = (TextView) findViewById(R.id.cdate);
		txtCurrNote = (TextView) findViewById(R.id.txtCurrNote);
		imgmark = (ImageView) findViewById(R.id.imgmark);
		liBack = (LinearLayout) findViewById(R.id.liBack);

		this.setdate();

		// The launching intent must carry an action, since getAction is dereferenced here and in
		// onTouch.
		if (this.getIntent().getAction()
				.equals(Intent.ACTION_PICK)) {
			findViewById(R.id.hint).setVisibility(View.INVISIBLE);
		}

		Intent intent = getIntent();
		// Falls back to the notes content URI so btnEdit always has a data URI to hand to
		// NotesEditor.
		if (intent.getData() == null) {
			intent.setData(NotePad.Notes.CONTENT_URI);
		}

		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currdate = sdf.format(today);
		this.setNotes();

		// 绑定返回按钮
		liBack.setOnClickListener(new liListener());
	}

	public void setdate() {
		int year = mView.getYear();
		int month = mView.getMonth();
		// The view's months count from 0, so month 0 is shown as 1.
		txtmydate.setText(year + "年" + (month + 1) + "月");
	}

	public void btnlastClick(View view) {
		mView.previousMonth();
		setdate();
	}

	public void btnnextClick(View view) {
		mView.nextMonth();
		setdate();
	}

	@Override
	public void onTouch(Cell cell) {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PICK)
				|| action.equals(Intent.ACTION_GET_CONTENT)) {
			int year = mView.getYear();
			int month = mView.getMonth();
			int day = cell.getDayOfMonth();
			// 灰色格子属于上个月或下个月
			if (cell instanceof CalendarViewnum.GrayCell) {
				// Gray days under 15 follow the month's end and belong to the next month; the
				// others precede it. For example, a gray 3 while December (11) is shown becomes
				// January (0) of year + 1.
				if (day < 15) {
					if (month == 11) {
						month = 0;
						year++;
					} else {
						month++;
					}
				} else {
					if (month == 0) {
						month = 11;
						year--;
					} else {
						month--;
					}
				}
			}

			// Zero-pads month and day so the text equals stored mani_date values; month index 2
			// and day 7 become "-03-07".
			currdate = year + "-" + ((month + 1) < 10 ? ("0" + (month + 1))
					: (month + 1)) + "-" + (day < 10 ? "0" + day : day);
			this.setNotes();
		}
	}

	// 获取当前的备注内容
	private void setNotes() {
		txtCurrNote.setText("");
		cdate.setText(currdate);

		// 查询备忘录中日期为当前日期的备注
		try {

			// Reset before every query so a day with no rows is treated as a new note.
			ifinsert = true;

			// The loop keeps the last row read, so when several rows share a date, the last one in
			// this descending mani_date order sets the note and newid.
			Cursor cursor = managedQuery(NotePad.Notes.CONTENT_URI, NotePad.Notes.PROJECTION,
					"MANI_DATE='" + currdate + "'", null, "mani_date DESC");

			while (cursor.moveToNext()) {
				// 把当前日期的备注显示出来
				newid = cursor.getLong(cursor.getColumnIndex("_id"));
				txtCurrNote.setText(cursor.getString(
						cursor.getColumnIndex("mani_note")).trim());
				ifinsert = false;
				// 如果有就代表改动
			}
			// The mark icon is shown only when the trimmed note is non-empty.
			if(txtCurrNote.getText().toString().equals("")) {
				imgmark.setVisibility(View.GONE);
			} else {
				imgmark.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void btnEdit(View view) {
		// Opens NotesEditor to insert against the intent's data URI, forwarding any extras the
		// calendar was started with.
		Intent mIntent = new Intent(Intent.ACTION_INSERT, this.getIntent()
				.getData());

		mIntent.setClass(this, NotesEditor.class);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			mIntent.putExtras(b);
		}

		mIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(mIntent);
	}

	// 保存的时候
	private void saveNotes() {
		// 如果备注不为空，则保存到数据库中
		if (!this.txtCurrNote.getText().toString().equals("")) {
			ContentValues values = new ContentValues();
			values.put("mani_date", currdate);
			values.put("mani_note", txtCurrNote.getText().toString());
			values.put("mani_high", "");
			values.put("mani_Flg1", "");
			values.put("mani_flg2", "");
			values.put("mani_weight", "");
			values.put("mani_title", "");

			if (ifinsert) {
				getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
			} else {
				Uri uri = ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, newid);
				getContentResolver().update(uri, values, null, null);
			}

		}
	}

	// 取消按钮的动作
	public void btnCancleClick(View view) {
		finish();
	}

	// 用于设置返回按钮的点击事件
	class liListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	public void onResume() {
		super.onResume();
		// Reloads on every resume so a note saved in NotesEditor appears on return.
		this.setNotes();
		MobclickAgent.onResume(this);
	}

	/**
	 * Activity 退出的时候的方法，用于统计时间
	 **/
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
