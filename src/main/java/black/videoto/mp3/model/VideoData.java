/*
 * Holds one video entry's name, file path, thumbnail URI string, duration and size text, and an
 * optional Bitmap, with plain getters.
 */
package black.videoto.mp3.model;

import android.graphics.Bitmap;

public class VideoData {

	public String videoName, VideoPath, VideoThumbUri, Duration, Size;
	public Bitmap bp;

	public VideoData(String VideoName, String videoUri, String VideoPath,
			String Duration, String VideoSize, Bitmap bmp) {
		this.videoName = VideoName;
		// The constructor's second argument is stored as the thumbnail URI and its third as the
		// file path, so callers must pass them in that order.
		this.VideoThumbUri = videoUri;
		this.VideoPath = VideoPath;
		this.Duration = Duration;
		this.Size = VideoSize;
		this.bp = bmp;
	}

	public String getVideoName() {
		return this.videoName;
	}

	public String getvideoPath() {
		return this.VideoPath;
	}

	public String getVideoThumbUri() {
		return this.VideoThumbUri;
	}

	public String getVideoDuration() {
		return this.Duration;
	}

	public String getVideoSize() {
		return this.Size;
	}
	
	public Bitmap getVideoBitmap() {
		return this.bp;
	}
}
