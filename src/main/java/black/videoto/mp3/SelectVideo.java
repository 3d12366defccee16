/*
 * Lists the device's videos from the media store, newest first, and turns a tapped one into an
 * MP3. loadCursordata queries the video table in the background into videoDataList and hands that
 * list to VideoSelectListAdapter together with the shared imgLoader. callIntent, given a row
 * position, derives OutputPath and starts ProcessConvert, which runs an ffmpeg-style command
 * without the video stream and opens ViewPlay on the result. initImageLoader runs in onCreate
 * before the load starts, since the adapter receives imgLoader.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import black.videoto.mp3.Utils.FileUtils;
import black.videoto.mp3.model.VideoData;
import black.videoto.mp3.model.VideoSelectListAdapter;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectVideo extends Activity {
	ImageButton btn_back;
	ListView listview;
	/**
	 * Filled only by loadCursordata and indexed by row position in callIntent, so positions follow
	 * the query order.
	 */
	ArrayList<VideoData> videoDataList;
	ImageLoader imgLoader;
	/**
	 * Written by callIntent before each conversion and read by ProcessConvert on both the
	 * background and main threads.
	 */
	String OutputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectvideo);
		videoDataList = new ArrayList<VideoData>();

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		initImageLoader();
		listview = (ListView) findViewById(R.id.listview);

		new loadCursordata().execute();

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectVideo.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String[] parameters = new String[] { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION };
			// Sorted by DATE_ADDED descending, so the newest video becomes row 0.
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					parameters, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");

			// moveToFirst returns false on an empty table, leaving the list empty, but it is still
			// handed to the adapter.
			if (ecursor.moveToFirst()) {
				do {
					Uri currentUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							FileUtils.getId(ecursor));
					String videoName = ecursor.getString(ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String videoPath = ecursor.getString(ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					long fileDuration = ecursor.getLong(ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					// Minutes, then the seconds left after whole minutes: 65000 ms gives 1 and 65
					// - 60 = 5, shown as "01:05".
					String converted = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(fileDuration),
							TimeUnit.MILLISECONDS.toSeconds(fileDuration)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(fileDuration)));
					long fileSize = ecursor.getLong(ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

					videoDataList.add(new VideoData(videoName, currentUri
							.toString(), videoPath, converted, SelectAudio
							.humanReadableByteCount(fileSize, true),
							null));

				} while (ecursor.moveToNext());

			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {// When Work Done..
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			listview.setAdapter(new VideoSelectListAdapter(SelectVideo.this,
					videoDataList, imgLoader));
		}

	}

	public void callIntent(int position) {
		String videoPath = videoDataList.get(position).getvideoPath();
		String target = FileUtils.getTargetFileName(videoPath);
		// Only the extension changes: everything from the last dot of the target name is replaced
		// by .mp3, so a target ending clip.mp4 ends clip.mp3.
		OutputPath = target.substring(0, target.lastIndexOf(".")) + ".mp3";
		new ProcessConvert().execute(videoPath);
	}

	class ProcessConvert extends AsyncTask<String, Void, Boolean> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectVideo.this);
			pd.setMessage("Converting...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// -vn drops the video stream and -y lets an existing file at OutputPath be
			// overwritten; success is judged only by that file existing afterward.
			VideoToMp3Cmd.conVidtomp3(new String[] { "ffmpeg", "-y", "-i",
					params[0], "-vn", OutputPath });
			return new File(OutputPath).exists();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			if (!result) {
				Toast.makeText(getApplicationContext(), "Conversion failed",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The scan request asks the media store to index the new MP3; ViewPlay then gets its
			// path in the "song" extra.
			Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent2.setData(Uri.fromFile(new File(OutputPath)));
			sendBroadcast(intent2);
			Intent convert = new Intent(SelectVideo.this, ViewPlay.class);
			convert.putExtra("song", OutputPath);
			startActivity(convert);
		}
	}

	private void initImageLoader() {

		// RGB_565 uses half the bitmap memory of ARGB_8888, images are cached in memory and on
		// disc, and thumbnails fade in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		// The loader is a process-wide singleton, and init configures it with the options above.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

}
