/*
 * Holds one day square of a drawn calendar: its day number, a second line of text and the
 * rectangle it covers. It sets up a Paint when built, then draws both texts centred in that
 * rectangle and tells whether a touch point falls inside it. The constructor works out the offsets
 * dx, dy and dxNongli, and draw relies on them.
 */
package mami.pregnant.growth.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell {
	@SuppressWarnings("unused")
	private static final String TAG = "Cell";
	protected Rect mBound = null;
	protected int mDayOfMonth = 1;
	protected String mDayNongli = "";
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.SUBPIXEL_TEXT_FLAG);

	public Cell(int dayOfMon, Rect rect, float textSize, String nongli) {
		this(dayOfMon, rect, textSize, false, nongli);
	}
	public Cell(int dayOfMon, Rect rect, float textSize, boolean isToday, String nongli) {
		mDayOfMonth = dayOfMon;
		
		mDayNongli = nongli;

        mBound = rect;

        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLACK);

        if (isToday) {
            mPaint.setFakeBoldText(true);
        }
        // Half the width of the two-digit day text; the cast happens before the division, so a
        // width of 25.6 becomes 25 and then 12.
        dx = (int) mPaint.measureText(getDayStr()) / 2;
        dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;

      // Half of how much wider the second text is than the day text; adding it to the day's x puts
      // both strings on the same centre line.
      dxNongli = (int) (mPaint.measureText(mDayNongli) - mPaint.measureText(getDayStr()))/ 2;

	}
	public int dx;
	private int dxNongli;
	public int dy;

	protected void draw(Canvas canvas) {
		  canvas.drawText(getDayStr(),  mBound.centerX() - dx
	                + dxNongli, mBound.centerY() + dy, mPaint);
		 // The second line starts at the day's left reference and sits 30 pixels lower.
		 canvas.drawText( mDayNongli, mBound.centerX() - dx, mBound.centerY() + dy + 30, mPaint);
	}
	
	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}
	
	public Rect getBound() {
		return mBound;
	}
	
	@Override
	public String toString() {
		return getDayStr()  + "(" + mBound.toString() + ")";
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String getDayStr() {
        return (mDayOfMonth < 10) ? ("0" + mDayOfMonth) : ("" + mDayOfMonth);
    }
	
}
