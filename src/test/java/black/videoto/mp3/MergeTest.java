/*
 * Robolectric tests of the Merge screen: adding files through SelectAudio, removing one, and
 * joining the picks into one AAC file in the merger folder. The picks live in the static
 * ArrayBundle lists shared between screens, so setUp clears them. Six music files with set dates
 * give the picker a fixed order.
 */
package black.videoto.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import black.videoto.mp3.Utils.ArrayBundle;

import device.Device;
import device.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // all six files in view
public class MergeTest {
	/**
	 * Filled in setUp; i % 3 + 1 gives a0 to a5 lengths of 1, 2, 3, 1, 2, 3 seconds.
	 */
	File[] files = new File[6];

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Robolectric.buildActivity(BlackHome.class).setup(); // the start makes the app's folders
		for (int i = 0; i < files.length; i++) {
			files[i] = Device.audio("Video to MP3/music/a" + i + ".mp3", i % 3 + 1); // two of each length
			HomeTest.dateAdded(files[i], i); // lists show a5 first, a0 last
		}
		// The ArrayBundle lists are static, so picks from an earlier test would otherwise still be
		// there.
		for (ArrayList list : new ArrayList[] { ArrayBundle.AlbumId, ArrayBundle.PATH, ArrayBundle.Name,
				ArrayBundle.Time, ArrayBundle.Size }) {
			list.clear();
		}
	}

	/** Opens the Merge screen as the Music menu does, with the file of the first row. */
	ActivityController<Merge> openFromMusicMenu() {
		BlackHome home = Robolectric.buildActivity(BlackHome.class).setup().visible().get();
		Device.idle();
		home.musicpath = files[0].getPath();
		// Calls ThumbAudio directly with a0's path and opens Merge from the intent it starts, so
		// the screen begins with one picked file.
		home.ThumbAudio(home, files[0].getPath());
		return Robolectric.buildActivity(Merge.class, shadowOf(home).getNextStartedActivity()).setup().visible();
	}

	@Test
	public void pickingAudioAddsUpToFiveFilesAndMergingJoinsThem() throws Exception {
		ActivityController<Merge> controller = openFromMusicMenu();
		Merge merge = controller.get();
		assertEquals(1, merge.lnrinflater.getChildCount());
		assertEquals("a0|Time : 00:01|" + HomeTest.size(files[0]), HomeTest.row(merge.lnrinflater.getChildAt(0)));

		merge.btn_add.performClick();
		// Merge is paused while SelectAudio is on top and resumed after it closes, and after
		// resume its rows show the new picks.
		controller.pause();
		SelectAudio select = Robolectric.buildActivity(SelectAudio.class,
				shadowOf(merge).getNextStartedActivity()).setup().visible().get();
		Device.idle();
		assertEquals(6, select.listview.getChildCount());
		View box = select.listview.getChildAt(0).findViewById(R.id.chkbox);
		// Ticking adds the path to ArrayBundle.PATH and switches the box drawable; ticking again
		// undoes both.
		box.performClick();
		assertEquals(R.drawable.checkbox_active, ConvertAndPlayTest.background(box));
		assertEquals(2, ArrayBundle.PATH.size());
		box.performClick();
		assertEquals(R.drawable.checkbox_deactive, ConvertAndPlayTest.background(box));
		assertEquals(1, ArrayBundle.PATH.size());
		// With a0 already picked, four of these ticks fit; the fifth leaves PATH at 5 and shows
		// the limit dialog.
		for (int i = 0; i < 5; i++) {
			select.listview.getChildAt(i).findViewById(R.id.chkbox).performClick();
		}
		Device.idle();
		assertEquals(5, ArrayBundle.PATH.size());
		assertEquals("Maximum 5 files Select.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		select.btn_selected.performClick();
		assertTrue(select.isFinishing());

		controller.resume();
		assertEquals(5, merge.lnrinflater.getChildCount());
		// Unticking a row in Merge removes both the row and its path; row 1 holds a5, the first
		// pick.
		merge.lnrinflater.getChildAt(4).findViewById(R.id.chkbox).performClick();
		assertEquals(4, merge.lnrinflater.getChildCount());
		assertEquals("a5.mp3|Time : 00:03|" + HomeTest.size(files[5]), HomeTest.row(merge.lnrinflater.getChildAt(1)));
		assertEquals(4, ArrayBundle.PATH.size());
		// The summed part lengths are the expected length of the merged file.
		long sum = 0;
		for (String path : ArrayBundle.PATH) {
			sum += MediaScanner.durationMs(new File(path));
		}

		merge.imgbtn_merge.performClick();
		Device.idle();
		File merged = new File(merge.OutputPath);
		// The name is a0 followed by five digits and .aac, the file sits in the merger folder, and
		// it gets one media row.
		assertTrue(merged.getName().matches("a0\\d{5}\\.aac"));
		assertEquals(Device.storage("Video to MP3/merger/x").getParent(), merged.getParent());
		assertEquals(sum, MediaScanner.durationMs(merged), 500); // ADTS durations are estimates; a part is 1 s or more
		assertEquals(1, RowMenuTest.rows(merged));
		assertEquals(BlackHome.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mergingOneFileSaysTwoAreNeeded() {
		Merge merge = openFromMusicMenu().get();
		merge.imgbtn_merge.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please at Least two files to merge.", shadowOf(dialog).getMessage());
		// No output appears in the merger folder, and the screen stays open.
		assertEquals(0, Device.storage("Video to MP3/merger/x").getParentFile().list().length);
		assertFalse(merge.isFinishing());
	}

	@Test
	public void ringToneScreenOpensWithItsLayout() {
		RingTone ring = Robolectric.buildActivity(RingTone.class).setup().get();
		ViewGroup content = ring.findViewById(android.R.id.content);
		// Checks only that the RingTone screen inflates a layout with a LinearLayout root.
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}
}
