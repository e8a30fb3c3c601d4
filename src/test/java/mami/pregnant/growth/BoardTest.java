/*
 * Robolectric tests of the message board, its posts, likes, replies and feedback, run against
 * StubServer through AppHost. Before each test, a ProxySelector is installed that makes any
 * connection opened on the main looper thread throw. When offline is set, it routes connections to
 * a closed local port. After each test, the default selector is put back. Helpers open the board
 * and wait for its first load, read the visible post slots, type and send text on a screen, and
 * open the first shown post.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mami.pregnant.growth.host.AppHost;
import mami.pregnant.growth.host.StubServer;

import static mami.pregnant.growth.Given.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * The eight text views that hold posts on the board; shown reads only the visible ones.
	 */
	private static final int[] SLOTS = { R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8 };
	/**
	 * Captured at class load, before any test installs its own selector, so directNetwork can
	 * restore the default.
	 */
	private static final ProxySelector DIRECT = ProxySelector.getDefault();
	/**
	 * Read on each proxy lookup, so changing it affects only the requests opened after the change.
	 */
	private static boolean offline;

	/** As on the device, a request from the main thread fails; offline, requests reach a closed port. */
	@Before
	public void deviceNetwork() {
		offline = false;
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// select runs when a connection is opened, so a request made on the main looper
				// thread throws here and never reaches the server.
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				// Nothing listens on port 1 of the loopback address, so an offline request fails
				// to connect.
				return Collections.singletonList(offline ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void directNetwork() {
		ProxySelector.setDefault(DIRECT);
	}

	private static MainInfo board() throws Exception {
		Given.main().btnliuyanClick(null);
		MainInfo board = (MainInfo) AppHost.next();
		// The wait ends once a toast has shown and at least one slot is visible, or once the
		// latest toast is the board's no-posts text.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !shown(board).isEmpty()
				|| "没有帖子！".equals(ShadowToast.getTextOfLatestToast()));
		return board;
	}

	private static List<String> shown(Activity board) {
		List<String> texts = new ArrayList<String>();
		for (int id : SLOTS) {
			TextView slot = (TextView) board.findViewById(id);
			if (slot.getVisibility() == View.VISIBLE) {
				texts.add(slot.getText().toString());
			}
		}
		return texts;
	}

	/** Sends the text and waits for the answer that the screen shows. */
	private static void send(Activity screen, String text) {
		// Counted before the click, so the wait ends only on a toast shown after this send.
		int toasts = ShadowToast.shownToastCount();
		((EditText) screen.findViewById(R.id.MyNotes)).setText(text);
		if (screen instanceof FeedBack) {
			((FeedBack) screen).btnSendClick(null);
		} else {
			((MainNewInfo) screen).btnSendClick(null);
		}
		// A toast starting with the prefix in the code does not end the wait; the next toast shown
		// after it does. An empty text ends it at once with its refusal toast.
		AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts && !ShadowToast.getTextOfLatestToast().startsWith("正在提交"));
	}

	/** Opens the post shown first on the board. */
	private static MainLookInfo open(MainInfo board) throws Exception {
		// Clicks the first visible slot in SLOTS order.
		for (int id : SLOTS) {
			if (board.findViewById(id).getVisibility() == View.VISIBLE) {
				board.findViewById(id).performClick();
				// The cast fails if the click opened any screen other than MainLookInfo.
				return (MainLookInfo) AppHost.next();
			}
		}
		throw new AssertionError("no post shown");
	}

	@Test
	public void aPostSentFromMainNewInfoShowsOnTheBoardAndASearchNarrowsIt() throws Exception {
		MainInfo board = board();
		board.btnnewClick(null);
		MainNewInfo newInfo = (MainNewInfo) AppHost.next();
		// The nanoTime suffix makes the text unique, so later checks match this post only. The &,
		// = and % characters have meaning in URLs and form bodies, so the text must come back
		// unchanged.
		send(newInfo, "apple & pie = 100% " + System.nanoTime());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// After a successful post, the screen closes itself.
		assertTrue(newInfo.isFinishing());
		board.btnnewClick(null);
		send((MainNewInfo) AppHost.next(), "banana bread");
		// The board comes back to the front, and the wait gives its reload time to show the second
		// post.
		AppHost.returnTo(board);
		AppHost.waitFor(() -> String.join("|", shown(board)).contains("banana bread"));
		assertTrue(String.join("|", shown(board)).contains("apple & pie = 100% "));

		board.btnSearchClick(null);
		assertEquals(View.VISIBLE, board.findViewById(R.id.liTitleLookfor).getVisibility());
		// No view holds the focus when the search is pressed.
		((EditText) board.findViewById(R.id.MyNotes)).setText("& pie");
		board.btnLookforClick(null);
		// The search shows its own list layout.
		assertEquals(View.VISIBLE, board.findViewById(R.id.liLayoutListT2).getVisibility());
		// Waiting for the other post to disappear makes sure the narrowed list has replaced the
		// full one before every shown post is checked.
		AppHost.waitFor(() -> !String.join("|", shown(board)).contains("banana bread"));
		assertFalse(shown(board).isEmpty());
		for (String post : shown(board)) {
			assertTrue(post.contains("apple & pie"));
		}
	}

	@Test
	public void aLikeRaisesTheCountAndRepliesShowUnderThePost() throws Exception {
		MainInfo board = board();
		board.btnnewClick(null);
		String liked = "liked " + System.nanoTime();
		send((MainNewInfo) AppHost.next(), liked);
		AppHost.returnTo(board);
		AppHost.waitFor(() -> String.join("|", shown(board)).contains(liked));
		MainLookInfo post = open(board);
		// The post's id comes from the infos extra the board passed, so the test can ask
		// StubServer for its like count directly.
		String id = ((infos) post.getIntent().getSerializableExtra("myinfos")).message_id;
		int likes = StubServer.start().praiseOf(Integer.parseInt(id));
		post.btnGoodClick(null);
		// Both the count on screen and the server's stored count must rise by one.
		AppHost.waitFor(() -> String.valueOf(likes + 1).equals(text(post, R.id.MygoodNum)));
		assertEquals(likes + 1, StubServer.start().praiseOf(Integer.parseInt(id)));
		// With offline set, the second like goes to the closed port; after its failure toast, the
		// server count must still be likes + 1.
		offline = true;
		post.btnGoodClick(null);
		AppHost.waitFor(() -> "点赞失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		offline = false;
		assertEquals(likes + 1, StubServer.start().praiseOf(Integer.parseInt(id)));

		for (String reply : new String[] { "first reply", "second reply" }) {
			post.btnHuifuClick(null);
			send((MainNewInfo) AppHost.next(), reply);
			AppHost.returnTo(post);
		}
		ListView replies = (ListView) post.findViewById(R.id.listNotes);
		AppHost.waitFor(() -> "2".equals(text(post, R.id.MyHuifuNum)));
		assertEquals(2, replies.getCount());
		assertEquals("2", text(post, R.id.MyHuifuNum));
		// Position 1 holds the first reply, so the list shows the newest reply first.
		View row = replies.getAdapter().getView(1, null, replies);
		assertEquals("first reply", ((TextView) row.findViewById(R.id.text_MANI_NOTE)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextsAreRefused() throws Exception {
		// The back button of MamiSet leads to FeedBack, which is the next activity.
		board().btnSetClick(null);
		((MamiSet) AppHost.next()).btnBackClick(null);
		FeedBack feedBack = (FeedBack) AppHost.next();
		send(feedBack, "");
		assertEquals("您没有写任何东西！", ShadowToast.getTextOfLatestToast());
		String words = "more weeks & 100% sure " + System.nanoTime();
		send(feedBack, words);
		assertEquals("反馈意见成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.start().feedback.contains(words));
		// Right after success the screen is still open; it closes only once the main looper has
		// run 3 seconds of posted work.
		assertFalse(feedBack.isFinishing());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(feedBack.isFinishing());

		board().btnnewClick(null);
		MainNewInfo newInfo = (MainNewInfo) AppHost.next();
		// Text of spaces only counts as empty: it is refused, and the screen stays open.
		send(newInfo, "   ");
		assertEquals("您没有写任何东西！", ShadowToast.getTextOfLatestToast());
		assertFalse(newInfo.isFinishing());
	}
}
