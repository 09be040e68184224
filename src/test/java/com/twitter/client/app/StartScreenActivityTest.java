package com.twitter.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the launcher; this class is also how the app is started here. */
public class StartScreenActivityTest extends TwitterApiTest {
	private final SharedPreferences settings = RuntimeEnvironment.getApplication()
			.getSharedPreferences("auth_settings", Context.MODE_PRIVATE);

	@Test
	public void signInStoresTheGrantAndOpensTheTimeline() {
		StartScreenActivity start = tapSignIn(DialogInterface.BUTTON_POSITIVE);

		assertEquals("twooterConsumerKey", settings.getString("consumer_key", null));
		assertEquals("twooterConsumerSecret", settings.getString("consumer_secret", null));
		assertTrue(settings.getString("access_key", "").length() > 0);
		assertTrue(settings.getString("access_secret", "").length() > 0);
		assertEquals("Auth success", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeTimelineActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// Signed in once, the next tap goes straight to the timeline.
		ShadowAlertDialog.reset();
		StartScreenActivity again = tapSignIn(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HomeTimelineActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelClearsTheSettingsAndOpensNothing() {
		settings.edit().putString("consumer_key", "old").commit();

		StartScreenActivity start = tapSignIn(DialogInterface.BUTTON_NEGATIVE);

		assertTrue(settings.getAll().isEmpty());
		assertEquals("Auth error: user aborted", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
