package com.twitter.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

/** Tweet details: the screen a timeline row opens, and its actions. */
public class DetailActivityTest extends TwitterApiTest {

	@Test
	public void theSecondRowShowsItsTweetAndItsActionsReachTwitter() {
		TwitterApiServer.Status first = server.post("alice", "first post");
		server.post("bob", "second post");
		HomeTimelineActivity home = signInToTimeline();
		ListView list = home.findViewById(R.id.home_timeline_listview);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Detail_Activity detail = Robolectric.buildActivity(Detail_Activity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		idle();

		assertEquals("first post", ((TextView) detail.findViewById(R.id.tweetmassage)).getText().toString());
		assertEquals("@alice", ((TextView) detail.findViewById(R.id.ProfileId)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.proFile_image)).getDrawable();
		assertEquals("alice".hashCode() | 0xff000000, image.getBitmap().getPixel(1, 1));

		detail.findViewById(R.id.imageButtonReply).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		ComposeTweetActivity compose = Robolectric.buildActivity(ComposeTweetActivity.class, reply).setup().get();
		compose.findViewById(R.id.send_tweet_button).performClick();
		idle();
		assertEquals("@alice", server.timeline().get(0).text);

		detail.findViewById(R.id.imageButtonRetweet).performClick();
		idle();
		assertEquals("Retweeted", ShadowToast.getTextOfLatestToast());
		assertEquals("RT @alice: first post", server.timeline().get(0).text);

		detail.findViewById(R.id.imageButtonFavorite).performClick();
		idle();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		assertTrue(first.favorited);

		detail.findViewById(R.id.imageButtonDelete).performClick();
		idle();
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(server.timeline().contains(first));
	}

	@Test
	public void deletingAStatusThatIsGoneSaysItFailed() {
		signIn();
		Intent intent = new Intent().putExtra("replyTo", "@alice").putExtra("tweetmassage", "gone")
				.putExtra("Id", 99L).putExtra("bild", server.baseUrl() + "img/alice_bigger.png");
		Detail_Activity detail = Robolectric.buildActivity(Detail_Activity.class, intent).setup().get();

		detail.findViewById(R.id.imageButtonDelete).performClick();
		idle();

		assertEquals("Failed: No status found with that ID.", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}
}
