/*
 * Stand-in for SocialAuth Android's SocialAuthError, which no registry serves: a failed sign-in
 * and its cause.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	private final Exception innerException;

	public SocialAuthError(String message, Exception innerException) {
		super(message, innerException);
		this.innerException = innerException;
	}

	public Exception getInnerException() {
		return innerException;
	}
}
