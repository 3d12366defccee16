/*
 * Robolectric tests of the popup menu that each home-tab row opens, and of what each entry does:
 * edit, delete, merge, share, set as ringtone and assign to a contact. start opens the home screen
 * on one tab. menu opens the first row's popup, reads its titles and taps one, and next reads the
 * activity that tap started. rows and path query the media store, so tests can check that files
 * gain, keep or lose their rows.
 */
package black.videoto.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import black.videoto.mp3.Utils.ArrayBundle;
import black.videoto.mp3.popmenu.QuickAction;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RowMenuTest {
	BlackHome home;

	@Before
	public void setUp() {
		Device.setUp();
	}

	/**
	 * Idles both after the screen starts and after the tab tap, so that tab's list is loaded
	 * before a test reads it.
	 */
	void start(int tab) {
		home = Robolectric.buildActivity(BlackHome.class).setup().visible().get();
		Device.idle();
		((ViewGroup) home.tabs.getChildAt(0)).getChildAt(tab).performClick();
		Device.idle();
	}

	/** Opens the menu of the list's first row and taps the item with this title; gives all titles. */
	String menu(ListView list, String item) {
		// The row's selection area opens the popup that belongs to the current tab.
		list.getChildAt(0).findViewById(R.id.lnr_selection).performClick();
		ViewGroup items = null;
		// Only one of the three popups is expected to be showing; its content view holds one
		// TextView per entry.
		for (QuickAction popup : new QuickAction[] { home.quickAction, home.RingAction, home.MergeAction }) {
			if (popup.isShowing()) {
				items = (ViewGroup) popup.getContentView();
			}
		}
		// Titles are collected in order, each prefixed with |, so the Music tab reads
		// |Edit|Delete|Merge|Share.
		String titles = "";
		View tap = null;
		for (int i = 0; i < items.getChildCount(); i++) {
			CharSequence title = ((TextView) items.getChildAt(i)).getText();
			titles += "|" + title;
			if (title.equals(item)) {
				tap = items.getChildAt(i);
			}
		}
		tap.performClick();
		Device.idle();
		return titles;
	}

	Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Counts audio media rows whose DATA is the file's path, so 1 means indexed once and 0 means
	 * removed.
	 */
	static int rows(File file) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getPath() }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The file of a media store row. */
	static String path(Uri uri) {
		// Reads the DATA column of the row at uri, giving the file path it names.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}

	@Test
	public void musicMenuEditsMergesAndShares() throws Exception {
		File song = Device.audio("Video to MP3/music/song.mp3", 2);
		start(0);
		assertEquals("|Edit|Delete|Merge|Share", menu(Music.listview, "Edit"));
		Intent edit = next();
		assertEquals(EditRingActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(song.getPath(), edit.getStringExtra("filename"));

		menu(Music.listview, "Merge");
		assertEquals(black.videoto.mp3.Merge.class.getName(), next().getComponent().getClassName());
		// The Merge entry puts the song's path, its name without extension and its 00:02 time
		// first in the shared ArrayBundle lists.
		assertEquals(song.getPath(), ArrayBundle.PATH.get(0));
		assertEquals("song", ArrayBundle.Name.get(0));
		assertEquals("00:02", ArrayBundle.Time.get(0));

		menu(Music.listview, "Share");
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// Dropping the trailing /id must leave the audio content URI, so the shared stream is a
		// media-store item and not a file URI.
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Uri.parse(stream.toString().replaceFirst("/\\d+$", "")));
		assertEquals(song.getPath(), path(stream));
	}

	@Test
	public void deleteAsksThenRemovesTheFileItsRowAndTheListRow() throws Exception {
		File song = Device.audio("Video to MP3/music/song.mp3", 1);
		start(0);
		menu(Music.listview, "Delete");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel must keep the file, its media row and its list row.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertTrue(song.exists());
		assertEquals(1, rows(song));
		assertEquals(1, Music.listview.getChildCount());

		menu(Music.listview, "Delete");
		confirmDeleteRemoves(song, Music.listview);
	}

	/** Taps Delete in the dialog: the file, its media row and its list row are gone. */
	static void confirmDeleteRemoves(File file, ListView list) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertFalse(file.exists());
		assertEquals(0, rows(file));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void mergeTabMenuDeletes() throws Exception {
		File mix = Device.audio("Video to MP3/merger/mix.aac", 1);
		start(2);
		// The Merge tab's menu has no Merge entry.
		assertEquals("|Edit|Delete|Share", menu(Merge.listview, "Delete"));
		confirmDeleteRemoves(mix, Merge.listview);
	}

	@Test
	public void setAsRingtoneMakesTheFileTheDefaultRingtone() throws Exception {
		File ring = Device.audio("Video to MP3/ringtones/ring.mp3", 1);
		// older.mp3 gets an earlier date, so ring.mp3 is the first row and the one whose menu
		// opens.
		HomeTest.dateAdded(Device.audio("Video to MP3/ringtones/older.mp3", 1), 100);
		HomeTest.dateAdded(ring, 200);
		start(1);
		assertEquals("|Edit|Delete|Share|Set as Ringtone|Assign to contact", menu(Ringtone.listview, "Set as Ringtone"));
		assertEquals("Changed default ringtone", ShadowToast.getTextOfLatestToast());
		ContentResolver resolver = home.getContentResolver();
		// The default ringtone setting must point at a row with ring.mp3's path and size and with
		// IS_RINGTONE set to 1.
		Uri uri = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
				MediaStore.Audio.Media.IS_RINGTONE }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(ring.getPath(), cursor.getString(0));
		assertEquals(ring.length(), cursor.getLong(1));
		assertEquals(1, cursor.getInt(2));
		// There is still one row, so no duplicate row was added for the file.
		assertEquals(1, rows(ring));
		start(1); // the new row keeps the file's name and is the newest
		assertEquals("ring.mp3", HomeTest.text(Ringtone.listview.getChildAt(0), R.id.tv_videoName));
	}

	@Test
	public void assignToContactOpensTheContactsWithTheNewRow() throws Exception {
		File ring = Device.audio("Video to MP3/ringtones/ring.mp3", 1);
		start(1);
		menu(Ringtone.listview, "Assign to contact");
		Intent contacts = next();
		assertEquals(SelectContactActivity.class.getName(), contacts.getComponent().getClassName());
		// The mp3Uri extra must be a media-store URI that resolves back to ring.mp3.
		assertEquals(ring.getPath(), path(Uri.parse(contacts.getStringExtra("mp3Uri"))));
	}

	@Test
	public void tappingARowOpensThePlayer() throws Exception {
		File song = Device.audio("Video to MP3/music/song.mp3", 1);
		start(0);
		// Tapping the row body rather than the menu area opens ViewPlay with the file's path.
		Music.listview.getChildAt(0).findViewById(R.id.ll_background).performClick();
		Intent play = next();
		assertEquals(ViewPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(song.getPath(), play.getStringExtra("song"));
	}
}
