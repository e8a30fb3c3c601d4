/*
 * Checks the TopicNews panel that Main and WeekSelect embed as a child activity under the id
 * "TopicNews". Its ViewFlipper holds five pages whose texts follow the current week. Tests change
 * the week through Main's dialog and through WeekSelect, fling the flipper while watching the dot
 * row, and call SlideImageLayout's week-to-resource methods directly at their boundaries.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mami.pregnant.growth.host.AppHost;
import mami.pregnant.growth.layout.SlideImageLayout;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WeekContentTest {

	/**
	 * Fetches the embedded panel from the host's LocalActivityManager. The host must be an
	 * ActivityGroup, or the cast fails.
	 */
	private static TopicNews panel(Activity group) {
		return (TopicNews) ((android.app.ActivityGroup) group).getLocalActivityManager().getActivity("TopicNews");
	}

	/**
	 * A page's text is the first child of that page's ViewGroup in the flipper.
	 */
	private static String page(TopicNews news, int index) {
		ViewGroup page = (ViewGroup) ((ViewFlipper) news.findViewById(R.id.image_slide_page)).getChildAt(index);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	@Test
	public void mainShowsThePagesOfItsWeek() throws Exception {
		Main main = Given.main();
		TopicNews news = panel(main);
		// The panel's decor view must be the first child of layout_news_main, which shows that it
		// is embedded in Main rather than started on its own.
		assertSame(news.getWindow().getDecorView(), ((ViewGroup) main.findViewById(R.id.layout_news_main)).getChildAt(0));
		assertEquals(5, ((ViewFlipper) news.findViewById(R.id.image_slide_page)).getChildCount());
		assertEquals("第25周，孕中期的宝宝正在一天天长大。", page(news, 0));
		assertEquals("第25周，妈妈的身体随着宝宝变化，注意休息。", page(news, 1));
		// Week 25 uses check text C28 and tip T27, and week 10 below uses C11 and T10, so the
		// string ids are not simply the week number.
		assertEquals(main.getString(R.string.C28), page(news, 3));
		assertEquals(main.getString(R.string.T27), page(news, 4));
	}

	@Test
	public void aWeekPickedInMainsDialogReloadsThePages() throws Exception {
		Main main = Given.main();
		main.btnsetlectWeek(null);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listweeks)).performItemClick(null, 9, 9);
		assertEquals("第10周", Given.text(main, R.id.txtDate_week));
		TopicNews news = panel(main);
		assertEquals("第10周，孕早期的宝宝正在一天天长大。", page(news, 0));
		assertEquals(main.getString(R.string.C11), page(news, 3));
		assertEquals(main.getString(R.string.T10), page(news, 4));
	}

	@Test
	public void aFlingMovesThePageAndItsDot() throws Exception {
		TopicNews news = panel(Given.main());
		ViewFlipper pages = (ViewFlipper) news.findViewById(R.id.image_slide_page);
		LinearLayout dots = (LinearLayout) news.findViewById(R.id.layout_circle_images);
		// Flinging from x = 300 to x = 20 shows page 1 and moves dot_selected to dot 1. Two flings
		// back end on page 0, so going back from the first page does not wrap around to the last.
		fling(pages, 300, 20);
		assertEquals(1, pages.getDisplayedChild());
		assertSame(news.getDrawable(R.drawable.dot_selected).getConstantState(), dots.getChildAt(1).getBackground().getConstantState());
		assertSame(news.getDrawable(R.drawable.dot_none).getConstantState(), dots.getChildAt(0).getBackground().getConstantState());
		fling(pages, 20, 300);
		fling(pages, 20, 300);
		assertEquals(0, pages.getDisplayedChild());
	}

	/**
	 * Sends a down, three moves at quarter steps 10 ms apart, and an up at 40 ms. From 300 to 20,
	 * the moves land at 230, 160 and 90.
	 */
	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void weekSelectOpensMainWithTheChosenWeekClamped() throws Exception {
		Given.main().btnWeekSelectClick(null);
		WeekSelect select = (WeekSelect) AppHost.next();
		assertEquals("第25周，孕中期的宝宝正在一天天长大。", page(panel(select), 0));
		((ListView) select.findViewById(R.id.listweeks)).performItemClick(null, 11, 11);
		Intent intent = AppHost.nextIntent();
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		// Position 11 travels to Main as week 12, and WeekSelect finishes.
		assertEquals(12, intent.getIntExtra("week", 0));
		assertTrue(select.isFinishing());

		Given.main().btnWeekSelectClick(null);
		select = (WeekSelect) AppHost.next();
		((EditText) select.findViewById(R.id.etweeks)).setText("52");
		select.btnOKClick(null);
		Main main = (Main) AppHost.next();
		assertEquals("第39周", Given.text(main, R.id.txtDate_week));
	}

	@Test
	public void checksFluidAndPictureChangeAtTheirBoundaries() throws Exception {
		SlideImageLayout slide = new SlideImageLayout(Given.main());
		// Both sides of each boundary: 4 gives C4 but 5 gives C6, and 37 gives C37 but 38 gives
		// C42. Ties map -3 to T4, 39 to T39 and 40 to T42. Pictures map 0 to week1, 40 to week40
		// and 41 to week41.
		assertEquals(R.string.C4, slide.setCheck(4));
		assertEquals(R.string.C6, slide.setCheck(5));
		assertEquals(R.string.C37, slide.setCheck(37));
		assertEquals(R.string.C42, slide.setCheck(38));
		assertEquals(R.string.T4, slide.setTies(-3));
		assertEquals(R.string.T39, slide.setTies(39));
		assertEquals(R.string.T42, slide.setTies(40));
		assertEquals(R.drawable.week1, slide.setPicYun(0));
		assertEquals(R.drawable.week40, slide.setPicYun(40));
		assertEquals(R.drawable.week41, slide.setPicYun(41));
	}
}
