package com.twitter.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.twitter.client.app.utils.TwitterAuth;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Details of one tweet: its text, its author and the author's profile image, with reply, retweet,
 * favorite and delete.
 */
public class Detail_Activity extends Activity implements View.OnClickListener {
	private String replyTo;
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_);
		replyTo = getIntent().getStringExtra("replyTo");
		id = getIntent().getLongExtra("Id", 0);

		((TextView) findViewById(R.id.tweetmassage)).setText(getIntent().getStringExtra("tweetmassage"));
		((TextView) findViewById(R.id.ProfileId)).setText(replyTo);
		new TimelineAdapter.LoadProfileImageTask((ImageView) findViewById(R.id.proFile_image))
				.execute(getIntent().getStringExtra("bild"));

		findViewById(R.id.imageButtonReply).setOnClickListener(this);
		findViewById(R.id.imageButtonRetweet).setOnClickListener(this);
		findViewById(R.id.imageButtonFavorite).setOnClickListener(this);
		findViewById(R.id.imageButtonDelete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonReply:
			Intent intent = new Intent(this, ComposeTweetActivity.class);
			intent.putExtra("name", replyTo);
			startActivity(intent);
			break;

		case R.id.imageButtonRetweet:
		case R.id.imageButtonFavorite:
		case R.id.imageButtonDelete:
			new StatusActionTask().execute(v.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * Retweets, favorites or deletes the status, by the id of the button in params[0], and says in
	 * a toast how it went.
	 */
	private class StatusActionTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Twitter twitter = TwitterAuth.getInstance();
			try {
				switch (params[0]) {
				case R.id.imageButtonRetweet:
					twitter.retweetStatus(id);
					return "Retweeted";
				case R.id.imageButtonFavorite:
					twitter.createFavorite(id);
					return "Added to favorites";
				default:
					twitter.destroyStatus(id);
					return "Deleted";
				}
			} catch (TwitterException e) {
				e.printStackTrace();
				return "Failed: " + e.getErrorMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(Detail_Activity.this, result, Toast.LENGTH_LONG).show();
		}
	}
}
