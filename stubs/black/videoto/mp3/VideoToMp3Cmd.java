// Stand-in for the app's native ffmpeg library: runs the same argv (argv[0] is "ffmpeg")
// with the ffmpeg program on this machine and waits for it.
package black.videoto.mp3;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class VideoToMp3Cmd {

	public static int conVidtomp3(String[] argv) {
		try {
			Process p = new ProcessBuilder(Arrays.asList(argv)).redirectErrorStream(true)
					.redirectOutput(new File("/dev/null")).start();
			return p.waitFor();
		} catch (Exception e) {
			Log.e("", "ffmpeg failed " + e);
			return -1;
		}
	}
}
