/*
 * Builds a twitter4j client from four OAuth values kept in private shared preferences, and runs a
 * SocialAuth Twitter login when any value is missing. The constructor either reports a client at
 * once through the listener or starts authorization. On a completed login, the dialog callbacks
 * store the consumer pair from an assets properties file plus the access grant. On error or
 * cancel, they clear the stored values instead. setUpTwitter replaces the static factory that
 * getInstance reuses.
 */
package com.twitter.client.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.InputStream;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.SocialAuthConfig;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuth {
	public final String AUTH_SETTINGS = "auth_settings";
	private Context ctx;
	private SocialAuthAdapter adapter;
	private static TwitterFactory factory;

	public TwitterAuth(Context ctx, final TwitterAuthListener listener) {
		this.ctx = ctx;
		final SharedPreferences preferences = ctx.getSharedPreferences(AUTH_SETTINGS,
				Context.MODE_PRIVATE);

		adapter = new SocialAuthAdapter(new DialogListener() {
			@Override
			public void onError(SocialAuthError err) {
				// Wiping every stored value means the next construction starts authorization again
				// rather than reusing partial credentials.
				preferences.edit().clear().commit();
				listener.Fail(err.getInnerException());
			}

			@Override
			public void onComplete(Bundle value) {
				AuthProvider provider = adapter.getCurrentProvider();
				SocialAuthConfig config = new SocialAuthConfig();
				// A load failure is only printed, and the method still goes on to store values and
				// report success.
				try (InputStream input = ctx.getAssets().open(
							"oauth_consumer.properties")) {
					config.load(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
				preferences
						.edit()
						.putString(
								"consumer_key",
								config.getApplicationProperties().getProperty(
										"twitter.com.consumer_key"))
						.putString(
								"consumer_secret",
								config.getApplicationProperties().getProperty(
										"twitter.com.consumer_secret"))
						.putString("access_key",
								provider.getAccessGrant().getKey())
						.putString("access_secret",
								provider.getAccessGrant().getSecret()).commit();
				// The values must be committed first, because setUpTwitter reads them back from
				// the same preferences file.
				listener.Success(setUpTwitter());
			}

			@Override
			public void onCancel() {
				preferences.edit().clear().commit();
				listener.Fail(new Exception("user aborted"));
			}

			@Override
			public void onBack() {
			}
		});
		// All four keys are required, so having only some of them stored still triggers a fresh
		// authorization.
		if (preferences.contains("consumer_key")
				&& preferences.contains("consumer_secret")
				&& preferences.contains("access_key")
				&& preferences.contains("access_secret")) {
			listener.Success(setUpTwitter());
		} else {
			adapter.authorize(ctx, SocialAuthAdapter.Provider.TWITTER);
		}
	}

	private Twitter setUpTwitter() {
		SharedPreferences settings = ctx.getSharedPreferences(AUTH_SETTINGS,
				Context.MODE_PRIVATE);

		ConfigurationBuilder cb = new ConfigurationBuilder();
		// Absent keys fall back to empty strings.
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(
						settings.getString("consumer_key", ""))
				.setOAuthConsumerSecret(
						settings.getString("consumer_secret", ""))
				.setOAuthAccessToken(
						settings.getString("access_key", ""))
				.setOAuthAccessTokenSecret(
						settings.getString("access_secret", ""));
		// Each call overwrites the shared static factory, so getInstance serves the most recently
		// stored credentials.
		factory = new TwitterFactory(cb.build());
		return factory.getInstance();
	}

	/**
	 * This depends on a prior setUpTwitter, because factory is assigned only there.
	 */
	public static Twitter getInstance() {
		return factory.getInstance();
	}
}
