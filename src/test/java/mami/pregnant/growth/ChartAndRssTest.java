/*
 * Drives Main's chart and RSS buttons through the AppHost harness, taking each opened screen with
 * AppHost.next() and checking what it shows. The chart test inserts weight notes straight through
 * the content resolver, so the XY screen reads them from the notes provider rather than from any
 * editor. The RSS test writes a feed file into StubServer.FOLDER and expects the feed screen to
 * list it, open an item's link, and show a toast once the file is made unparseable.
 */
package mami.pregnant.growth;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import mami.pregnant.growth.host.AppHost;
import mami.pregnant.growth.host.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChartAndRssTest {

	/**
	 * Inserts one notes row with a fixed note text, bypassing NotesEditor, so only the date and
	 * the weight vary between rows.
	 */
	private static void note(String date, String weight) {
		ContentValues values = new ContentValues();
		values.put(NotePad.Notes.MANI_DATE, date);
		values.put(NotePad.Notes.MANI_WEIGHT, weight);
		values.put(NotePad.Notes.MANI_NOTE, "weighed");
		RuntimeEnvironment.getApplication().getContentResolver().insert(NotePad.Notes.CONTENT_URI, values);
	}

	@Test
	public void theChartShowsTheNumericWeightsInDateOrderOrSaysThereAreNone() throws Exception {
		Main main = Given.main();
		// With no notes stored, the chart screen must show the hint and hide the chart view.
		main.WeightxyClick(null);
		XY empty = (XY) AppHost.next();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.hint).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.testy_img).getVisibility());

		// The rows go in out of date order, and the middle one has a non-numeric weight. The
		// expected lists show that the chart sorts by date and drops the row whose weight does not
		// parse, which leaves two points.
		note("2026-03-02", "56.5");
		note("2026-03-03", "heavy");
		note("2026-03-01", "55");
		main.WeightxyClick(null);
		XY xy = (XY) AppHost.next();
		XY.ChartView chart = (XY.ChartView) xy.findViewById(R.id.testy_img);
		assertEquals(View.GONE, xy.findViewById(R.id.hint).getVisibility());
		assertEquals(Arrays.asList("2026-03-01", "2026-03-02"), chart.dates);
		assertEquals(Arrays.asList(55f, 56.5f), chart.weights);
	}

	@Test
	public void theFeedsItemsAreListedAndABrokenFeedGivesTheToast() throws Exception {
		// The feed is written before Main opens, so the first RssClick already finds both items.
		File feed = new File(StubServer.FOLDER, "rss.xml");
		Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>t</title>"
				+ "<item><title>孕期饮食</title><link>http://rss.example/a</link><pubDate>Mon, 07 Dec 2026 08:00:00 GMT</pubDate></item>"
				+ "<item><title>产检时间表</title><link>http://rss.example/b</link><pubDate>Tue, 08 Dec 2026 08:00:00 GMT</pubDate></item>"
				+ "</channel></rss>").getBytes(StandardCharsets.UTF_8));
		Main main = Given.main();
		main.RssClick(null);
		RssList rss = (RssList) AppHost.next();
		ListView items = (ListView) rss.findViewById(R.id.itemlist);
		// The adapter is set only once loading finishes, so the test waits for it before counting
		// rows.
		AppHost.waitFor(() -> items.getAdapter() != null);
		assertEquals(2, items.getCount());
		assertEquals("产检时间表", ((Map<?, ?>) items.getItemAtPosition(1)).get("title"));
		// Clicking position 1 must fire an ACTION_VIEW intent whose data is that item's link.
		items.performItemClick(null, 1, 1);
		Intent open = AppHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://rss.example/b", open.getDataString());

		// An unclosed document makes the parse fail. The test waits for the toast rather than
		// asserting at once, because the toast appears only after loading ends.
		Files.write(feed.toPath(), "<rss><channel><item>".getBytes(StandardCharsets.UTF_8));
		main.RssClick(null);
		AppHost.next();
		AppHost.waitFor(() -> "获取RSS失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// Removes the feed so that later tests see no feed file.
		feed.delete();
	}
}
