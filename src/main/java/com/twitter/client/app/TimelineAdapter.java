/*
 * Binds a list of statuses to rows of the given layout. Each row shows the status text and starts
 * a LoadProfileImageTask for the author's bigger profile image. Because rows are reused through
 * convertView, each task tags its ImageView with itself and sets the bitmap only while it still
 * holds that tag. This keeps a slow download from landing in a row that now shows a different
 * status.
 */
package com.twitter.client.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class TimelineAdapter extends ArrayAdapter<twitter4j.Status> {

	/**
	 * getView casts this to Activity to get an inflater, so the adapter must be built with an
	 * Activity context.
	 */
	private Context context;
	/**
	 * The same list is handed to the superclass, so getItem and getView read the same statuses by
	 * position.
	 */
	private List<twitter4j.Status> statuses;
	private int layoutResourceId;

	public TimelineAdapter(Context context, int resource, List<twitter4j.Status> statuses) {
		super(context, resource, statuses);
		this.context = context;
		this.layoutResourceId = resource;
		this.statuses = statuses;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Inflation happens only when no recycled row is offered.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
		}

		TextView statusTextView = (TextView) row.findViewById(R.id.tweet);
		ImageView profileImage = (ImageView) row
				.findViewById(R.id.profile_image);

		statusTextView.setText(statuses.get(position).getText());
		String profileImageUrl = statuses.get(position).getUser()
				.getBiggerProfileImageURL();

		// A new download starts on every getView call, including for recycled rows. The newer
		// task's tag makes the older one drop its result.
		new LoadProfileImageTask(profileImage).execute(profileImageUrl);

		return row;
	}

	/**
	 * Static, so a pending download holds only its ImageView and not the adapter.
	 */
	static class LoadProfileImageTask extends AsyncTask<String, Long, Bitmap> {
		private ImageView imageView;

		public LoadProfileImageTask(ImageView imageView) {
			this.imageView = imageView;
			// Marks the view as waiting for this task, so an older task for a recycled row is ignored.
			imageView.setTag(this);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream response = null;
			try {
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.setUseCaches(true);
				response = (InputStream) connection.getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Bitmap bitmap = BitmapFactory.decodeStream(response);
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null bitmap, from a failed connection or an undecodable stream, clears the image
			// when it is set.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so the image view can be updated here, unless a newer
			// task has taken the view since.
			if (imageView.getTag() == this) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
