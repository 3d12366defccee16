/*
 * Robolectric tests of the home screen's three tabs, plus helpers that other tests reuse to read
 * list rows, format sizes and set a file's media-store date. Rows are compared as one
 * "name|time|size" string. DATE_ADDED values set through dateAdded decide the newest-first order
 * the tabs show.
 */
package black.videoto.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import black.videoto.mp3.Utils.FileUtils;

import com.solsalin.tabslider.Merge;
import com.solsalin.tabslider.Music;
import com.solsalin.tabslider.Ringtone;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/** The row's name, time and size as shown. */
	static String row(ListView list, int position) {
		return row(list.getChildAt(position));
	}

	/**
	 * Joins the name, duration and size views with | so one assertEquals checks a whole row.
	 */
	static String row(View row) {
		return text(row, R.id.tv_videoName) + "|" + text(row, R.id.fileduration) + "|" + text(row, R.id.filesize);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Uses BlackHome's own converter, so the expected size text follows whatever the app shows.
	 */
	static String size(File file) {
		return "Size : " + BlackHome.humanReadableByteCount(file.length(), true);
	}

	/**
	 * Updates every audio media row whose DATA equals the file's path; the value is in seconds,
	 * and a larger one sorts higher in the newest-first lists.
	 */
	static void dateAdded(File file, long seconds) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATE_ADDED, seconds);
		RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() });
	}

	@Test
	public void startMakesTheFoldersAndEachTabListsItsFilesNewestFirst() throws Exception {
		ActivityController<BlackHome> controller = Robolectric.buildActivity(BlackHome.class).setup().visible();
		BlackHome home = controller.get();
		Device.idle();
		assertEquals("Video to MP3", home.toolbar_title.getText().toString());
		for (String folder : new String[] { "music", "ringtones", "merger" }) {
			assertTrue(folder, Device.storage("Video to MP3/" + folder + "/x").getParentFile().isDirectory());
		}
		ViewGroup strip = (ViewGroup) home.tabs.getChildAt(0);
		assertEquals("Music", ((TextView) strip.getChildAt(0)).getText().toString());

		// The second argument is the length in seconds, as 65 shows as 01:05; the file outside the
		// app folder must stay out of every tab.
		File old = Device.audio("Video to MP3/music/old.mp3", 2);
		File young = Device.audio("Video to MP3/music/young.mp3", 65);
		File ring = Device.audio("Video to MP3/ringtones/ring.mp3", 3);
		File mix = Device.audio("Video to MP3/merger/mix.aac", 4);
		Device.audio("elsewhere/other.mp3", 1);
		dateAdded(old, 100);
		dateAdded(young, 200);
		// Pause and resume makes the tabs load again after the files were added.
		controller.pause().resume();
		Device.idle();

		assertEquals(2, Music.listview.getChildCount());
		assertEquals("young.mp3|Time : 01:05|" + size(young), row(Music.listview, 0));
		assertEquals("old.mp3|Time : 00:02|" + size(old), row(Music.listview, 1));

		strip.getChildAt(1).performClick();
		Device.idle();
		assertEquals(1, home.viewPager.getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());
		assertEquals("ring.mp3|Time : 00:03|" + size(ring), row(Ringtone.listview, 0));
		assertEquals(1, Ringtone.listview.getChildCount());

		strip.getChildAt(2).performClick();
		Device.idle();
		assertEquals(1, Merge.listview.getChildCount());
		// For the AAC file only the minutes and the first seconds digit are fixed.
		assertTrue(row(Merge.listview, 0).startsWith("mix.aac|Time : 00:0"));
	}

	@Test
	public void aTabResumedTwiceWhileLoadingListsEachFileOnce() throws Exception {
		Device.audio("Video to MP3/ringtones/ring.mp3", 1);
		ActivityController<BlackHome> controller = Robolectric.buildActivity(BlackHome.class).setup().visible();
		List<Runnable> loads = new ArrayList<>();
		// Background loads are collected instead of run and only run after the second resume, so
		// loads from both resumes overlap; one adapter item shows the file was not listed twice.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		controller.pause().resume().pause().resume();
		loads.forEach(Runnable::run);
		Device.idle();
		assertEquals(1, Ringtone.listview.getAdapter().getCount());
	}

	@Test
	public void aDurationReadsAsMinutesAndSeconds() {
		// 65000 ms is 1 minute and 5 seconds.
		assertEquals("01:05", FileUtils.convertDuration(65000));
	}
}
