package mami.pregnant.growth;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import mami.pregnant.growth.layout.SlideImageLayout;
import mami.pregnant.growth.parser.NewsXmlParser;

/**
 * The content of one pregnancy week as five pages, moved between with a horizontal fling; the dot
 * row marks the page shown. Main and WeekSelect embed it.
 */
public class TopicNews extends Activity {
	private ViewFlipper pages;
	private LinearLayout circleImages;
	private SlideImageLayout slideLayout;
	private NewsXmlParser parser = new NewsXmlParser();
	private GestureDetector gestureDetector;
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_topic_news);
		pages = (ViewFlipper) findViewById(R.id.image_slide_page);
		circleImages = (LinearLayout) findViewById(R.id.layout_circle_images);
		slideLayout = new SlideImageLayout(this);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector keep the gesture and so see the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling that is more vertical than horizontal is not consumed.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A fling to the left shows the next page, to the right the previous one.
				showPage(velocityX < 0 ? pageIndex + 1 : pageIndex - 1);
				return true;
			}
		});
		pages.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// Without a "week" extra, week 0 is shown.
		initeViews(getIntent().getIntExtra("week", 0));
	}

	/** Builds the pages and dots of the given week, showing its first page. */
	public void initeViews(int week) {
		ArrayList<View> views = slideLayout.getSlideImageLayout(week, new ArrayList<View>());
		pages.removeAllViews();
		circleImages.removeAllViews();
		slideLayout.setCircleImageLayout(views.size());
		// backgrounds needs at least views.size() entries; NewsXmlParser gives five.
		int[] backgrounds = parser.getSlideImages();
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setBackgroundResource(backgrounds[i]);
			pages.addView(views.get(i));
			circleImages.addView(slideLayout.getCircleImageLayout(i));
		}
		// Every rebuild starts again at the first page.
		pageIndex = 0;
		slideLayout.setPageIndex(0);
	}

	private void showPage(int index) {
		// At the first or last page, a fling further does nothing.
		if (index < 0 || index >= pages.getChildCount()) {
			return;
		}
		pageIndex = index;
		pages.setDisplayedChild(index);
		slideLayout.setPageIndex(index);
		for (int i = 0; i < circleImages.getChildCount(); i++) {
			// Only the dot of the shown page takes the selected picture. The dot arrays are
			// indexed by i, so there can be no more than five dots.
			circleImages.getChildAt(i).setBackgroundResource(
					i == index ? parser.getSlideImagesdotelcted()[i] : parser.getSlideImagesdot()[i]);
		}
	}
}
