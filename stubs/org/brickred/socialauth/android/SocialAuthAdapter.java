/*
 * Stand-in for SocialAuth Android's SocialAuthAdapter, which no registry serves. It does not reach
 * Twitter: authorize() shows a plain dialog whose "Sign in" grants a new access key and secret and
 * whose "Cancel" reports that the user aborted.
 */
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.provider.TwitterImpl;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.OAuthConfig;

public class SocialAuthAdapter {
	public enum Provider {
		TWITTER
	}

	private final DialogListener listener;
	private AuthProvider currentProvider;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context ctx, Provider provider) {
		new AlertDialog.Builder(ctx)
				.setTitle("Sign in to " + provider)
				.setPositiveButton("Sign in", (dialog, which) -> grant())
				.setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
				.show();
	}

	private void grant() {
		try {
			TwitterImpl twitter = new TwitterImpl(new OAuthConfig("", ""));
			twitter.setAccessGrant(new AccessGrant(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
			currentProvider = twitter;
		} catch (Exception e) {
			listener.onError(new SocialAuthError("Sign-in failed", e));
			return;
		}
		listener.onComplete(new Bundle());
	}

	public AuthProvider getCurrentProvider() {
		return currentProvider;
	}
}
