/*
 * Lists the device's external audio files in a ListView, newest first. onCreate starts
 * loadCursordata, which queries MediaStore on a background thread and turns each row into an
 * AudioData with formatted duration and size. On completion it hands the list and the ImageLoader
 * to AudioAdapter. An interstitial ad is requested on every resume and shown, if loaded, when the
 * screen is left by Back or by either button. Analytics tracking runs from onStart to onStop.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import black.videoto.mp3.model.AudioAdapter;
import black.videoto.mp3.model.AudioData;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectAudio extends Activity {
	ImageButton btn_selected, btn_back;
	/**
	 * Recreated in each onResume; the click handlers read it only when tapped, after onResume has
	 * set it.
	 */
	private InterstitialAd iad;
	ListView listview;
	ArrayList<AudioData> videoDataList;
	ImageLoader imgLoader;

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the ad is then shown if it has
		// finished loading.
		super.onBackPressed();
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	protected void onResume() {
		// Create the interstitial
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.vidtomp3interestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectaudio);
		videoDataList = new ArrayList<AudioData>();

		btn_selected = (ImageButton) findViewById(R.id.btn_selected);
		btn_back = (ImageButton) findViewById(R.id.btn_back);

		initImageLoader();
		listview = (ListView) findViewById(R.id.listview);
		
		new loadCursordata().execute();
		
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		// Does the same as the back button: finish, then show the ad if loaded.
		btn_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectAudio.this);
			pd.setMessage("Loading Audio...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String[] parameters = new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DATE_ADDED,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_ID };
			// Making A Query For fetching the available Files.
			ecursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					parameters, null, null,
					MediaStore.Audio.Media.DATE_ADDED + " DESC");

			// moveToFirst is false on an empty result, which leaves the list and the adapter
			// empty.
			if (ecursor.moveToFirst()) {
				do {
					int NameColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
					String videoName = ecursor.getString(NameColumnIndex);

					int pathcolumnIndex = ecursor
							.getColumnIndex(MediaStore.Audio.Media.DATA);
					String videoPath = ecursor.getString(pathcolumnIndex);

					int DurationColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
					long fileDuration = ecursor.getLong(DurationColumnIndex);

					// Splits milliseconds into minutes and leftover seconds: 185000 ms gives 3
					// minutes and 185 - 180 = 5 seconds, so 03:05. %02d only sets a minimum width,
					// so 100 minutes or more print three digits.
					String converted = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(fileDuration),
							TimeUnit.MILLISECONDS.toSeconds(fileDuration)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(fileDuration)));

					int SizeColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
					final int fileSize = ecursor.getInt(SizeColumnIndex);

					Log.e("", "name " + videoName);
					Log.e("", "vid duration" + converted);
					Log.e("",
							"vid size"
									+ humanReadableByteCount(fileSize,
											true));
					Long albumId = ecursor
							.getLong(ecursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					Log.e("", "===album id"+albumId);

					// The size is stored as already formatted text; the two arguments after it are
					// 0 and false for every file.
					AudioData videodata = new AudioData(videoName, videoPath,
							converted, humanReadableByteCount(
									fileSize, true), 0, false,albumId);

					// Filled on the background thread and read only in onPostExecute, which
					// AsyncTask runs after doInBackground ends.
					videoDataList.add(videodata);

				} while (ecursor.moveToNext());

			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {// When Work Done..
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			ListAdapter videoListAdapter = new AudioAdapter(SelectAudio.this,
					videoDataList,imgLoader);
			listview.setAdapter(videoListAdapter);
			
		}

	}

	/**
	 * Uses decimal prefixes (powers of 1000, kB) when si is set and binary ones (powers of 1024,
	 * KiB) otherwise. exp is the whole part of log(bytes)/log(unit): 2500000 with si gives about
	 * 2.13, so exp 2, prefix M and 2.5 MB. Counts below unit print plain bytes, such as 999 B,
	 * which keeps charAt(exp - 1) from reaching index -1.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Same setup as in Merge; this singleton is passed to AudioAdapter when the list is shown.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

}
