/*
 * Seeds the emulated phone's external storage from the optional `media` directory, launches the
 * app's launcher activity, and prints the toolbar title followed by every row of each tab's list.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalin.tabslider.Merge;
import com.solsalin.tabslider.Music;
import com.solsalin.tabslider.Ringtone;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The start: mvn -q test -Dtest=Start [-Dmedia=DIR]. Copies DIR's files into the phone's storage
 * (same relative paths) and scans them, starts the launcher activity and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		String media = System.getProperty("media", "");
		if (!media.isEmpty()) {
			Path root = Paths.get(media);
			try (Stream<Path> files = Files.walk(root)) {
				// The cast lets the walk's iterator drive a for-each loop, so `Files.copy`'s
				// `IOException` propagates; directories are skipped, and `mkdirs` rebuilds them.
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					File copy = new File(Environment.getExternalStorageDirectory(), root.relativize(file).toString());
					copy.getParentFile().mkdirs();
					// This throws if the target already exists, since no replace option is given.
					Files.copy(file, copy.toPath());
					Device.scan(copy);
				}
			}
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		// Draining the main looper runs posted work, such as prepared events, before views are
		// read.
		Device.idle();
		System.out.println(((TextView) home.findViewById(R.id.toolbar_title)).getText());
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
		for (int tab = 0; tab < strip.getChildCount(); tab++) {
			strip.getChildAt(tab).performClick();
			Device.idle();
			System.out.println("== " + ((TextView) strip.getChildAt(tab)).getText() + " ==");
			// Tab positions map to `Music`, `Ringtone` and `Merge` in that order; a fourth tab
			// would go past this array.
			ListView list = new ListView[] { Music.listview, Ringtone.listview, Merge.listview }[tab];
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// With a null `convertView`, each row is built fresh; every child of
				// `ll_background` is cast to `TextView`.
				ViewGroup row = (ViewGroup) adapter.getView(i, null, list).findViewById(R.id.ll_background);
				StringBuilder line = new StringBuilder();
				for (int j = 0; j < row.getChildCount(); j++) {
					line.append("   ").append(((TextView) row.getChildAt(j)).getText());
				}
				System.out.println(line);
			}
		}
	}
}
