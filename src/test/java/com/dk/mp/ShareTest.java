/*
 * Checks CustomShareBoard, the popup that shares a title, text, image and link, and also checks
 * that the wxapi entry activity finishes during setup. For each of four targets a fresh board is
 * shown twice and clicked. The intent it started is then read from the host activity.
 */
package com.dk.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.apps.welcome.CustomShareBoard;
import com.dk.mp.welcome.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void boardSharesTheLatestContentToEachTargetsAppAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] targets = { R.id.wechat, R.id.wechat_circle, R.id.qq, R.id.qzone };
		String[] packages = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone" };
		String[] media = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE" };
		for (int i = 0; i < targets.length; i++) {
			// The first board is built with a parent layout and the rest without one, so both
			// constructors are covered.
			CustomShareBoard board = i == 0 ? new CustomShareBoard(activity, new LinearLayout(activity)) : new CustomShareBoard(activity);
			// Showing twice checks that the second call's content replaces the first.
			board.show("旧", "旧内容", "", "http://old.test");
			board.show("迎新", "欢迎新同学" + i, "http://img.test/a.png", "http://share.test/" + i);
			assertTrue(board.isShowing());
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, board.getHeight());
			board.getContentView().findViewById(targets[i]).performClick();
			assertFalse(board.isShowing());
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(packages[i], sent.getPackage());
			assertEquals(media[i], sent.getStringExtra("media"));
			assertEquals("迎新", sent.getStringExtra(Intent.EXTRA_SUBJECT));
			// The text carries the message and the link joined by a newline, and the image address
			// goes out as the stream extra.
			assertEquals("欢迎新同学" + i + "\nhttp://share.test/" + i, sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("http://img.test/a.png", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
		}
	}

	@Test
	public void weChatEntryStartsAndCloses() {
		// isFinishing is already true right after setup, so the activity finishes itself while
		// starting.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
