/*
 * Lets the user review a shared list of chosen audio files and join them into one AAC file with
 * ffmpeg. The selection lives in the parallel static lists of ArrayBundle (AlbumId, PATH, Name,
 * Time, Size), which must stay the same length and share indexes. get_list and row turn those
 * lists into rows, and each row's remove button deletes its index from all five lists. The merge
 * button writes the ffmpeg arguments and output path into fields. ProcessMerge then runs
 * VideoToMp3Cmd.conVidtomp3 off the UI thread, has the media scanner index the result and returns
 * to BlackHome.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import black.videoto.mp3.Utils.ArrayBundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.Random;

public class Merge extends Activity {
	/**
	 * Created in ProcessMerge.onPreExecute and dismissed in its onPostExecute; it stays null until
	 * a merge starts.
	 */
	ProgressDialog pd = null;
	ImageButton btn_back;
	LinearLayout lnrinflater;
	LayoutInflater linf;
	/**
	 * OutputPath and dynamicargs are filled by the merge click handler right before ProcessMerge
	 * is executed, and the task reads both, so they must be set first.
	 */
	String OutputPath;

	String[] dynamicargs;
	// For Loading ALbum Image
	ImageLoader imgLoader;
	ImageButton btn_add;
	ImageButton imgbtn_merge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view_merge);
		
		// Look up the AdView as a resource and load a request.
	    AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

		initImageLoader();
		linf = LayoutInflater.from(getApplicationContext());

		lnrinflater = (LinearLayout) findViewById(R.id.lnrinflater);
		lnrinflater.removeAllViews();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent start = new Intent(Merge.this, BlackHome.class);
				start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(start);
				finish();

			}
		});
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so coming back runs onResume, which rebuilds the
				// rows from ArrayBundle.
				Intent add = new Intent(Merge.this, SelectAudio.class);
				startActivity(add);
			}
		});
		Log.e("", "Array Size" + ArrayBundle.AlbumId.size());
		if (ArrayBundle.AlbumId.size() >= 0) {
			for (int i = 0; i < ArrayBundle.AlbumId.size(); i++) {
				Log.e("", "ID" + ArrayBundle.AlbumId.get(i));
			}
		}
		imgbtn_merge = (ImageButton) findViewById(R.id.imgbtn_merge);
		imgbtn_merge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joining needs at least two inputs; with fewer, only an alert is shown and
				// nothing runs.
				if (ArrayBundle.AlbumId.size() >= 2) {
					// The output is named after the first input: for /sdcard/Music/song.mp3,
					// filename is song.mp3 and Ringtonename is song, giving <external
					// storage>/<folder_name>/merger/song20345.aac once gen() adds its number. A
					// name with no dot makes lastIndexOf return -1, and substring then throws.
					String outname = ArrayBundle.PATH.get(0);
					String filename = outname.substring(outname
							.lastIndexOf("/") + 1);
					String Ringtonename = filename.substring(0,
							filename.lastIndexOf("."));

					OutputPath = Environment.getExternalStorageDirectory()
							+ "/" + getResources().getString(R.string.folder_name) + "/merger" + 
							"/" + Ringtonename + gen() + ".aac";
					
					Log.e("", "name of file"+ OutputPath);

					int fileCount = ArrayBundle.AlbumId.size();

					int lastFileIndex = ArrayBundle.AlbumId.size() - 1;
					// For n inputs the array holds 3 leading entries, n paths, n - 1 extra -i
					// flags and 7 trailing entries, so n + 10 + (n - 1) = 2n + 9 slots; n = 3
					// gives 15, indexes 0 to 14.
					int argCount = fileCount + 10 + lastFileIndex;
					dynamicargs = new String[argCount];
					dynamicargs[0] = "ffmpeg";
					dynamicargs[1] = "-y";
					dynamicargs[2] = "-i";
					
					Log.e("", "Size of Array"+ArrayBundle.AlbumId.size());
					Log.e("", "Size of Array"+lastFileIndex);
					
					// Paths go at odd indexes from 3 and the extra -i flags at even indexes from
					// 4, so each input follows its flag; for n = 3 indexes 0 to 7 read ffmpeg -y
					// -i p0 -i p1 -i p2.
					int pathIndex = 3;
					int inputFlagIndex = 4;
					// ffmpeg concat filter joining n inputs into no video and one audio stream,
					// labelled [ac1] so that -map can pick it for the output.
					String concatFilter = "concat=n=" + ArrayBundle.AlbumId.size()
							+ ":v=0:a=1[ac1]";

					// The tail begins right after the last path at 2n + 1 and fills 2n + 2 to 2n +
					// 8; for n = 3 that is 8 to 14, the final slot.
					int filterFlagIndex = ArrayBundle.AlbumId.size() * 2 + 2;
					int filterIndex = ArrayBundle.AlbumId.size() * 2 + 3;
					int mapFlagIndex = ArrayBundle.AlbumId.size() * 2 + 4;
					int mapIndex = ArrayBundle.AlbumId.size() * 2 + 5;
					int strictFlagIndex = ArrayBundle.AlbumId.size() * 2 + 6;
					int strictIndex = ArrayBundle.AlbumId.size() * 2 + 7;
					int outputIndex = ArrayBundle.AlbumId.size() * 2 + 8;
					
					for (int i = 0; i < ArrayBundle.AlbumId.size(); i++) {

						dynamicargs[pathIndex] = ArrayBundle.PATH.get(i);
						pathIndex = pathIndex + 2;
					}

					// Writes n - 1 flags and skips the last input, because the first input's -i
					// already sits at index 2.
					for (int i = 0; i < ArrayBundle.AlbumId.size(); i++) {

						if (lastFileIndex != i) {
							dynamicargs[inputFlagIndex] = "-i";
							inputFlagIndex = inputFlagIndex + 2;
						}

					}

					dynamicargs[filterFlagIndex] = "-filter_complex";
					dynamicargs[filterIndex] = concatFilter;
					dynamicargs[mapFlagIndex] = "-map";
					dynamicargs[mapIndex] = "[ac1]";
					dynamicargs[strictFlagIndex] = "-strict";
					dynamicargs[strictIndex] = "experimental";
					dynamicargs[outputIndex] = OutputPath;

					

					for (int j = 0; j < dynamicargs.length; j++) {
						Log.e("", j + "" + dynamicargs[j]);
					}
					new ProcessMerge().execute();
				} else {

					AlertDialog.Builder alertelse = new AlertDialog.Builder(
							Merge.this);
					alertelse
							.setMessage("Please at Least two files to merge.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											dialog.dismiss();

										}
									}).setCancelable(true).show();
				}

			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Rebuilds the rows each time the screen comes back to the front, so changes made to
		// ArrayBundle elsewhere show up.
		get_list();

	}

	class ProcessMerge extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {// Before

			pd = new ProgressDialog(Merge.this);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			for (int i = 0; i < dynamicargs.length; i++) {
				Log.e("", i + dynamicargs[i]);
			}
			VideoToMp3Cmd.conVidtomp3(dynamicargs);

			// Always true once conVidtomp3 returns; onPostExecute ignores the value.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {// When Work
														// Done..
			
			pd.dismiss();
			// Asks the media scanner to index the new file so that other apps can see it.
			Intent intent2 = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent2.setData(Uri.fromFile(new File(OutputPath)));
			sendBroadcast(intent2);
			// NEW_TASK with CLEAR_TASK empties this task's back stack, so Back from BlackHome does
			// not return here.
			Intent start = new Intent(Merge.this,
					BlackHome.class);
			start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(start);
			finish();
		
		}
	}

	public void get_list() {

		lnrinflater.removeAllViews();

		// Reads all five lists at the same index; if any list is shorter than AlbumId, get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < ArrayBundle.AlbumId.size(); i++) {

			row(ArrayBundle.AlbumId.get(i), ArrayBundle.PATH.get(i),
					ArrayBundle.Name.get(i), ArrayBundle.Time.get(i),
					ArrayBundle.Size.get(i), i);
		}

	}

	private void row(final Long albumid, final String path, final String name,
			final String time, final String size, final int id) {

		View v = linf.inflate(R.layout.row_merge_audio, null);
		try {
			ImageView img_thumbnail = (ImageView) v
					.findViewById(R.id.img_thumbnail);
			TextView txt_store_name = (TextView) v
					.findViewById(R.id.tv_videoName);
			TextView fileduration = (TextView) v.findViewById(R.id.fileduration);
			TextView filesize = (TextView) v.findViewById(R.id.filesize);
			ImageButton chkbox = (ImageButton) v.findViewById(R.id.chkbox);
			txt_store_name.setText(name);
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			// Appends the album id to the MediaStore album art URI, so album 42 gives
			// .../albumart/42.
			Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
					albumid);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
					.resetViewBeforeLoading(true).cacheInMemory().cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.delayBeforeLoading(100)
					.displayer(new RoundedBitmapDisplayer(100))

					.postProcessor(new BitmapProcessor() { // Post processing
															// for bitmap

						@Override
						public Bitmap process(Bitmap bmp) {
							// Each loaded art bitmap is resized to 150 by 150 pixels before the
							// rounded displayer draws it.
							return Bitmap.createScaledBitmap(bmp, 150, 150,
									false);
						}
					}).build();
			imgLoader.displayImage(albumArtUri.toString(), img_thumbnail,
					options);
			fileduration.setText("Time : " + time);
			filesize.setText("Size : " + size);

			chkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// id is an int, so these calls remove by index, not by value. Later entries
					// then shift down one place, so get_list rebuilds every row to give each
					// handler its new index: removing index 1 of three moves the old index 2 to 1.
					ArrayBundle.AlbumId.remove(id);
					ArrayBundle.PATH.remove(id);
					ArrayBundle.Name.remove(id);
					ArrayBundle.Size.remove(id);
					ArrayBundle.Time.remove(id);
					get_list();

				}
			});

		} catch (Exception e) {
			// A failure while filling the row is only printed; the row is still added below,
			// possibly part-filled.
			e.printStackTrace();
		}

		lnrinflater.addView(v);

	}

	private void initImageLoader() {

		// Defaults for the shared ImageLoader; row passes its own options on each call, and those
		// apply to the thumbnails.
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

	public int gen() {
		// Gives 10000 to 29999: 1 + nextInt(2) is 1 or 2, times 10000, plus 0 to 9999; for example
		// 2 * 10000 + 345 = 20345.
		Random r = new Random(System.currentTimeMillis());
		return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; BlackHome is then started with a
		// cleared task, as the back button does.
		super.onBackPressed();
		Intent start = new Intent(Merge.this, BlackHome.class);
		start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(start);
		finish();
	}
}
