package com.twitter.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import twitterapi.TwitterApiServer;

/** Runs each test against a new Twitter API stand-in, with background tasks run in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class TwitterApiTest {
	protected TwitterApiServer server;

	@Before
	public void startServer() throws IOException {
		server = new TwitterApiServer(0);
		System.setProperty("twitter4j.restBaseURL", server.baseUrl() + "1.1/");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Taps imageButtonSignin on the launcher, then the button of the sign-in dialog. */
	protected StartScreenActivity tapSignIn(int dialogButton) {
		StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
		start.findViewById(R.id.imageButtonSignin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialogButton != 0) {
			dialog.getButton(dialogButton).performClick();
		}
		idle();
		return start;
	}

	protected void signIn() {
		tapSignIn(DialogInterface.BUTTON_POSITIVE);
	}

	/** Signs in and opens the home timeline, loaded with what the server holds. */
	protected HomeTimelineActivity signInToTimeline() {
		signIn();
		HomeTimelineActivity home = Robolectric.buildActivity(HomeTimelineActivity.class).setup().get();
		idle();
		return home;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
