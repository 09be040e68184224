/*
 * Stand-in for twitpic4j's TwitPicResponse, which no registry serves: the status that the upload
 * posted.
 */
package com.harrison.lee.twitpic4j;

import twitter4j.Status;

public class TwitPicResponse {
	public final Status status;

	public TwitPicResponse(Status status) {
		this.status = status;
	}
}
