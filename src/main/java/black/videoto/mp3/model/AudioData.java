/*
 * Holds one audio file's row data for AudioAdapter: name, path, and duration and size as
 * ready-made display strings, plus list position, a checked flag and a boxed album id.
 */
package black.videoto.mp3.model;

public class AudioData {
    public String Audioname, Audiopath, ADuration, ASize;
    /**
     * Boxed, so it can be null; AudioAdapter unboxes it when it builds the artwork URI.
     */
    public Long album_id;
    public int  Aposition;
    public boolean AChecked = false;

    public AudioData(String audioName, String audioPath, String Duration,String Size, int position,boolean ischecked,Long album_id) {
        this.Audioname = audioName;
        this.Audiopath = audioPath;
        this.ADuration = Duration;
        this.ASize = Size;
        this.Aposition = position;
        this.AChecked = ischecked;
        this.album_id = album_id;
    }

    public String getAudioName() {
        return Audioname;
    }
    public String getAudioPath() {
        return Audiopath;
    }
    public String getDuration() {
        return ADuration;
    }
    public String getSize() {
        return ASize;
    }
    public int getPosition() {
        return Aposition;
    }
   
    /**
     * AudioAdapter only logs this flag; the checkbox it draws follows ArrayBundle.Name instead.
     */
    public boolean isSelected() {
        return AChecked;
    }

    public void setSelected(boolean selected) {
        AChecked = selected;
    }


    public Long getAlbumid() {
        return album_id;
    }



}
