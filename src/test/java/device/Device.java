package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone under Robolectric, shared by the start and the tests. */
public class Device {

	/**
	 * Puts the media and contacts store stand-in on "media" and "com.android.contacts" (in place of
	 * Robolectric's own), registers the media scanner, gives MediaPlayer each file's real duration
	 * (and, as a phone does, its prepared event through the main looper), and runs AsyncTasks
	 * on the thread that starts them.
	 */
	public static void setUp() {
		// One provider class serves both authorities, in place of Robolectric's own.
		Robolectric.setupContentProvider(DeviceProvider.class, "media");
		Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// A filter with no scheme matches only intents without data, so the file: Uri of the scan
		// intent needs this.
		filter.addDataScheme("file");
		RuntimeEnvironment.getApplication().registerReceiver(new MediaScanner(), filter);
		// The duration comes from the file behind the player's data source. The trailing 0 is the
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) MediaScanner
				.durationMs(new File(Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath())), 0));
		// The prepared event is posted, not called, so it fires only when the main looper is
		// idled.
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> new Handler(Looper.getMainLooper()).post(shadow::invokePreparedListener));
		// AsyncTasks then finish before execute() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Sends the scan broadcast for the file, as the app does, and lets the scanner run. */
	public static File scan(File file) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		// Lets the receiver run, so the file is in the store once this returns.
		idle();
		return file;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file in external storage, its folders made. */
	public static File storage(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		return file;
	}

	/** Makes an audio file of a tone, this many seconds long, in external storage and scans it. */
	public static File audio(String path, int seconds) throws Exception {
		return make(path, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
	}

	/** Makes a small video with a sound track in external storage and scans it. */
	public static File video(String path, int seconds) throws Exception {
		return make(path, "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=" + seconds,
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest");
	}

	static File make(String path, String... args) throws Exception {
		File file = storage(path);
		// "-y" overwrites a file left by an earlier run, since ffmpeg would otherwise stop and
		// ask.
		List<String> argv = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
		argv.addAll(List.of(args));
		// ffmpeg takes its output file as the last argument.
		argv.add(file.getPath());
		new ProcessBuilder(argv).inheritIO().start().waitFor();
		return scan(file);
	}
}
