/*
 * Charts weight over time from the day notes. onCreate reads every note's date and weight in
 * ascending date order. It keeps only the weights that parse as numbers, filling ChartView's two
 * lists before the view is first drawn. With no weights, the chart is hidden and a hint is shown.
 * ChartView draws two axes and a red line through the points, scaled so the lowest weight sits on
 * the bottom axis and the highest at the top.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import mami.pregnant.tools.Convert;

/**
 * Line chart of the weights kept in the day notes, oldest first.
 */
public class XY extends Activity {
	private ChartView chart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xy);
		chart = (ChartView) findViewById(R.id.testy_img);
		findViewById(R.id.liBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dates are text, and zero-padded yyyy-MM-dd values sort by date under a plain text
		// ordering.
		Cursor cursor = getContentResolver().query(NotePad.Notes.CONTENT_URI,
				new String[] { NotePad.Notes.MANI_DATE, NotePad.Notes.MANI_WEIGHT }, null, null,
				NotePad.Notes.MANI_DATE + " ASC");
		while (cursor.moveToNext()) {
			// A weight that is not a number is left out of the chart.
			float weight = Convert.parseFloat(cursor.getString(1), Float.NaN);
			if (!Float.isNaN(weight)) {
				// Both lists grow together, so index i in each belongs to the same note; onDraw
				// relies on that pairing.
				chart.dates.add(cursor.getString(0));
				chart.weights.add(weight);
			}
		}
		cursor.close();
		if (chart.weights.isEmpty()) {
			chart.setVisibility(View.GONE);
			findViewById(R.id.hint).setVisibility(View.VISIBLE);
		}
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

	/** Draws the weights as a line over the dates, scaled between the lowest and highest weight. */
	public static class ChartView extends View {
		/**
		 * Pixels left free on each side for the axes and labels.
		 */
		private static final int MARGIN = 40;
		final ArrayList<String> dates = new ArrayList<String>();
		final ArrayList<Float> weights = new ArrayList<Float>();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public ChartView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setTextSize(18);
			paint.setStrokeWidth(3);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth() - 2 * MARGIN;
			int height = getHeight() - 2 * MARGIN;
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(MARGIN, MARGIN, MARGIN, MARGIN + height, paint);
			canvas.drawLine(MARGIN, MARGIN + height, MARGIN + width, MARGIN + height, paint);
			// Starting from the extremes lets the first weight set both min and max.
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (float w : weights) {
				min = Math.min(min, w);
				max = Math.max(max, w);
			}
			// When all weights are equal, a range of 1 avoids dividing by zero and every point
			// lands on the bottom axis.
			float range = max > min ? max - min : 1;
			float lastX = 0, lastY = 0;
			for (int i = 0; i < weights.size(); i++) {
				// Points are spaced by index, not by the gap between dates. With 3 weights and
				// width 400, x is 40, 240 and 440; a single weight sits in the middle.
				float x = MARGIN + (weights.size() == 1 ? width / 2f : width * i / (float) (weights.size() - 1));
				// Canvas y grows downward, so the height is subtracted. With min 60, max 64 and
				// height 300, a weight of 62 gives y = 40 + 300 - 150 = 190.
				float y = MARGIN + height - height * (weights.get(i) - min) / range;
				paint.setColor(Color.RED);
				// A segment joins each point to the one before it, so the first point gets only
				// its dot.
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 5, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(String.valueOf(weights.get(i)), x, y - 10, paint);
				// Dates are written 25 pixels below the horizontal axis, under their points.
				canvas.drawText(dates.get(i), x, MARGIN + height + 25, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
