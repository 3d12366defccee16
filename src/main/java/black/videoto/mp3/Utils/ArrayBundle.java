/*
 * Process-wide static store for the current audio selection. AlbumId, PATH, Name, Size and Time
 * are parallel lists: AudioAdapter adds and removes at the same index in each, so one index always
 * describes one selected file.
 */
package black.videoto.mp3.Utils;

import java.util.ArrayList;

public class ArrayBundle {

    public static String Meta_Title, Meta_Artist, Meta_Album, Meta_Genere, Meta_Year, Meta_File_path;
    public static ArrayList<Integer> isSelected = new ArrayList<Integer>();
    public static ArrayList<Long> AlbumId = new ArrayList<Long>();
    public static ArrayList<String> PATH = new ArrayList<String>();
    public static ArrayList<String> Name = new ArrayList<String>();
    public static ArrayList<String> Time = new ArrayList<String>();
    public static ArrayList<String> Size = new ArrayList<String>();

}
