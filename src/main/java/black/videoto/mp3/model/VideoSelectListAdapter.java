/*
 * Binds VideoData entries to rows of row_select_videolist that show name, duration, size and a
 * thumbnail loaded from each entry's thumbnail URI. Tapping anywhere on a row passes that row's
 * position to callIntent on the hosting SelectVideo activity. Fields belong to the instance.
 */
package black.videoto.mp3.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import black.videoto.mp3.R;
import black.videoto.mp3.SelectVideo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class VideoSelectListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Cast to SelectVideo on each row tap, so the adapter must be created with that activity.
	 */
	Context ctx;
	ArrayList<VideoData> videoList;
	Typeface type;
	ImageLoader imageLoader = null;

	public VideoSelectListAdapter(Context context,
			ArrayList<VideoData> videoDataList, ImageLoader imgloader) {
		ctx = context;
		imageLoader = imgloader;
		videoList = new ArrayList<VideoData>();
		// Copies the caller's entries, so positions passed to callIntent index this copy and match
		// the caller's list only while that list is unchanged.
		videoList.addAll(videoDataList);
		inflater = LayoutInflater.from(ctx);
		type = Typeface.createFromAsset(ctx.getAssets(), "fonts/avenirl.otf");
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public VideoData getItem(int position) {
		videoList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up views only when no recycled row is offered; otherwise the
		// ViewHolder comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_select_videolist, null);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.tv_videoName);
			holder.img_thumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail);
			holder.ll_background = (LinearLayout) convertView
					.findViewById(R.id.ll_background);

			holder.fileduration = (TextView) convertView
					.findViewById(R.id.fileduration);
			holder.filesize = (TextView) convertView
					.findViewById(R.id.filesize);

			holder.videoName.setTypeface(type);
			holder.filesize.setTypeface(type);
			holder.fileduration.setTypeface(type);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Rebound on every call since recycled rows still hold old text.
		holder.videoName.setText(videoList.get(position).getVideoName());
		holder.fileduration.setText("Time : "
				+ videoList.get(position).getVideoDuration());
		holder.filesize.setText("Size : " + videoList.get(position).getVideoSize());
		
		// Shows transparent for an empty URI and clears the view before loading. Each thumbnail is
		// scaled to 150 by 150 pixels and drawn with the plain displayer, without rounding.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans) // resource or drawable
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer())
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(bmp, 150, 150, false);
					}
				}).build();
		imageLoader.displayImage(videoList.get(position).getVideoThumbUri(), holder.img_thumbnail,
				options);
		
		// The listener goes on the whole row and is replaced on every bind, so a recycled row
		// reports the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				((SelectVideo) ctx).callIntent(position);
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		TextView fileduration, filesize, videoName;
		ImageView img_thumbnail;
		LinearLayout ll_background;
	}

}
