/*
 * Stand-in for twitpic4j's TwitPic, which no registry serves. It does not reach TwitPic:
 * uploadAndPost hands the photo and the message on to twitter4j, which posts them as one status.
 */
package com.harrison.lee.twitpic4j;

import com.harrison.lee.twitpic4j.exception.TwitPicException;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitPic {
	private final Twitter twitter;

	public TwitPic(Twitter twitter) {
		this.twitter = twitter;
	}

	public TwitPicResponse uploadAndPost(byte[] photo, String message) throws TwitPicException {
		try {
			return new TwitPicResponse(twitter.updateStatus(
					new StatusUpdate(message).media("photo.jpg", new ByteArrayInputStream(photo))));
		} catch (TwitterException e) {
			throw new TwitPicException(e);
		}
	}
}
