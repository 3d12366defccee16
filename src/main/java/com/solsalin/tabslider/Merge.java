/*
 * Shows audio files whose stored path contains the app's folder name plus "/merger", newest first.
 * onCreateView inflates the tab layout, creates the shared row list, sets up the image loader and
 * finds the list view; each onResume then clears that list and starts a background task that
 * queries the media store. The task turns every cursor row into a MergeData with a formatted
 * duration and size. Back on the main thread it swaps the static list for its result and installs
 * a fresh MergerAdapter on the list view. The list, adapter and list view are static, so all
 * instances of this fragment share them.
 */
package com.solsalin.tabslider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import black.videoto.mp3.R;
import black.videoto.mp3.Utils.FileUtils;
import black.videoto.mp3.model.MergeData;
import black.videoto.mp3.model.MergerAdapter;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Merge extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so these are shared by every instance and overwritten by whichever instance last
     * created its view or finished loading.
     */
    public static ListView listview;
    public static ArrayList<MergeData> videoDataList;
    public static MergerAdapter videoListAdapter;
    /**
     * Set by newInstance from its argument; static, so each call replaces it for all instances.
     */
    static Context context;
    ImageLoader imgLoader;
    /**
     * Stores the page number under ARG_PAGE in the fragment's arguments and keeps the given
     * context in the static field.
     */
    public static Fragment newInstance(int page, Context activity) {
        Bundle args = new Bundle();
        context = activity;
        args.putInt(ARG_PAGE, page);
        Merge fragment = new Merge();
        fragment.setArguments(args);
        return fragment;
    }
    public void onResume() {
		super.onResume();
		// Relies on onCreateView having run first, since that is where the list is created.
		videoDataList.clear();
		// A new task is built each time because an AsyncTask instance can execute only once.
		new loadCursordata().execute();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View v = inflater.inflate(R.layout.tab_3, container, false);
        // Created here so that onResume, which runs after this, has a list to clear.
        videoDataList = new ArrayList<MergeData>();
        initImageLoader();
		listview = (ListView)v.findViewById(R.id.listview);
		return v;
    }
	/**
	 * Scales bytes to the largest power of unit not above it: with si true, 1500 gives "1.5 kB";
	 * with si false, 2048 gives "2.0 KiB". Values below unit come back as whole bytes, e.g. "999
	 * B".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return bytes + " B";
	    // The floor of log base unit of bytes picks the prefix; it is at least 1 here because
	    // smaller values already returned, hence charAt(exp-1).
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	private void initImageLoader() {
		 // Default display options keep images in memory and on disc, decode them as RGB_565 and
		 // fade them in over 400 ms.
		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		 .cacheInMemory()
		 .cacheOnDisc()
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .displayer(new FadeInBitmapDisplayer(400))
		 .build();
		 // A weak-reference memory cache lets cached bitmaps be reclaimed under memory pressure.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
		 .memoryCache(new WeakMemoryCache())
		 .defaultDisplayImageOptions(defaultOptions)
		 .build();
		 // The loader is a singleton; this configured instance is later passed to each adapter
		 // built in onPostExecute.
		 imgLoader = ImageLoader.getInstance();
		 imgLoader.init(config);
	}
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
	    Cursor ecursor = null;
	    ProgressDialog pd = null;
	    /**
	     * Captured when the task is constructed, which happens in onResume on the main thread.
	     */
	    Activity activity = getActivity();
	    /**
	     * Filled off the main thread and only handed to the static list in onPostExecute.
	     */
	    ArrayList<MergeData> rows = new ArrayList<MergeData>();
	    @Override
	    protected void onPreExecute() {
	    }

		@Override
		protected Boolean doInBackground(Void... params) {
            // A row matches when its DATA path contains this string anywhere, because the pattern
            // below wraps it in % on both sides.
            String folderName = activity.getResources().getString(R.string.folder_name)+"/merger";
            String[] parameters = { MediaStore.Audio.AudioColumns._ID,
            		MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ALBUM_ID};
            ecursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, parameters,
                    MediaStore.Audio.AudioColumns.DATA + " like ? ",
                    new String[] { "%" + folderName + "%" },
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
            // On an empty result moveToFirst is false, so rows stays empty and the list shows
            // nothing.
            if (ecursor.moveToFirst()) {
                do {
                	// Content URI for this row, made by appending the id from FileUtils.getId to
                	// the external audio URI.
                	Uri contentUri = Uri.withAppendedPath(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FileUtils.getId(ecursor));
                	int NameColumnIndex = ecursor.getColumnIndexOrThrow
                			(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
            	    String videoName = ecursor.getString(NameColumnIndex);
            	    int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            	    String videoPath = ecursor.getString(pathcolumnIndex);
            	    int DurationColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
            	    long fileDuration = ecursor.getLong(DurationColumnIndex);
	            	// Milliseconds to mm:ss: 125000 ms gives 2 minutes and 125 − 120 = 5 seconds,
	            	// so "02:05"; minutes are not capped at 59.
	            	String converted = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(fileDuration), TimeUnit.MILLISECONDS.toSeconds(fileDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(fileDuration)));
	            	int SizeColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
					int fileSize = ecursor.getInt(SizeColumnIndex);
					Log.e("" , "name "+videoName);
					Log.e("" , "vid duration"+converted);
					Log.e("" , "vid size"+humanReadableByteCount(fileSize, true));
					Long albumId = ecursor.getLong(ecursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
					Log.e("","===album id"+ albumId);
					MergeData videodata = new MergeData(videoName, videoPath, converted,
							(humanReadableByteCount(fileSize, true)),
							contentUri, albumId);
					rows.add(videodata);
                } while (ecursor.moveToNext());
            } 
            // Closed after the loop, so the cursor is released whether or not any rows matched.
            ecursor.close();
			return true;
		}
	    @Override
	    protected void onPostExecute(Boolean result) {
			// Replaces the static list with the new rows instead of filling the one cleared in
			// onResume.
			videoDataList = rows;
			// A new adapter is built on every load, sharing the configured image loader.
			videoListAdapter = new MergerAdapter(activity, videoDataList, imgLoader);
			listview.setAdapter(videoListAdapter);
	    }
	}
}
