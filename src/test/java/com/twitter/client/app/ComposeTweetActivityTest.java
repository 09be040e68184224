package com.twitter.client.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

/** Composing and sending a tweet, and the photo that can go with it. */
public class ComposeTweetActivityTest extends TwitterApiTest {
	private static final Uri LIBRARY_PHOTO = Uri.parse("content://media/external/images/media/42");

	@Test
	public void sendPostsTheTextAndOpensTheTimelineWithIt() {
		server.post("alice", "older post");
		signIn();
		ComposeTweetActivity compose = Robolectric.buildActivity(ComposeTweetActivity.class).setup().get();
		((EditText) compose.findViewById(R.id.status_text)).setText("hello world");

		compose.findViewById(R.id.send_tweet_button).performClick();
		idle();

		assertEquals("sending your Twitt", ShadowToast.getTextOfLatestToast());
		TwitterApiServer.Status sent = server.timeline().get(0);
		assertEquals(TwitterApiServer.ACCOUNT + ": hello world", sent.screenName + ": " + sent.text);
		Intent next = shadowOf(compose).getNextStartedActivity();
		HomeTimelineActivity home = Robolectric.buildActivity(HomeTimelineActivity.class, next).setup().get();
		idle();
		ListView list = home.findViewById(R.id.home_timeline_listview);
		assertEquals("hello world", ((twitter4j.Status) list.getAdapter().getItem(0)).getText());
	}

	@Test
	public void aFailedSendSaysSoAndKeepsTheText() {
		signIn();
		ActivityController<ComposeTweetActivity> controller = Robolectric.buildActivity(ComposeTweetActivity.class).setup();
		EditText text = controller.get().findViewById(R.id.status_text);
		text.setText("hello world");
		shadowOf(controller.get()).clearNextStartedActivities();
		server.stop();

		controller.get().findViewById(R.id.send_tweet_button).performClick();
		idle();
		assertEquals("Your Twitt was not sent", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals("hello world", text.getText().toString());

		shadowOf(controller.get().getContentResolver()).registerInputStream(LIBRARY_PHOTO, new ByteArrayInputStream(new byte[10]));
		chooseFromLibrary(controller);
		controller.get().findViewById(R.id.send_tweet_button).performClick();
		idle();
		assertEquals("Your Twitt was not sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNameExtraPrefillsTheText() {
		Intent intent = new Intent().putExtra("name", "@abc");
		ComposeTweetActivity compose = Robolectric.buildActivity(ComposeTweetActivity.class, intent).setup().get();
		assertEquals("@abc", ((EditText) compose.findViewById(R.id.status_text)).getText().toString());
	}

	@Test
	public void aChosenPhotoReplacesTheLabelAndSurvivesRecreation() {
		ActivityController<ComposeTweetActivity> controller = Robolectric.buildActivity(ComposeTweetActivity.class).setup();
		assertEquals("Attach a photo", photoButton(controller).getText().toString());

		photoDialog(controller).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Attach a photo", photoButton(controller).getText().toString());

		photoDialog(controller).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent capture = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("my-twooter.jpg", output.getLastPathSegment());
		shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("my-twooter.jpg", photoButton(controller).getText().toString());

		chooseFromLibrary(controller);
		controller.recreate();
		assertEquals("", photoButton(controller).getText().toString());
	}

	@Test
	public void sendWithAPhotoPostsTheMessageAndThePhoto() throws Exception {
		byte[] photo = new byte[10000];
		for (int i = 0; i < photo.length; i++) {
			photo[i] = (byte) i;
		}
		signIn();
		ActivityController<ComposeTweetActivity> controller = Robolectric.buildActivity(ComposeTweetActivity.class).setup();
		shadowOf(controller.get().getContentResolver()).registerInputStream(LIBRARY_PHOTO, new ByteArrayInputStream(photo));
		chooseFromLibrary(controller);
		((EditText) controller.get().findViewById(R.id.status_text)).setText("look at this");

		controller.get().findViewById(R.id.send_tweet_button).performClick();
		idle();

		assertEquals(1, server.timeline().size());
		String text = server.timeline().get(0).text;
		assertTrue(text, text.startsWith("look at this " + server.baseUrl() + "media/"));
		try (InputStream served = new URL(text.substring(text.lastIndexOf(' ') + 1)).openStream()) {
			assertArrayEquals(photo, served.readAllBytes());
		}
		HomeTimelineActivity home = Robolectric.buildActivity(HomeTimelineActivity.class).setup().get();
		idle();
		ListView list = home.findViewById(R.id.home_timeline_listview);
		assertEquals(text, ((twitter4j.Status) list.getAdapter().getItem(0)).getText());
	}

	private static Button photoButton(ActivityController<ComposeTweetActivity> controller) {
		return controller.get().findViewById(R.id.photo_button);
	}

	private static AlertDialog photoDialog(ActivityController<ComposeTweetActivity> controller) {
		photoButton(controller).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void chooseFromLibrary(ActivityController<ComposeTweetActivity> controller) {
		photoDialog(controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent pick = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(LIBRARY_PHOTO));
	}
}
