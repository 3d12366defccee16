package black.videoto.mp3.Utils;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Static helper methods for file operations.
 */
public class FileUtils {

    /**
     * Get a name for the output file of the given input video file in the music dir,
     * numbered with an incremental counter so that no MP3 file with the same
     * number and name exists there yet.
     *
     * @param inputFileName Filename of input video file
     * @return Path of output file
     */
    public static String getTargetFileName(final String inputFileName) {
        // new file name: "mp3-" + incrementalNumber + "-" + videoFileName
        File file = new File(inputFileName).getAbsoluteFile();
        final String fileName = file.getName();

        File musicDir = new File(Environment.getExternalStorageDirectory() + "/Video to MP3/music").getAbsoluteFile();
        // Keeps only names that start with "mp3-" and end with the input's base name plus ".mp3".
        // The input name must contain a dot, because substring(0, -1) throws. list() returns null
        // if the directory is missing or unreadable.
        final String[] filenames = musicDir.list(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                return (filename != null
                        && filename.startsWith("mp3-")
                        && filename.endsWith(fileName.substring(0, fileName.lastIndexOf(".")).concat(".mp3")));
            }
        });

        // prepare existing file name list
        final List<String> filenameList = Arrays.asList(filenames);

        // find next file name
        int counter = 0;
        String numberedInputFileName;
        String targetFileName;
        // The counter is zero-padded to three digits. For "clip.mp4" the loop tests
        // "mp3-000-clip.mp3", then "mp3-001-clip.mp3", and so on until a name is free.
        do {
            numberedInputFileName = "mp3-".concat(String.format("%03d", counter)).concat("-")
                    .concat(fileName);
            targetFileName = "mp3-".concat(String.format("%03d", counter++)).concat("-")
                    .concat(fileName.substring(0, fileName.lastIndexOf(".")).concat(".mp3"));
        } while (filenameList.contains(targetFileName));

        return new File(Environment.getExternalStorageDirectory() + "/Video to MP3/music",
                numberedInputFileName).getPath();
    }


    /**
     * The cursor must include the _ID column, or getColumnIndexOrThrow throws. The id is returned
     * as a decimal string.
     */
    public static String getId(Cursor cursor) {
        int idc = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        return "" + cursor.getLong(idc);
    }

    /**
     * The duration is in milliseconds. 3725000 gives "1:02:05", and 65000 gives "01:05". Hours are
     * only shown when non-zero and are not padded. Returns null if an exception is caught.
     */
    public static String convertDuration(long duration) {
        String out = null;
        long hours, minutes, seconds;
        try {
            hours = (duration / 3600000);
            minutes = (duration - hours * 3600000) / 60000;
            String minutesTemp = String.valueOf(minutes);
            if (minutesTemp.length() < 2) {
                minutesTemp = "0" + minutesTemp;
            }
            seconds = (duration - (hours * 3600000) - (minutes * 60000)) / 1000;
            String secondsTemp = String.valueOf(seconds);
            if (secondsTemp.length() < 2) {
                secondsTemp = "0" + secondsTemp;
            } else {
                secondsTemp = secondsTemp.substring(0, 2);
            }
            if (hours > 0) {
                out = hours + ":" + minutesTemp + ":" + secondsTemp;
            } else {
                out = minutesTemp + ":" + secondsTemp;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }


}
