package mami.pregnant.growth;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mami.pregnant.growth.host.AppHost;
import mami.pregnant.growth.host.StubServer;

import static mami.pregnant.growth.Given.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private static final int[] SLOTS = { R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8 };

	private static MainInfo board() throws Exception {
		Given.main().btnliuyanClick(null);
		MainInfo board = (MainInfo) AppHost.next();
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

	private static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.MyNotes)).setText(text);
		if (screen instanceof FeedBack) {
			((FeedBack) screen).btnSendClick(null);
		} else {
			((MainNewInfo) screen).btnSendClick(null);
		}
		AppHost.idle();
	}

	/** Opens the post shown first on the board. */
	private static MainLookInfo open(MainInfo board) throws Exception {
		for (int id : SLOTS) {
			if (board.findViewById(id).getVisibility() == View.VISIBLE) {
				board.findViewById(id).performClick();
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
		send(newInfo, "apple pie " + System.nanoTime());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(newInfo.isFinishing());
		board.btnnewClick(null);
		send((MainNewInfo) AppHost.next(), "banana bread");
		AppHost.returnTo(board);
		assertTrue(String.join("|", shown(board)).contains("apple pie"));
		assertTrue(String.join("|", shown(board)).contains("banana bread"));

		board.btnSearchClick(null);
		assertEquals(View.VISIBLE, board.findViewById(R.id.liTitleLookfor).getVisibility());
		EditText keyword = (EditText) board.findViewById(R.id.MyNotes);
		// The user types in the keyword field, which has the focus.
		org.robolectric.Shadows.shadowOf(board).setCurrentFocus(keyword);
		keyword.setText("apple");
		board.btnLookforClick(null);
		assertEquals(View.VISIBLE, board.findViewById(R.id.liLayoutListT2).getVisibility());
		assertFalse(shown(board).isEmpty());
		for (String post : shown(board)) {
			assertTrue(post.contains("apple pie"));
		}
	}

	@Test
	public void aLikeRaisesTheCountAndRepliesShowUnderThePost() throws Exception {
		MainInfo board = board();
		board.btnnewClick(null);
		send((MainNewInfo) AppHost.next(), "liked " + System.nanoTime());
		AppHost.returnTo(board);
		MainLookInfo post = open(board);
		String id = ((infos) post.getIntent().getSerializableExtra("myinfos")).message_id;
		int likes = StubServer.start().praiseOf(Integer.parseInt(id));
		post.btnGoodClick(null);
		assertEquals(likes + 1, StubServer.start().praiseOf(Integer.parseInt(id)));
		assertEquals(String.valueOf(likes + 1), text(post, R.id.MygoodNum));

		for (String reply : new String[] { "first reply", "second reply" }) {
			post.btnHuifuClick(null);
			send((MainNewInfo) AppHost.next(), reply);
			AppHost.returnTo(post);
		}
		ListView replies = (ListView) post.findViewById(R.id.listNotes);
		assertEquals(2, replies.getCount());
		assertEquals("2", text(post, R.id.MyHuifuNum));
		View row = replies.getAdapter().getView(1, null, replies);
		assertEquals("first reply", ((TextView) row.findViewById(R.id.text_MANI_NOTE)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextsAreRefused() throws Exception {
		board().btnSetClick(null);
		((MamiSet) AppHost.next()).btnBackClick(null);
		FeedBack feedBack = (FeedBack) AppHost.next();
		send(feedBack, "");
		assertEquals("您没有写任何东西！", ShadowToast.getTextOfLatestToast());
		String words = "more weeks " + System.nanoTime();
		send(feedBack, words);
		assertEquals("反馈意见成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.start().feedback.contains(words));
		assertFalse(feedBack.isFinishing());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(feedBack.isFinishing());

		board().btnnewClick(null);
		MainNewInfo newInfo = (MainNewInfo) AppHost.next();
		send(newInfo, "   ");
		assertEquals("您没有写任何东西！", ShadowToast.getTextOfLatestToast());
		assertFalse(newInfo.isFinishing());
	}
}
