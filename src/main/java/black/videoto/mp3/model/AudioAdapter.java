/*
 * Backs a list view of audio entries, where each row shows name, duration, size and a rounded
 * album-art thumbnail. A checkbox button puts the entry into or takes it out of the shared
 * ArrayBundle selection. getView reuses rows through a ViewHolder tag and rereads the selection
 * state by name on every bind, so a reused row shows the right box. The click handler adds or
 * removes at the same index across five ArrayBundle lists to keep them aligned. At most five
 * entries can be selected; a tap beyond that only shows a dialog.
 */
package black.videoto.mp3.model;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import black.videoto.mp3.R;
import black.videoto.mp3.Utils.ArrayBundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class AudioAdapter extends BaseAdapter {
    ArrayList<AudioData> videoList;
    Context ctx;
    LayoutInflater inflater;
    ImageLoader imageLoader = null;
    Typeface type;
    /**
     * Copies the caller's entries into a new list, so later changes to the caller's list do not
     * alter the rows; the typeface is loaded once from assets and shared by every row.
     */
    public AudioAdapter(Context context, ArrayList<AudioData> videoDataList,ImageLoader imgloader) {
        ctx=context;
        imageLoader=imgloader;
        videoList = new ArrayList<AudioData>();
        videoList.addAll(videoDataList);
        inflater = LayoutInflater.from(ctx);
        type=Typeface.createFromAsset(ctx.getAssets(),"fonts/avenirl.otf");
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
        // The item id is simply the row position.
        return position;
    }

    public class ViewHolder{
        TextView videoName;
        TextView fileduration;
        TextView filesize;
        ImageView img_thumbnail;
        LinearLayout ll_background;
        ImageButton chkbox;
    }


    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates and looks up the child views only when there is no recycled view; otherwise the
        // holder stored in the tag is reused and the findViewById lookups are skipped.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_audio, null);
            // Locate the views in row_audio.xml
            holder.videoName = (TextView) view.findViewById(R.id.tv_videoName);
            holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            holder.ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
            holder.chkbox = (ImageButton)view.findViewById(R.id.chkbox);
            holder.fileduration = (TextView) view.findViewById(R.id.fileduration);
            holder.filesize = (TextView) view.findViewById(R.id.filesize);
            holder.videoName.setTypeface(type);
            holder.filesize.setTypeface(type);
            holder.fileduration.setTypeface(type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.videoName.setText(videoList.get(position).getAudioName());
        holder.fileduration.setText("Time : "+videoList.get(position).getDuration());
        holder.filesize.setText("Size : "+videoList.get(position).getSize());

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        //get albumart
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, videoList.get(position).getAlbumid());
        // Caches in memory and on disk, clears the view before loading so a reused row never shows
        // the previous art, waits 100 ms, rounds the corners with radius 100, and scales each
        // bitmap to 150x150 without filtering.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(100))
                .postProcessor(new BitmapProcessor() {
                    public Bitmap process(Bitmap bmp) {
                        return Bitmap
                                .createScaledBitmap(bmp, 150, 150, false);
                    }
                }).build();

        imageLoader.displayImage(albumArtUri.toString(), holder.img_thumbnail, options);
        Log.e("", "Position :"+position+" Value"+videoList.get(position).isSelected());
        // selection state is kept by name in the shared ArrayBundle lists
        if (ArrayBundle.Name.contains(videoList.get(position).getAudioName())) {
            holder.chkbox.setBackgroundResource(R.drawable.checkbox_active);
        } else {
            holder.chkbox.setBackgroundResource(R.drawable.checkbox_deactive);
        }

        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Selection is keyed by display name, so two entries with the same name share one
                // state, and indexOf returns the first matching slot.
                if (ArrayBundle.Name.contains(videoList.get(position).getAudioName())) {
                    holder.chkbox.setBackgroundResource(R.drawable.checkbox_deactive);
                    int index = ArrayBundle.Name.indexOf(videoList.get(position).getAudioName());
                    // The int index picks the remove(int) overload even on the Long list, so the
                    // same slot leaves all five lists and they stay aligned.
                    ArrayBundle.AlbumId.remove(index);
                    ArrayBundle.PATH.remove(index);
                    ArrayBundle.Name.remove(index);
                    ArrayBundle.Size.remove(index);
                    ArrayBundle.Time.remove(index);
                }else {
                    // Because all five lists grow together, the AlbumId size equals the number
                    // selected; with five already chosen, the tap shows the dialog and changes
                    // nothing.
                    if(ArrayBundle.AlbumId.size()>=5){
                        new AlertDialog.Builder(ctx)
                                .setMessage("Maximum 5 files Select." )
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }else{
                        holder.chkbox.setBackgroundResource(R.drawable.checkbox_active);
                        // Appends to the lists in one fixed pass, so the new entry lands at the
                        // same final index in each.
                        ArrayBundle.AlbumId.add(videoList.get(position).getAlbumid());
                        ArrayBundle.PATH.add(videoList.get(position).getAudioPath());
                        ArrayBundle.Name.add(videoList.get(position).getAudioName());
                        ArrayBundle.Size.add(videoList.get(position).getSize());
                        ArrayBundle.Time.add(videoList.get(position).getDuration());
                    }
                }
            }
        });

        return view;
    }

}
