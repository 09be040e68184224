/*
 * Shows a sign-in button. Tapping it constructs a TwitterAuth with a listener. Its Success
 * callback toasts and opens HomeTimelineActivity. Its Fail callback logs the exception and toasts
 * its message.
 */
package com.twitter.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.twitter.client.app.utils.TwitterAuth;
import com.twitter.client.app.utils.TwitterAuthListener;

import twitter4j.Twitter;

public class StartScreenActivity extends Activity implements View.OnClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.imageButtonSignin).setOnClickListener(this);
	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonSignin:
			// send sign in message, upon success open new activity
			new TwitterAuth(this, new TwitterAuthListener() {
				
				@Override
				public void Success(Twitter twitter) {
					// The Twitter passed in is not kept here; the timeline screen gets its own
					// through TwitterAuth.getInstance().
					Log.d("Twooter", "Auth success");
					Toast successToast =Toast.makeText(StartScreenActivity.this,  "Auth success", Toast.LENGTH_LONG);
					successToast.show();
					
					
					Intent intent = new Intent(StartScreenActivity.this , HomeTimelineActivity.class) ;
					startActivity(intent) ;
			
				}
				
				@Override
				public void Fail(Exception e) {
					// The exception is logged with its stack trace, while the toast shows only the
					// message text.
					Log.e("Twooter", "Auth error: " + e.getMessage(), e);
					
					Toast errorToast =Toast.makeText(StartScreenActivity.this,  "Auth error: "+
					e.getMessage(), Toast.LENGTH_LONG);
					errorToast.show();
				}
			});
			
		break;

		default:
			break;
		}
		
		
		
	}
}
