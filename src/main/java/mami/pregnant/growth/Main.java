/*
 * Main screen: it works out the week to show from a due date saved under "borndate" in the
 * "BornSP" preferences, shows a day countdown, and embeds a TopicNews child activity's window for
 * that week. The weeks field is the shared state: setData computes it, a "week" launch extra
 * overrides it, and the week picker and next/last buttons change it. TopicNewsActive, ExecSel and
 * the picker highlight all read it. onCreate opens the database and runs setData before the extras
 * are read, so an explicit week always wins over the computed one. The back key asks for
 * confirmation before the process is ended.
 */
package mami.pregnant.growth;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mami.pregnant.growth.update.ApkUpdateActivity;
import mami.pregnant.growth.update.UpdateItem;
import mami.pregnant.growth.update.Updater;
import mami.pregnant.growth.update.VersionDBA;

public class Main extends ActivityGroup implements View.OnClickListener, TextWatcher {

	/**
	 * Folder on the root of external storage that holds the database. openDatabase creates it with
	 * mkdir, which makes only this last level.
	 */
	private final String DATABASE_PATH = android.os.Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Mami";
	private final String DATABASE_FILENAME = "pregnant.db";

	private Button txtDate11;
	private Button txtDate_week;
	private Button btnSetBornDate;
	private TextView tvTip;
	private Button btnclosefaq;
	/**
	 * Week now on screen. It stays 0 when no future due date is stored and no "week" extra was
	 * passed.
	 */
	private int weeks = 0;
	private SQLiteDatabase database;
	private Bundle bundle;
	private int TxtColo = 0;
	private int bgColo = 0;
	private int TxtbgColo = 0;
	private int bgTxtColo = 0;
	private Handler handler = new Handler();
	private Spinner spinner = null;
	private SharedPreferences pre = null;
	private Intent intent = null;

	private LinearLayout liLayout;
	private static final String SPName = "BornSP";
	private View vNewsMain = null;
	private LinearLayout rlNewsMain = null;
	private LinearLayout.LayoutParams params = null;
	/**
	 * Window of the embedded TopicNews activity. It is started once and reused, so later calls
	 * only pass it the new week through initeViews.
	 */
	Window subActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.main);
		pre = this.getSharedPreferences(SPName, MODE_PRIVATE);

		txtDate11 = (Button) this.findViewById(R.id.txtDate11);
		txtDate_week = (Button) this.findViewById(R.id.txtDate_week);
		liLayout = (LinearLayout) this.findViewById(R.id.liLayoutMain);
		spinner = (Spinner) this.findViewById(R.id.spinner);

		// openDatabase returns null on any failure. ExecSel then fails inside its own try and only
		// logs the error.
		this.database = openDatabase();
		setData();

		ArrayList<TextView> arrViews = new ArrayList<TextView>();
		new ZoomViewList(arrViews);

		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}

		liLayout.setBackgroundResource(R.drawable.bg);
		// -100 marks "no week given". If the extra is absent, unboxing the null throws; if it is
		// not an Integer, the cast throws. In both cases the exception is swallowed and the
		// sentinel is kept.
		int week = -100;
		try {
			week = (Integer) this.bundle.getSerializable("week");
		} catch (Exception e) {
		}
		// Both branches refresh the embedded news. Only an explicit week replaces the value
		// setData computed and rewrites the week label.
		if (week == -100) {
			TopicNewsActive();
		} else {
			weeks = week;
			Spanned html = Html
					.fromHtml("<font color='red'>第" + weeks + "周</font>");
			txtDate_week.setText(html);
			TopicNewsActive();
		}

	}

	public void TopicNewsActive() {
		if (rlNewsMain == null) {
			rlNewsMain = (LinearLayout) this.findViewById(R.id.layout_news_main);
		}
		// The reused decor view is still attached from the previous call. Adding a view that
		// already has a parent throws, so the container is emptied first.
		rlNewsMain.removeAllViews();
		if (subActivity == null) {
			Intent intent = new Intent();
			intent.putExtra("week", weeks);
			intent.setClass(this, TopicNews.class);
			// The intent's week is read only on this first start. Every later change reaches
			// TopicNews through initeViews below.
			subActivity = getLocalActivityManager().startActivity("TopicNews",
					intent);
		}

		// The window's context is the TopicNews activity itself, which is why this cast holds.
		TopicNews topNews = (TopicNews) subActivity.getContext();

		topNews.initeViews(weeks);

		if (params == null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Built once and reused, with a bottom margin of twice margin_10dp.
			int margin = (int) (getResources().getDimension(R.dimen.margin_10dp));
			params.setMargins(0, 0, 0, margin * 2);
		}
		rlNewsMain.addView(subActivity.getDecorView(), params);
	}

	public void setData() {
		String strBorndate = pre.getString("borndate", "");
		// The empty default means no due date has been saved yet. Only a prompt to set one is
		// shown, and weeks is left unchanged.
		if (strBorndate.equals("")) {
			Spanned html = Html.fromHtml("<font color='white'>欢迎亲爱的准妈妈，"
					+ "请先点</font>" + "<font color='red'><b>”<u>设置预产期</u>”</b></font>"
					+ "<font color='white'>按钮，计算、设置预产期吧！</font>");

			txtDate11.setText(html);

		} else {
			SimpleDateFormat dft = null;
			Date today = null;
			try {
				dft = new SimpleDateFormat("yyyy-MM-dd");
				today = new Date();
				// The date is stored as yyyy-MM-dd. A ParseException is printed and leaves both
				// labels as they were.
				Date borndate = dft.parse(strBorndate);
				if (borndate.getTime() > today.getTime()) {
					long toBornDays = 0;
					// Integer division by the milliseconds in a day truncates. A due date less
					// than a full day ahead gives 0 here, and the other branch's negative fraction
					// also truncates to 0.
					if ((borndate.getTime() - today.getTime()) / 86400000 > 0) {
						toBornDays = ((borndate.getTime() - today.getTime()) / 86400000);
					} else {
						toBornDays = ((today.getTime() - borndate.getTime()) / 86400000);
					}

					// Days already passed out of 280. Example: due in 100 days gives days = 180,
					// weeks = 25 and wdays = 5. Due in 70 days gives days = 210, weeks = 30 and
					// wdays = 0, so weeks drops to 29. A due date over 280 days away clamps days
					// to 0 and leaves weeks at 0.
					long days = 40 * 7 - toBornDays;
					if (days < 0)
						days = 0;
					weeks = (int) (days / 7);
					int wdays = (int) (days % 7);
					if (wdays == 0 && weeks != 0) {
						weeks--;
					}


					Spanned html = Html
							.fromHtml("<font color='white'>我的</font>"
									+ "<font color='#fd6287'>宝宝</font><br/>"
									+ "<font color='white'>约还有</font><font color= '#fd6287'>"
									+ (1 + toBornDays)
									+ "</font><font color='white'>天出生</font>");
					txtDate11.setText(html);
					txtDate11.setMovementMethod(LinkMovementMethod.getInstance());
					html = Html.fromHtml("<font color='#fd6287'>第" + weeks
							+ "周</font>");
					txtDate_week.setText(html);

				} else {
					// A due date of today or earlier keeps the old weeks value and only shows this
					// message.
					txtDate11.setText("您宝宝的预产期已经过去了！");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Items are handled in list order. Non-apk items go to Updater one by one, but the first "apk"
	 * item opens ApkUpdateActivity and returns, so any items after it are skipped. A null or empty
	 * result shows a "no new version" dialog.
	 */
	public void btnVisonClick() {
		VersionDBA versionDBA = new VersionDBA();
		ArrayList<UpdateItem> upItemList = versionDBA.checkUpdate("version");
		if (upItemList != null && upItemList.size() > 0) {
			for (UpdateItem item : upItemList) {
				if ("apk".equalsIgnoreCase(item.getType())) {
					Intent intent = new Intent();
					intent.setClass(Main.this, ApkUpdateActivity.class);
					intent.putExtra("apkUpdateItem", item);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					return;
				} else {
					Updater updater = new Updater(Main.this);
					updater.doUpdate(item);
				}
			}
		} else {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("没有检测到新版本！").setPositiveButton("确定", null)
					.show();
		}
	}

	public void btnNotesClick(View view) {
		Intent intent = new Intent();
		// putExtras(Bundle) is given the launch extras, an empty Bundle when Main was started
		// without any; the same holds for the other handlers that forward bundle.
		intent.putExtras(bundle);
		intent.setClass(this, NotesList.class);
		startActivity(intent);
	}

	public void btnSetClick(View view) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, BornDateSet.class);
		startActivity(intent);
	}

	public void btnliuyanClick(View view) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, MainInfo.class);
		startActivity(intent);
	}

	AlertDialog weekSelectAlertDialog;

	public void btnsetlectWeek(View view) {
		weekSelectAlertDialog = new AlertDialog.Builder(this).create();
		weekSelectAlertDialog.setView(getWeekSelectView(), 0, 0, 0, 0);
		weekSelectAlertDialog.show();

		// The dialog is shown first so its window exists. Its width is then capped at 35 times
		// margin_10dp on screens wider than that, and left as is otherwise.
		int margin = (int) (getResources().getDimension(R.dimen.margin_10dp));
		int width = getResources().getDisplayMetrics().widthPixels;
		if (width > margin * 35) {
			WindowManager.LayoutParams params = weekSelectAlertDialog.getWindow()
					.getAttributes();
			params.width = margin * 35;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			weekSelectAlertDialog.getWindow().setAttributes(params);
		}
	}

	private View getWeekSelectView() {
		View weekSelect = this.getLayoutInflater().inflate(
				R.layout.weekselectview, null);
		ListView listweeks = (ListView) weekSelect.findViewById(R.id.listweeks);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Forty rows where position i is week i + 1. The click handler below relies on that
		// mapping.
		for (int i = 0; i < 40; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", "第" + (i + 1) + "周");
			listItem.add(map);
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.selectweek_item, new String[] { "ItemTitle" },
				new int[] { R.id.ItemTitle });
		// Highlights the currently selected week in red
		listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean change = false;
				if (view instanceof TextView) {
					// Only the row whose title matches the current week is rewritten in red and
					// reports true. Every other row returns false, so SimpleAdapter binds its text
					// normally.
					if (data.toString().equals("第" + weeks + "周")) {
						TextView tv = (TextView) view;
						Spanned html = Html.fromHtml("<font color='red'>第"
								+ weeks + "周</font>");
						tv.setText(html);
						change = true;
					}
				}

				return change;
			}
		});

		listweeks.setAdapter(listItemAdapter);
		listweeks.setSelection(weeks - 1);
		listweeks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 to 39 maps to week 1 to 40. The dialog is dismissed and nulled before
				// the news is rebuilt, so a stale reference is never dismissed twice.
				weeks = position + 1;
				if (weeks > 40) {
					weeks = 39;
				} else if (weeks < 1) {
					weeks = 1;
				}
				if (weekSelectAlertDialog != null) {
					weekSelectAlertDialog.dismiss();
					weekSelectAlertDialog = null;
				}
				Spanned html = Html.fromHtml("<font color='red'>第" + weeks
						+ "周</font>");
				txtDate_week.setText(html);
				TopicNewsActive();
			}
		});
		return weekSelect;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, not held-key repeats, is consumed and opens the exit confirmation.
		// All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.dialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The analytics agent is told the process is ending, the activities
						// registered through ExitApplication are handed to its exit, and the home
						// screen is brought up. System.exit then ends the process.
						MobclickAgent.onKillProcess(Main.this);
						ExitApplication.getInstance().exit();
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						System.exit(0);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The TextWatcher callbacks are empty and do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View view) {
		ExecSel();
	}

	public void ExecSel() {
		Cursor cursor = null;
		// The growth table is keyed by the same "第N周" text the week picker shows, not by a number.
		String sql = "select growthPrecision,MamiChange,growNutrition from growth where growWeek=?";
		String curweek = "第" + weeks + "周";
		try {
			cursor = database.rawQuery(sql, new String[] { curweek });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				cursor.getString(cursor.getColumnIndex("growthPrecision"));
				cursor.getString(cursor.getColumnIndex("MamiChange"));
				cursor.getString(cursor.getColumnIndex("growNutrition"));
			}

		} catch (Exception e) {
			Log.e(Main.class.getSimpleName(), "查询第" + weeks + "周失败", e);
		} finally {
			// The cursor is closed even when the query throws. A null database makes rawQuery
			// throw before any cursor exists, hence the null check.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void setBornDateClick(View view) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, BornDate.class);
		startActivity(intent);
	}

	public void setNotesClick(View view) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, NotesList.class);
		startActivity(intent);
	}

	public void setNextClick(View view) {
		// Next stops at 39 and last at 0. Both only rewrite the countdown label; they do not
		// refresh the week label or the embedded news.
		if (weeks != 39) {
			weeks++;
			txtDate11.setText("亲爱的准妈妈，您查看的是您宝宝的第" + weeks + "周！");
		}
	}

	public void setLastClick(View view) {
		if (weeks != 0) {
			weeks--;
			txtDate11.setText("亲爱的准妈妈，您查看的是您宝宝的第" + weeks + "周！");
		}
	}

	// WeekSelect, the full week screen, returns to Main with the week chosen there.
	public void btnWeekSelectClick(View view) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// Added after putExtras, so this current week replaces any "week" value carried in the
		// launch extras.
		intent.putExtra("week", weeks);
		intent.setClass(this, WeekSelect.class);
		startActivity(intent);
	}

	public void RssClick(View view) {
		Intent intent = new Intent();
		// Unlike the other buttons, the RSS and XY screens get no launch extras.
		intent.setClass(Main.this, RssList.class);
		startActivity(intent);
	}

	public void WeightxyClick(View view) {
		Intent intent = new Intent();
		intent.setClass(Main.this, XY.class);
		startActivity(intent);			
	}

	// Copies the bundled database to external storage on first run, then opens it
	private SQLiteDatabase openDatabase() {
		try {
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdir();
			// The raw resource is copied only when the file is absent. A file already on the
			// device is opened as is, even if the bundled copy differs.
			// The copy goes to a temp file that takes the database's name only once it is whole, so
			// a failed copy is made again on the next start instead of being opened.
			if (!(new File(databaseFilename)).exists()) {
				File temp = new File(databaseFilename + ".temp");
				try (InputStream is = this.getResources().openRawResource(
						R.raw.pregnant);
						FileOutputStream fos = new FileOutputStream(temp)) {
					byte[] buffer = new byte[8192];
					int count = 0;
					// read returns -1 at the end of the stream, which ends the loop. Each chunk is
					// written only for the count actually read.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
				temp.renameTo(new File(databaseFilename));
			}
			// Opening with a null cursor factory uses the default cursors. Any failure in the copy
			// or the open is logged and ends in the null return.
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			return database;
		} catch (Exception e) {
			Log.e(Main.class.getSimpleName(), "打开数据库失败", e);
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The agent's resume and pause calls are made in pairs by the matching lifecycle methods.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
