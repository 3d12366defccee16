/*
 * Robolectric tests of turning a video into an MP3 and of the ViewPlay screen that plays one. Each
 * test starts from Device.setUp and places media files through Device. It walks the screens by
 * clicking views and reading the intents they start, and calls Device.idle before checking what
 * the background work produced.
 */
package black.videoto.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import black.videoto.mp3.Utils.ArrayBundle;

import com.solsalin.tabslider.Music;

import device.Device;
import device.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConvertAndPlayTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/**
	 * Gives the resource id the view's background drawable came from, so a button's state can be
	 * compared with ids such as R.drawable.audio_pause.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void convertingAVideoWritesItsSoundAsNumberedMp3AndPlaysIt() throws Exception {
		File clip = Device.video("Movies/clip.mp4", 3);
		BlackHome home = Robolectric.buildActivity(BlackHome.class).setup().visible().get();
		home.btn_add.performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		// SelectVideo is built from the intent the add button started, as the app would open it.
		SelectVideo select = Robolectric.buildActivity(SelectVideo.class, pick).setup().visible().get();
		Device.idle();
		View row = select.listview.getChildAt(0);
		assertEquals("clip.mp4|Time : 00:03|" + HomeTest.size(clip), HomeTest.row(select.listview, 0));

		// Converting the same row twice must not reuse a name: the first output is
		// mp3-000-clip.mp3 and the second mp3-001-clip.mp3, each opened in ViewPlay and lasting 3
		// s within 100 ms.
		for (String number : new String[] { "000", "001" }) {
			row.performClick();
			Device.idle();
			File mp3 = Device.storage("Video to MP3/music/mp3-" + number + "-clip.mp3");
			Intent play = shadowOf(select).getNextStartedActivity();
			assertEquals(ViewPlay.class.getName(), play.getComponent().getClassName());
			assertEquals(mp3.getPath(), play.getStringExtra("song"));
			assertEquals(3000, MediaScanner.durationMs(mp3), 100);
		}

		// A fresh home screen must list both MP3s in its Music tab.
		Robolectric.buildActivity(BlackHome.class).setup().visible();
		Device.idle();
		assertEquals(2, Music.listview.getChildCount());
	}

	@Test
	public void aVideoThatCannotBeConvertedSaysSo() throws Exception {
		File clip = Device.video("Movies/clip.mp4", 1);
		Robolectric.buildActivity(BlackHome.class).setup(); // the start makes the app's folders
		SelectVideo select = Robolectric.buildActivity(SelectVideo.class).setup().visible().get();
		Device.idle();
		// Deleting the clip after it is listed leaves the row but no input, so the conversion has
		// nothing to produce.
		clip.delete();
		select.listview.getChildAt(0).performClick();
		Device.idle();
		assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());
		// The x path yields the music folder through getParentFile without needing a file there;
		// an empty folder means no partial output was left.
		assertEquals(0, Device.storage("Video to MP3/music/x").getParentFile().list().length);
	}

	@Test
	public void playerPlaysPausesSeeksAndOffersItsJobs() throws Exception {
		File song = Device.audio("Video to MP3/music/song.mp3", 3);
		ActivityController<ViewPlay> controller = Robolectric.buildActivity(ViewPlay.class,
				new Intent().putExtra("song", song.getPath())).setup().visible();
		ViewPlay player = controller.get();
		Device.idle();
		assertEquals("song", player.txt_filename.getText().toString());
		assertEquals("00:03", player.tvEndVideo.getText().toString());
		// The player field is private, so it is read by reflection to check playback state.
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");

		player.btnPlayVideo.performClick();
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(R.drawable.audio_pause, background(player.btnPlayVideo));
		player.btnPlayVideo.performClick();
		assertFalse(mediaPlayer.isPlaying());
		assertEquals(R.drawable.audio_play, background(player.btnPlayVideo));

		SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekVideo).getOnSeekBarChangeListener();
		// fromUser true makes this act like a drag, moving playback to 2000 ms and the elapsed
		// label to 00:02.
		seek.onProgressChanged(player.seekVideo, 2000, true);
		Device.idle();
		assertEquals(2000, mediaPlayer.getCurrentPosition());
		assertEquals("00:02", player.tvStartVideo.getText().toString());

		player.btn_share.performClick();
		// The started intent is a chooser; the send intent it wraps carries the type and the
		// stream.
		Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/*", share.getType());
		assertEquals(player.shareuri, share.getParcelableExtra(Intent.EXTRA_STREAM));
		// There is exactly one media row for the song, and shareuri points at it.
		assertEquals(1, RowMenuTest.rows(song));
		assertEquals(song.getPath(), RowMenuTest.path(player.shareuri));

		player.imgbtn_merger.performClick();
		assertEquals(Merge.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertEquals(song.getPath(), ArrayBundle.PATH.get(0));

		player.imgbtn_ringtone.performClick();
		Intent edit = shadowOf(player).getNextStartedActivity();
		assertEquals(EditRingActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(song.getPath(), edit.getStringExtra("filename"));

		// Starting playback again before deleting checks that the player is released even while it
		// is playing.
		player.btnPlayVideo.performClick(); // still playing when the screen closes
		player.btn_delete.performClick();
		assertEquals("Are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertFalse(song.exists());
		assertEquals(0, RowMenuTest.rows(song));
		assertEquals(BlackHome.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// After destroy and one second of main-looper time, the MediaPlayer must be in END, the
		// state after release.
		controller.destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}
}
