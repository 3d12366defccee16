// Stand-in for the phone's media scanner, which Robolectric lacks: on
// ACTION_MEDIA_SCANNER_SCAN_FILE it gives the file its media store row (or replaces it), with
// the duration read by ffprobe; a file that is gone loses its row.
package device;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLConnection;

public class MediaScanner extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		File file = new File(intent.getData().getPath());
		String mime = mimeType(file.getName());
		Uri uri = mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String where = MediaStore.MediaColumns.DATA + "=?";
		String[] args = { file.getPath() };
		if (!file.exists()) {
			context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, args);
			context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, args);
			return;
		}
		String album = file.getParentFile().getName();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.DURATION, durationMs(file));
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		// The album here is the file's folder name and its id a hash of that name, whereas the
		// device's scanner reads the album from the file's own tags.
		values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
		values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, album.hashCode() & 0x7fffffffL);
		if (context.getContentResolver().update(uri, values, where, args) == 0) {
			context.getContentResolver().insert(uri, values);
		}
	}

	static String mimeType(String name) {
		String mime = URLConnection.guessContentTypeFromName(name);
		return mime != null ? mime : "application/octet-stream";
	}

	/** Duration in ms, from ffprobe; 0 when it can't be read. */
	public static long durationMs(File file) {
		try {
			Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
					"-of", "csv=p=0", file.getPath()).start();
			String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			p.waitFor();
			return Math.round(Double.parseDouble(line.trim()) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}
}
