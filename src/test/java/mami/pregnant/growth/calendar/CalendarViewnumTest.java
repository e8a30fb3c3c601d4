/*
 * Steps CalendarViewnum from the current month to a fixed one with previousMonth and nextMonth,
 * then taps grid positions and records the Cell the touch listener reports. The view is laid out
 * at 700 by 600, so each of the 7 columns and 6 rows is 100 px.
 */
package mami.pregnant.growth.calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewnumTest {
	/**
	 * Set by the touch listener and cleared before each tap, so a tap that reports no cell returns
	 * null.
	 */
	private Cell touched;

	/** The cell under the middle of grid position (row, col) of a 700 by 600 view. */
	private Cell cell(CalendarViewnum view, int row, int col) {
		touched = null;
		mami.pregnant.growth.NotesTest.tap(view, col * 100 + 50, row * 100 + 50);
		return touched;
	}

	@Test
	public void januaryTwentyTwentySixAndTheMonthsAroundIt() {
		CalendarViewnum view = new CalendarViewnum(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 700, 600);
		view.setOnCellTouchListener(cell -> touched = cell);
		Calendar now = Calendar.getInstance();
		// months is the signed distance from the target month. A positive value steps back that
		// many times and a negative one steps forward, so at most one of the two loops runs.
		for (int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH); months > 0; months--) {
			view.previousMonth();
		}
		for (int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH); months < 0; months++) {
			view.nextMonth();
		}
		assertEquals(2026, view.getYear());
		assertEquals(0, view.getMonth());
		// 2026-01-01 is a Thursday: four grey days of December before it, seven of February after.
		Cell first = cell(view, 0, 3);
		assertTrue(first instanceof CalendarViewnum.GrayCell);
		assertEquals(31, first.getDayOfMonth());
		Cell newYear = cell(view, 0, 4);
		assertFalse(newYear instanceof CalendarViewnum.GrayCell);
		assertEquals(1, newYear.getDayOfMonth());
		assertEquals("十三", newYear.mDayNongli);
		// Four leading cells plus 31 days fill exactly five rows, so the 31st ends row 4. Row 5
		// then belongs wholly to the next month and ends at its day 7.
		assertEquals(31, cell(view, 4, 6).getDayOfMonth());
		Cell last = cell(view, 5, 6);
		assertTrue(last instanceof CalendarViewnum.GrayCell);
		assertEquals(7, last.getDayOfMonth());

		// Stepping back across the year boundary changes the year, and stepping forward twice
		// crosses it again.
		view.previousMonth();
		assertEquals(2025, view.getYear());
		assertEquals(11, view.getMonth());
		view.nextMonth();
		view.nextMonth();
		assertEquals(2026, view.getYear());
		assertEquals(1, view.getMonth());
	}
}
