/*
 * Covers start-up and Main's basic controls. With no due date in the "BornSP" preferences the app
 * opens BornDateSet; with one, it opens Main showing the days left and the week. Other tests set
 * the due date directly or from the last period and cycle and check what is saved. They also check
 * the week dialog's bounds, the back key's quit dialog and pinch text sizing.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import mami.pregnant.growth.host.AppHost;

import static mami.pregnant.growth.Given.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The same preferences file that Given.dueDateIn writes and that the app reads the due date
	 * from.
	 */
	private final SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("BornSP", 0);

	@Test
	public void launchWithoutDueDateOpensBornDateSetWithTheThemeColours() throws Exception {
		AppHost.launch();
		Intent intent = AppHost.nextIntent();
		assertEquals(BornDateSet.class.getName(), intent.getComponent().getClassName());
		// The extra must carry exactly these four colour ints, in this order.
		assertEquals(Arrays.asList(-394759, -39581, -8469, -14869218), intent.getSerializableExtra("class"));
	}

	@Test
	public void launchWithDueDateOpensMainWithDaysLeftAndWeek() throws Exception {
		Main main = Given.main();
		// Given.main puts the due date 100 days ahead, which Main shows as week 25.
		assertTrue(text(main, R.id.txtDate11).contains("约还有100天出生"));
		assertEquals("第25周", text(main, R.id.txtDate_week));
	}

	@Test
	public void dueDateSetDirectlyIsSavedAndShownOnMain() throws Exception {
		AppHost.launch();
		BornDateSet set = (BornDateSet) AppHost.next();
		// dueDateIn only computes the date 71 days ahead. "-0" is replaced to drop zero padding
		// and match the shown format. The preferences are then cleared, so the saved value can
		// only come from the picker.
		String date = Given.dueDateIn(71).replaceAll("-0", "-");
		pre.edit().clear().commit();
		String[] ymd = date.split("-");
		set.btnKnowClick(null);
		Given.pickDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		assertEquals("预产期：" + date, text(set, R.id.txtBornDate));
		set.btnSaveClick(null);
		assertEquals(date, pre.getString("borndate", ""));
		Main main = (Main) AppHost.next();
		assertTrue(set.isFinishing());
		// A due date 71 days ahead gives week 29, against week 25 for 100 days.
		assertEquals("第29周", text(main, R.id.txtDate_week));
	}

	@Test
	public void dueDateCalculatedFromLastPeriodAndCycle() throws Exception {
		AppHost.launch();
		((BornDateSet) AppHost.next()).btnGetDateClick(null);
		BornDate born = (BornDate) AppHost.next();
		Spinner spinner = (Spinner) born.findViewById(R.id.spinner);
		assertEquals("28", spinner.getSelectedItem());
		// Per the arithmetic below, index 10 is a 30-day cycle, yet "ZhouQi" stores the index
		// "10", not the day count.
		spinner.setSelection(10);
		born.btnMenstruationClick(null);
		Given.pickDate(2024, 0, 1);
		// 2024-01-01 + 30 - 28 + 280 days.
		assertEquals("预产期：2024-10-09", text(born, R.id.txtBornDate));
		born.btnSaveClick(null);
		assertEquals("2024-10-09", pre.getString("borndate", ""));
		// The period date is saved without zero padding, while the due date keeps it.
		assertEquals("2024-1-1", pre.getString("Menstruationdate", ""));
		assertEquals("10", pre.getString("ZhouQi", ""));
		Main main = (Main) AppHost.next();
		// That due date is already past, so Main shows the passed message instead of the days
		// left.
		assertEquals("您宝宝的预产期已经过去了！", text(main, R.id.txtDate11));
	}

	@Test
	public void weekListAndPreviousNextKeepTheirBounds() throws Exception {
		Main main = Given.main();
		main.btnsetlectWeek(null);
		ListView weeks = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listweeks);
		assertEquals(40, weeks.getCount());
		// Position 40 is one past the last of the 40 rows, yet the week stops at 39, and Next from
		// there leaves the text unchanged.
		weeks.performItemClick(null, 40, 40);
		assertEquals("第39周", text(main, R.id.txtDate_week));
		String shown = text(main, R.id.txtDate11);
		main.setNextClick(null);
		assertEquals(shown, text(main, R.id.txtDate11));
		main.btnsetlectWeek(null);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listweeks)).performItemClick(null, 0, 0);
		assertEquals("第1周", text(main, R.id.txtDate_week));
		// From week 1, two Previous clicks end at week 0, so the lower bound is 0.
		main.setLastClick(null);
		main.setLastClick(null);
		assertTrue(text(main, R.id.txtDate11).contains("第0周"));
	}

	@Test
	public void backKeyAsksWhetherToQuit() throws Exception {
		Main main = Given.main();
		// Back is consumed by a confirm dialog: onKeyDown returns false and the activity keeps
		// running.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(main.isFinishing());
	}

	@Test
	public void pinchStepsTheTextSizeAndStopsAtTheLargest() throws Exception {
		AppHost.launch();
		((BornDateSet) AppHost.next()).btnGetDateClick(null);
		Activity born = AppHost.next();
		TextView title = (TextView) born.findViewById(R.id.txtSpinnerTitle);
		TextView readMe = (TextView) born.findViewById(R.id.ReadMe2);
		float density = born.getResources().getDisplayMetrics().scaledDensity;
		// A second pointer down 100 px apart starts the pinch, and widening to 110 steps ReadMe2
		// to 15 sp. Twenty more widening moves stop at 28 sp on the title. One narrowing move
		// steps ReadMe2 down to 27 sp, so both views follow a shared size.
		title.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
		title.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 110));
		assertEquals(15 * density, readMe.getTextSize(), 0.01);
		for (int i = 0; i < 20; i++) {
			title.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 120 + 10 * i));
		}
		assertEquals(28 * density, title.getTextSize(), 0.01);
		title.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 50));
		assertEquals(27 * density, readMe.getTextSize(), 0.01);
	}

	/**
	 * Builds a two-pointer event with both pointers on y = 10, at x = 10 and x = 10 + distance.
	 */
	private static MotionEvent pinch(int action, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + i * distance;
			coords[i].y = 10;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
