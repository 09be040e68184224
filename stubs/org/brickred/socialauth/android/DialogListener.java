/*
 * Stand-in for SocialAuth Android's DialogListener, which no registry serves: how the sign-in
 * dialog reports its outcome.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
