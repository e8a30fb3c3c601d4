/*
 * Month calendar view. initCells fills a 6 by 7 grid of Cell objects, starting on the Sunday on or
 * before the 1st of the shown month. Each cell gets its day number, its rectangle, and the lunar
 * day text from Solar. Days outside the month become GrayCell. Month changes and size changes
 * rebuild the grid. onDraw draws every cell, and a finger lift passes each cell whose hitTest
 * accepts the point to the listener.
 */
package mami.pregnant.growth.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * Month grid of 6 weeks by 7 days, Sunday first; the days of the months on either side are grey.
 */
public class CalendarViewnum extends View {
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final float CELL_TEXT_SIZE = 19f;

	/**
	 * Pinned to the 1st of the month by the constructor, so adding months steps one month at a
	 * time and initCells always starts from the 1st.
	 */
	private Calendar mRightNow = Calendar.getInstance();
	private Cell[][] mCells = new Cell[ROWS][COLUMNS];
	private OnCellTouchListener mOnCellTouchListener;

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public CalendarViewnum(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightNow.set(Calendar.DAY_OF_MONTH, 1);
		// At construction the width and height are 0, so every rectangle is empty until
		// onSizeChanged rebuilds the cells at the real size.
		initCells();
	}

	public int getYear() {
		return mRightNow.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Zero-based, as Calendar.MONTH is.
		return mRightNow.get(Calendar.MONTH);
	}

	public void previousMonth() {
		mRightNow.add(Calendar.MONTH, -1);
		initCells();
	}

	public void nextMonth() {
		mRightNow.add(Calendar.MONTH, 1);
		initCells();
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	private void initCells() {
		Calendar day = (Calendar) mRightNow.clone();
		// If the 1st is a Wednesday (DAY_OF_WEEK 4), this adds 1 - 4 = -3 days, back to the Sunday
		// before. If it is a Sunday, it adds nothing.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		Calendar today = Calendar.getInstance();
		// Integer division, so any leftover pixels at the right and bottom belong to no cell.
		int width = getWidth() / COLUMNS;
		int height = getHeight() / ROWS;
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLUMNS; col++) {
				Rect bound = new Rect(col * width, row * height, (col + 1) * width, (row + 1) * height);
				int year = day.get(Calendar.YEAR);
				int month = day.get(Calendar.MONTH);
				int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
				// Solar takes a one-based month, hence month + 1.
				String nongli = Solar.fromYmd(year, month + 1, dayOfMonth).getLunar().getDayInChinese();
				if (month != getMonth()) {
					mCells[row][col] = new GrayCell(dayOfMonth, bound, CELL_TEXT_SIZE, nongli);
				} else {
					// Only cells of the shown month can be marked as today; grey cells never are.
					boolean isToday = year == today.get(Calendar.YEAR)
							&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
					mCells[row][col] = new Cell(dayOfMonth, bound, CELL_TEXT_SIZE, isToday, nongli);
				}
				// The day moves on after each cell, so the 42 cells cover consecutive days.
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Cell[] week : mCells) {
			for (Cell cell : week) {
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below consumes ACTION_DOWN, which is needed for the later ACTION_UP to
		// reach this view.
		if (event.getAction() == MotionEvent.ACTION_UP && mOnCellTouchListener != null) {
			for (Cell[] week : mCells) {
				for (Cell cell : week) {
					if (cell.hitTest((int) event.getX(), (int) event.getY())) {
						mOnCellTouchListener.onTouch(cell);
					}
				}
			}
		}
		return true;
	}

	/** A day of the month before or after the one shown. */
	public static class GrayCell extends Cell {
		public GrayCell(int dayOfMon, Rect rect, float textSize, String nongli) {
			super(dayOfMon, rect, textSize, nongli);
			// Set after the super call, so the grey replaces the color the Cell constructor gave
			// mPaint.
			mPaint.setColor(Color.LTGRAY);
		}
	}
}
