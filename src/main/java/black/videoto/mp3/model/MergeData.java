/*
 * Carries one audio file for MergerAdapter rows: display strings for name, duration and size, the
 * file path used for playback and deletion, the content URI passed to the merge and share actions,
 * and the album id used to load artwork.
 */
package black.videoto.mp3.model;

import android.net.Uri;

public class MergeData {
    public String Audioname, Audiopath, ADuration, ASize;
    public Uri uri;
    public Long album_id;

    public MergeData(String audioName, String audioPath, String Duration, String Size,Uri uri,Long album_id) {
        this.Audioname = audioName;
        this.Audiopath = audioPath;
        this.ADuration = Duration;
        this.ASize = Size;
        this.uri = uri;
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

    public Uri getURI() {
        return uri;
    }
    public Long getAlbumid() {
        return album_id;
    }



}
