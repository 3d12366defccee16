/*
 * Robolectric tests of cutting a ringtone out of a song with EditRingActivity and of assigning a
 * ringtone to a contact through SelectContactActivity. setUp opens the home screen first so that
 * the app's folders exist. cut drives the edit screen the way a user would and waits for the cut
 * to finish.
 */
package black.videoto.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.solsalin.tabslider.Ringtone;

import device.Device;
import device.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingtoneCutAndContactTest {

	@Before
	public void setUp() {
		Device.setUp();
		Robolectric.buildActivity(BlackHome.class).setup(); // the start makes the app's folders
	}

	/**
	 * Puts the song path in the "filename" extra, types both times, taps save and idles, so the
	 * background cut and its follow-up have run before returning.
	 */
	static EditRingActivity cut(File song, String start, String end) {
		EditRingActivity edit = Robolectric.buildActivity(EditRingActivity.class,
				new Intent().putExtra("filename", song.getPath()).putExtra("was_get_content_intent", "true"))
				.setup().visible().get();
		edit.edt_start.setText(start);
		edit.edt_end.setText(end);
		edit.btn_save.performClick();
		Device.idle();
		return edit;
	}

	@Test
	public void cuttingSavesThePartIntoRingtones() throws Exception {
		File song = Device.audio("Video to MP3/music/six.mp3", 6);
		// Cutting 1 to 4 of a 6 s song gives a 3 s file, named six_1 as the first free number, and
		// leaves the song in place.
		EditRingActivity edit = cut(song, "1", "4");
		File ring = Device.storage("Video to MP3/ringtones/six_1.mp3");
		assertEquals(3000, MediaScanner.durationMs(ring), 100);
		assertEquals("Ringtone saved", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertTrue(song.exists());

		// six_1 now exists, so this cut becomes six_2, and the Ringtones tab then lists both.
		cut(song, "0", "2");
		assertEquals(2000, MediaScanner.durationMs(Device.storage("Video to MP3/ringtones/six_2.mp3")), 100);
		BlackHome home = Robolectric.buildActivity(BlackHome.class).setup().visible().get();
		home.viewPager.setCurrentItem(1);
		Device.idle();
		assertEquals(2, Ringtone.listview.getChildCount());
	}

	@Test
	public void aBadRangeWritesNothing() throws Exception {
		File song = Device.audio("Video to MP3/music/six.mp3", 6);
		// An end before the start and an empty start must both be rejected with the toast, and the
		// screen stays open.
		for (String[] range : new String[][] { { "4", "1" }, { "", "3" } }) {
			EditRingActivity edit = cut(song, range[0], range[1]);
			assertEquals("Please give a start and an end after it.", ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
		}
		File ringtones = Device.storage("Video to MP3/ringtones/x").getParentFile();
		// The ringtones folder stays empty after both attempts.
		assertEquals(0, ringtones.list().length);
	}

	@Test
	public void choosingAContactGivesItTheRingtone() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri[] contacts = new Uri[2];
		String[] names = { "Ann", "Bob" };
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, names[i]);
			contacts[i] = resolver.insert(Contacts.CONTENT_URI, values);
		}
		String ringtone = "content://media/external/audio/media/7";
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class,
				new Intent().putExtra("mp3Uri", ringtone)).setup().visible().get();
		Device.idle();
		assertEquals(2, select.listview.getChildCount());
		// Tapping row 1 picks Bob, who must get the URI as his custom ringtone while Ann keeps
		// none.
		select.listview.performItemClick(select.listview.getChildAt(1), 1, select.listview.getItemIdAtPosition(1));
		assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		assertEquals(ringtone, customRingtone(resolver, contacts[1]));
		assertNull(customRingtone(resolver, contacts[0]));
	}

	/**
	 * Reads the CUSTOM_RINGTONE column of the contact's row; null means none is set.
	 */
	static String customRingtone(ContentResolver resolver, Uri contact) {
		Cursor cursor = resolver.query(contact, new String[] { Contacts.CUSTOM_RINGTONE }, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(0);
	}
}
