/*
 * Holds one audio entry's name, path, duration and size text, its content Uri and its album id,
 * with plain getters used by MusicAdapter.
 */
package black.videoto.mp3.model;

import android.net.Uri;

public class MusicData {

	public String Audioname, Audiopath, ADuration, ASize;
	public Uri uri;
	/**
	 * Boxed Long that MusicAdapter unboxes when building the album-art URI, so it must not be null
	 * for an entry that is displayed.
	 */
	public Long album_id;

	public MusicData(String audioName, String audioPath, String Duration,
					 String AudioSize, Uri uri , Long albumid) {
		this.Audioname = audioName;
		this.Audiopath = audioPath;
		this.ADuration = Duration;
		this.ASize = AudioSize;
		this.uri = uri;
		this.album_id = albumid;
	}

	public String getAudioName() {
		return this.Audioname;
	}

	public String getAudioPath() {
		return this.Audiopath;
	}

	public String getDuration() {
		return this.ADuration;
	}

	public String getSize() {
		return this.ASize;
	}

	public Uri getURI() {
		return this.uri;
	}

	public Long getAlbumid() {
		return this.album_id;
	}
}
