/*
 * Binds a list of MusicData entries to rows of the row_music layout. Each row shows the name,
 * duration and size, plus a rounded album-art thumbnail loaded through the supplied ImageLoader.
 * Tapping a row's body asks the BlackHome host to play the file, and tapping its selection area
 * asks BlackHome to open a menu for it. showPopupWindow builds an Edit/Share/Delete menu, and
 * Delete goes through DeleteIntent, which confirms, then removes the file, its MediaStore row and
 * the list entry. The context and list are static, so all instances and DeleteIntent share
 * whatever the most recently constructed adapter stored.
 */
package black.videoto.mp3.model;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import black.videoto.mp3.BlackHome;
import black.videoto.mp3.R;

import com.solsalin.tabslider.Music;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class MusicAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Static so the static DeleteIntent can use it. The click handlers cast it to BlackHome, so a
	 * context of any other type makes a tap throw ClassCastException.
	 */
	static Context ctx;
	/**
	 * Static list of the shown entries; each new adapter replaces it, and DeleteIntent removes
	 * from it by index.
	 */
	static ArrayList<MusicData> videoList;
	Typeface type;
	ImageLoader imageLoader = null;

	public MusicAdapter(Context context, ArrayList<MusicData> videoDataList,
			ImageLoader imgloader) {
		ctx = context;
		imageLoader = imgloader;
		// The caller's list is copied into a fresh ArrayList, so later adds or removes on either
		// list do not affect the other, though the MusicData objects are shared.
		videoList = new ArrayList<MusicData>();
		videoList.addAll(videoDataList);
		inflater = LayoutInflater.from(ctx);
		// Loaded once per adapter and applied only when a row is first inflated, since recycled
		// rows keep their typeface.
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
		// Views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_music, null);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.tv_videoName);
			holder.img_thumbnail = (ImageView) convertView
					.findViewById(R.id.img_thumbnail);
			holder.ll_background = (LinearLayout) convertView
					.findViewById(R.id.ll_background);

			holder.chkbox = (ImageButton) convertView
					.findViewById(R.id.chkbox);

			holder.lnr_selection = (LinearLayout) convertView
					.findViewById(R.id.lnr_selection);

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

		// Text is set on every bind because a recycled row still shows the previous entry's
		// values.
		holder.videoName.setText(videoList.get(position).getAudioName());
		holder.fileduration.setText("Time : "
				+ videoList.get(position).getDuration());
		holder.filesize.setText("Size : " + videoList.get(position).getSize());


		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, videoList.get(position).getAlbumid());

		// Empty URIs show the transparent colour. The view is reset before loading so a recycled
		// row does not keep old art. Each image is scaled to 150 by 150 pixels regardless of
		// aspect ratio, then drawn with a corner radius of 100.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new RoundedBitmapDisplayer(100))
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return Bitmap.createScaledBitmap(bmp, 150, 150, false);
					}
				}).build();
		imageLoader.displayImage(albumArtUri.toString(), holder.img_thumbnail,
				options);



		// Listeners are set again on every bind, so the captured final position matches the entry
		// now shown in a recycled row.
		holder.lnr_selection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				 ((BlackHome) ctx).openpopMenu(arg0 , videoList.get(position).uri ,videoList.get(position).Audiopath , position);
			}
		});

		holder.ll_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((BlackHome) ctx).ViewPlay(videoList.get(position).Audiopath);
			}
		});

		return convertView;
	}

	/**
	 * Shows a menu anchored at v for one entry: muri is used for Share, audiopath for Edit and
	 * Delete, and position is the list index handed to DeleteIntent.
	 */
	void showPopupWindow(View v, final Uri muri , final String audiopath , final int position) {
		final PopupMenu popup = new PopupMenu(ctx, v);
		// force the popup helper to show menu icons
		try {
			// Looks for a declared field named mPopup and calls setForceShowIcon(true) on its
			// value so icons appear. If no such field exists, nothing changes, and any reflection
			// failure is printed while the menu still shows.
			Field[] fields = popup.getClass().getDeclaredFields();
			for (Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper
							.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod(
							"setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Items are matched by displayed title, so a changed title in popup_menu makes
				// that item do nothing. Every click returns true, marking it handled.
				if (item.getTitle().equals("Edit")) {
					 ((BlackHome) ctx).callIntent(audiopath);
				} else if (item.getTitle().equals("Share")) {

					((BlackHome) ctx).shareIntent(muri);

				} else if (item.getTitle().equals("Delete")) {
                  DeleteIntent(audiopath , position);
				}
				return true;
			}
		});

		popup.show(); // showing popup menu
	}

	/**
	 * Nothing is removed until the user confirms; Cancel or dismissing the dialog leaves
	 * everything as is. pos must still be the entry's index when Delete is pressed.
	 */
	public static void DeleteIntent(final String audiopath, final int pos ) {

      new AlertDialog.Builder(ctx)
			.setMessage("Are you sure you want to delete this file ?")
			.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {


					 File f = new File(audiopath);
                		if(f.exists())
                {

                	// A missing file or a failed delete stops here, leaving the MediaStore row and
                	// the list untouched.
                	if (!f.delete()) return;
					try{
						// The DATA=? selection limits the delete to MediaStore audio rows whose
						// stored path equals audiopath.
						Uri uri = MediaStore.Audio.Media.getContentUriForPath(audiopath);
						ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { audiopath });

                // Runs only if the MediaStore delete returns without throwing. After the entry is
                // removed, the adapter held in Music.videoListAdapter is notified.
                videoList.remove(pos);
				Music.videoListAdapter.notifyDataSetChanged();

                 }catch(Exception ex){
                 	}

                	}
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.setCancelable(true)
			.show();
	}

	public class ViewHolder {
		TextView fileduration, filesize, videoName;
		ImageView img_thumbnail;
		LinearLayout ll_background;
		ImageButton chkbox;
		LinearLayout lnr_selection;
	}

}
