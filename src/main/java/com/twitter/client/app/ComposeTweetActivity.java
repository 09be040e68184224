/*
 * Lets the user write a status and send it, either as text alone or with a photo from the gallery
 * or the camera. The photo button opens a dialog whose listeners start a picker or camera activity
 * for a result. onActivityResult hands the resulting Uri to photoToPostChosen, which stores it in
 * photoUri and shows a thumbnail on the button. On send, photoUri picks the path: with a photo,
 * PostPhotoAsyncTask reads the bytes and uploads them with the message through TwitPic; without
 * one, SendTwitt posts the text alone. photoUri survives activity recreation through the
 * saved-state bundle under PHOTO_URI_BUNDLE_KEY.
 */
package com.twitter.client.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.twitter.client.app.utils.TwitterAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class ComposeTweetActivity extends Activity implements View.OnClickListener {
	private Button photoButton;
	/**
	 * Request codes tell the two photo sources apart when onActivityResult receives a result.
	 */
	private static final int REQUEST_CHOOSE_PHOTO_FROM_LIBRARY = 0;
	private static final int REQUEST_CHOOSE_PHOTO_FROM_CAMERA = 1;
	/**
	 * Null means a text-only send. It is set by openCamera before the camera starts, by a library
	 * result, or by restoring saved state.
	 */
	private Uri photoUri;
	private static final String PHOTO_URI_BUNDLE_KEY = "photoURI";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose_tweet);
		// Prefills the status field from a "name" extra. The view is the same EditText that the
		// send paths read later.
		if (getIntent().hasExtra("name")) {
			TextView statusText = (TextView) findViewById(R.id.status_text);
			statusText.setText(getIntent().getStringExtra("name"));
		}
		
		
		photoButton  = (Button) findViewById(R.id.photo_button);
		// photoUri is still null this early in a fresh instance, so this sets the attach label;
		// onRestoreInstanceState later replaces it with the thumbnail.
		configurePhotoButton();
		
		findViewById(R.id.photo_button).setOnClickListener(this);
		findViewById(R.id.send_tweet_button).setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tweet_button:
			Toast sendingtweet =Toast.makeText(this,  "sending your Twitt", Toast.LENGTH_LONG);
			sendingtweet.show();
			
			// A chosen photo switches the send to the upload path.
			if (photoUri != null) {
				String message = ((EditText) findViewById(R.id.status_text)).getText().toString();
				// The message is read here on the UI thread. The argument order (message, then
				// Uri) must match the casts in PostPhotoAsyncTask.doInBackground.
				new PostPhotoAsyncTask(this, new TwitPic(TwitterAuth.getInstance())).execute(message, photoUri);
			} else {
				// SendTwitt reads the status text itself, so only the Twitter instance is passed.
				new SendTwitt().execute(TwitterAuth.getInstance());
			}
			
			break;
		case R.id.photo_button:
			
			// Positive, neutral and negative buttons map to the library, the camera and cancel.
			new AlertDialog.Builder(this)
			.setTitle(R.string.attach_photo)
			.setMessage(R.string.choose_a_photo_source)
			.setPositiveButton(R.string.photo_library, libraryButtonClickListener)
			.setNeutralButton(R.string.camera, cameraButtonClickListener)
			.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
						}
					}
			)
			
			.show();
			break;

		default:
			break;
		}
	}

	private DialogInterface.OnClickListener libraryButtonClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			openPhotoLibrary();
			
		}
	};


	private DialogInterface.OnClickListener cameraButtonClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			openCamera();
			
		}
	};
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(photoUri != null){
			// A Uri is stored as its string form, and onRestoreInstanceState turns it back with
			// Uri.parse.
			outState.putString(PHOTO_URI_BUNDLE_KEY, photoUri.toString());
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// A library result carries the picked Uri in the returned intent.
		if (requestCode == REQUEST_CHOOSE_PHOTO_FROM_LIBRARY && resultCode == Activity.RESULT_OK) {
			photoToPostChosen(intent.getData());
		}else if(REQUEST_CHOOSE_PHOTO_FROM_CAMERA == requestCode && resultCode == Activity.RESULT_OK){
			// The camera wrote to the file chosen in openCamera, so the Uri stored then is used
			// instead of the intent.
			photoToPostChosen(photoUri);
		}else{
			// Cancelled or unknown results go to the superclass and leave the button unchanged.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Returns null when no photo was chosen before saving, because the key is then never
		// written.
		String photoURIString = savedInstanceState.getString(PHOTO_URI_BUNDLE_KEY);
		
		if(photoURIString != null){
			photoUri = Uri.parse(photoURIString);
			photoToPostChosen(photoUri);
		}
	}
	
	// Remembers the chosen photo and shows its thumbnail on the photo button.
	protected void photoToPostChosen(Uri photoUri) {
		
		this.photoUri = photoUri;
		
		// For a media store Uri ending in ".../media/42", the segment is "42", which parses as the
		// thumbnail id. A camera file Uri ends in "my-twooter.jpg", which fails Long.parseLong and
		// falls to the catch.
		String id =photoUri.getLastPathSegment();
		
		if(id!= null){
			
			// Clears the label so the thumbnail background is not covered by text.
			photoButton.setText(null);
			
			try {
				Bitmap thumbnailImage = MediaStore.Images.Thumbnails.
						getThumbnail(getContentResolver(), Long.parseLong(id),MediaStore.Images.Thumbnails.MICRO_KIND , null);
				
				photoButton.setBackgroundDrawable(new BitmapDrawable(thumbnailImage));
			} catch (NumberFormatException e) {
				// the URI carries no media store id (e.g. a camera file), so its file name is shown
				photoButton.setText(id);
			}
		}
	}
	
	
	
	private void configurePhotoButton(){
		
		if(photoUri != null){
			photoButton.setText(null);
		}else{
			photoButton.setText(R.string.attach_photo);
		}
		
	}
	
	
	protected void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture targets the same file on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "my-twooter.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Set before launching because the camera result does not carry the Uri. It is also saved
		// if the activity is recreated while the camera is open.
		this.photoUri = Uri.fromFile(file);
		startActivityForResult(intent, REQUEST_CHOOSE_PHOTO_FROM_CAMERA);
		
	}
	
	
	
	protected void openPhotoLibrary(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		// trying to open only images.
		intent.setType("image/*");
		// CATEGORY_OPENABLE asks for Uris that ContentResolver.openInputStream can read, which
		// PostPhotoAsyncTask relies on.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CHOOSE_PHOTO_FROM_LIBRARY);
		
	}
	
	
	
	/**
	 * Posts the status text in the background. doInBackground always returns null, so
	 * onPostExecute tells success from failure by the error field, which is set off the UI thread
	 * and read on it.
	 */
	private class SendTwitt extends AsyncTask<Twitter, Long, ResponseList<twitter4j.Status>> {
		private TwitterException error;

		@Override
		protected ResponseList<twitter4j.Status> doInBackground(
				Twitter... params) {

 			EditText etxt = (EditText)findViewById(R.id.status_text) ;
 			String str_value = etxt.getText().toString();
 			
 			try {
				params[0]
						.updateStatus(str_value);
			} catch (TwitterException e) {
				// A failed update is kept, so onPostExecute says so instead of opening the timeline.
				e.printStackTrace();
				error = e;
	 			
			}
 			
			return null;
		}

		@Override
		protected void onPostExecute(ResponseList<twitter4j.Status> result) {
			if (error != null) {
				Toast.makeText(ComposeTweetActivity.this, "Your Twitt was not sent", Toast.LENGTH_LONG).show();
				return;
			}
			// Starts a new timeline activity after every successful send.
			Intent intent = new Intent(ComposeTweetActivity.this, HomeTimelineActivity.class);
			
			startActivity(intent);
		}
	}

	
	/**
	 * Opens the URL's stream and decodes it into a Drawable. The result is null if opening or
	 * reading throws IOException. The try-with-resources closes the stream.
	 */
	private class LoadImageAsyncTask extends AsyncTask<URL, Void, Drawable>{
		
		@Override
		protected Drawable doInBackground(URL... params) {
			Drawable drawable = null;
			try (InputStream in = params[0].openStream()) {
				drawable = Drawable.createFromStream(in, params[0].toString());
				
			} catch(IOException e){
				Log.e(getClass().getName(), "Could not load image.", e);
			}
			return drawable;
		}
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Uploads a photo with a message. params[0] must be the message String and params[1] the photo
	 * Uri, or the casts throw. Returns null on any failure, which a toast reports.
	 */
	public class PostPhotoAsyncTask extends AsyncTask<Object, Void, TwitPicResponse>{
		/**
		 * Used for its ContentResolver when reading the photo, and for the failure toast.
		 */
		private Context context;
		private TwitPic twitpic;
		
		public PostPhotoAsyncTask(Context context, TwitPic twitpic){
			this.context = context;
			this.twitpic = twitpic;
		}
		@Override
		protected TwitPicResponse doInBackground(Object... params) {
			String message = (String) params[0];
			Uri photoURI = (Uri) params[1];
			ContentResolver resolver = context.getContentResolver();
			TwitPicResponse tpResponse = null;
	 
			// Copies the stream in 4096-byte chunks until read returns -1. For example, 10000
			// bytes arrive as 4096, 4096 and 1808.
			try (InputStream in = resolver.openInputStream(photoURI)) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] tmp = new byte[4096];
				int l;
				while((l = in.read(tmp)) != -1){
					bout.write(tmp, 0, l);
				}
				bout.flush();
				byte[] bytes = bout.toByteArray();
				// The whole photo is held in memory as one array before uploading.
				tpResponse = twitpic.uploadAndPost(bytes, message);
				
			}catch(FileNotFoundException e1){
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TwitPicException e) {
				e.printStackTrace();
				
			}
			
			// Still null if any of the catches ran, which onPostExecute reports as a failure.
			return tpResponse;
			
		}
		
		@Override
		protected void onPostExecute(TwitPicResponse result) {
			super.onPostExecute(result);
			// A successful upload shows no message.
			if (result == null) {
				Toast.makeText(context, "Your Twitt was not sent", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
