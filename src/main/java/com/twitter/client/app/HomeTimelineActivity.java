/*
 * Shows the account's home timeline in a list and leads the user to other screens. onCreate and
 * the refresh button each start a GetHomeTimelineTask. It fetches statuses off the UI thread and,
 * on success, installs a new TimelineAdapter on the list. The tweet button opens
 * ComposeTweetActivity. Tapping a row opens Detail_Activity with that status's fields as extras.
 */
package com.twitter.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.twitter.client.app.utils.TwitterAuth;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class HomeTimelineActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_timeline);

		Twitter twitter = TwitterAuth.getInstance();

		GetHomeTimelineTask task = new GetHomeTimelineTask();
		// The fetch starts before the listeners are set. Its result is delivered later on the UI
		// thread, so the list exists by then.
		task.execute(twitter);

		findViewById(R.id.imageButtonTweet).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.home_timeline_listview);
		listView.setOnItemClickListener(this);
		findViewById(R.id.imageButtonUpdate).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonTweet:
			Intent intent = new Intent(this, ComposeTweetActivity.class);
			startActivity(intent);
			break;
			
		case R.id.imageButtonUpdate:
			new GetHomeTimelineTask().execute(TwitterAuth.getInstance());
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int index,
			long itemId) {
		// Rows can only be tapped once onPostExecute has installed a TimelineAdapter, so the cast
		// below holds.
		int position = listView.getPositionForView(v);
		TimelineAdapter timelineAdapter = (TimelineAdapter) listView
				.getAdapter();
		twitter4j.Status status = timelineAdapter.getItem(position);

		Intent intent = new Intent(this, Detail_Activity.class);
		// The screen name gets an "@" prefix for replying; "user" becomes "@user".
		intent.putExtra("replyTo", "@" + status.getUser().getScreenName());
		intent.putExtra("tweetmassage", status.getText());
		intent.putExtra("Id", status.getId());
		intent.putExtra("bild", status.getUser().getBiggerProfileImageURL());
		startActivity(intent);

	}

	private class GetHomeTimelineTask extends
			AsyncTask<Twitter, Long, ResponseList<twitter4j.Status>> {

		@Override
		protected ResponseList<twitter4j.Status> doInBackground(
				Twitter... params) {

			// Stays null when getHomeTimeline throws, and onPostExecute treats that as "keep the
			// current list".
			ResponseList<twitter4j.Status> statuses = null;
			try {
				statuses =  params[0]
						.getHomeTimeline();
			} catch (TwitterException e) {
				e.printStackTrace();
			}

			return statuses;
		}

		@Override
		protected void onPostExecute(ResponseList<twitter4j.Status> result) {
			if (result == null) {
				return;
			}
			// Each successful refresh replaces the adapter with a new one built on the fresh list.
			TimelineAdapter adapter = new TimelineAdapter(
					HomeTimelineActivity.this,
					R.layout.timeline_list_item, result);

			ListView listView = (ListView) findViewById(R.id.home_timeline_listview);
			listView.setAdapter(adapter);
			
		}
	}

}
