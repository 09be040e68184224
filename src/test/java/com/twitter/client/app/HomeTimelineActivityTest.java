package com.twitter.client.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home timeline: loading, reloading and the way to the compose screen. */
public class HomeTimelineActivityTest extends TwitterApiTest {

	@Test
	public void listsTheStatusesNewestFirstWithProfileImages() {
		server.post("alice", "first post");
		server.post("bob", "second post");
		HomeTimelineActivity home = signInToTimeline();

		ListView list = home.findViewById(R.id.home_timeline_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("second post", ((TextView) list.getChildAt(0).findViewById(R.id.tweet)).getText().toString());
		assertEquals("first post", ((TextView) list.getChildAt(1).findViewById(R.id.tweet)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.profile_image)).getDrawable();
		assertEquals(73, image.getBitmap().getWidth());
		assertEquals("alice".hashCode() | 0xff000000, image.getBitmap().getPixel(1, 1));

		home.findViewById(R.id.imageButtonTweet).performClick();
		assertEquals(ComposeTweetActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateReloadsAndAFailedFetchLeavesTheList() {
		server.post("alice", "first post");
		HomeTimelineActivity home = signInToTimeline();
		ListView list = home.findViewById(R.id.home_timeline_listview);

		server.post("carol", "posted later");
		home.findViewById(R.id.imageButtonUpdate).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("posted later", ((twitter4j.Status) list.getAdapter().getItem(0)).getText());

		server.stop();
		home.findViewById(R.id.imageButtonUpdate).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("posted later", ((twitter4j.Status) list.getAdapter().getItem(0)).getText());
	}

	@Test
	public void aRecycledRowKeepsTheImageOfItsNewStatus() {
		server.post("alice", "first post");
		server.post("bob", "second post");
		HomeTimelineActivity home = signInToTimeline();
		ListView list = home.findViewById(R.id.home_timeline_listview);

		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		View row = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(0, row, list);
		loads.get(1).run();
		loads.get(0).run();
		idle();

		BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.profile_image)).getDrawable();
		assertEquals("bob".hashCode() | 0xff000000, image.getBitmap().getPixel(1, 1));
	}
}
