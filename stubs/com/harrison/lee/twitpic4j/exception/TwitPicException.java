/*
 * Stand-in for twitpic4j's TwitPicException, which no registry serves: a failed upload.
 */
package com.harrison.lee.twitpic4j.exception;

public class TwitPicException extends Exception {
	public TwitPicException(Throwable cause) {
		super(cause);
	}
}
