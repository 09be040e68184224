/*
 * Receives TwitterAuth's outcome: a configured client, or the failure's exception.
 */
package com.twitter.client.app.utils;

import twitter4j.Twitter;

public interface TwitterAuthListener {
	void Fail(Exception exception);

	void Success(Twitter twitter);
}
