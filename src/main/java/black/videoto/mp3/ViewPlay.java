/*
 * Plays one audio file whose path arrives as the "song" intent extra, and offers delete, share,
 * merge and ringtone-edit actions for it. onCreate asks the media scanner to index the file,
 * resolves its MediaStore content URI for sharing, builds a MediaPlayer on the path and wires the
 * buttons. The play button, a 200 ms polling Runnable and the seek bar share the player, the
 * isPlay flag and the millisecond duration to keep the bar and the time labels in step. Merge and
 * ringtone actions start other activities; merge first loads the file's details into the shared
 * ArrayBundle lists.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import black.videoto.mp3.Utils.ArrayBundle;
import black.videoto.mp3.Utils.FileUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class ViewPlay extends Activity implements OnSeekBarChangeListener {

	ImageButton btn_back, btn_delete, btn_share;
	TextView txt_filename;
	VideoView videoview;
	SeekBar seekVideo;
	TextView tvStartVideo, tvEndVideo;
	ImageButton btnPlayVideo;
	ImageButton imgbtn_merger,imgbtn_ringtone;
	String videoPath = "";
	/**
	 * Track length in milliseconds, set once the player reports prepared; the seek bar's max and
	 * the Runnable's end check both use it.
	 */
	int duration = 0;
	Handler handler = new Handler();
	private MediaPlayer mediaPlayer;
	/**
	 * True while playback is running; the play button, the completion listener and the Runnable
	 * logic all assume it flips on each start and each stop.
	 */
	boolean isPlay = false;
	/**
	 * Content URI of the file in MediaStore, filled by ThumbAudio; it stays null when no row
	 * matches, and the share intent then carries no stream.
	 */
	Uri shareuri;
	Bundle b;

	/**
	 * Size text, length text and album id of the file, copied into ArrayBundle by GetInfoAudio
	 * before Merge is started.
	 */
	String Merger_Size;
	String Merger_Time;
	Long Merger_albumId;
	/**
	 * Recreated and reloaded on every resume; the back, delete, merge and ringtone actions show it
	 * only if loading has finished.
	 */
	private InterstitialAd iad;
	
	
	@Override
	  public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    EasyTracker.getInstance(this).activityStop(this);
	    super.onStop();
	  }

	  @Override
	  protected void onDestroy() {
		// Stops the pending progress callback before the player is released, so the Runnable
		// cannot poll a released player.
		handler.removeCallbacks(seekrunnable);
		mediaPlayer.release();
		super.onDestroy();
	  }

    @Override
    protected void onResume() {


        // A fresh interstitial replaces the previous one each time the screen resumes, so each
        // return gets a newly loaded ad.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.vidtomp3interestial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        iad.loadAd(adRequest);
    	AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
    	super.onResume();
    }


	@Override
	public void onBackPressed() {
    	// The super call already finishes this screen; the home screen is then started on a
    	// cleared task, and the ad is shown on top only if loaded.
    	super.onBackPressed();
	    Intent in = new Intent(ViewPlay.this, BlackHome.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ViewPlay.this.startActivity(in);
		ViewPlay.this.finish();
        if (iad.isLoaded()) {
            iad.show();
        }
	    
	}
	  
	  @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view);

		// Without extras videoPath stays empty, and the scan, query and substring steps below then
		// work on an empty path.
		b = getIntent().getExtras();
		if (b != null) {
			videoPath = b.getString("song");
		}
		// Tell the media scanner about the new file so that it is
		// immediately available to the user.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(videoPath));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(videoPath))));
		}
		Log.e("", "===View Screen " + videoPath);
		// Must run before the share button can be used, because it is the only place shareuri is
		// set.
		ThumbAudio(getApplicationContext(),videoPath);
		Log.e("", "path" + videoPath);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_delete = (ImageButton) findViewById(R.id.btn_delete);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		videoview = (VideoView) findViewById(R.id.videoView);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		// MediaPlayer.create returns a player that is already prepared.
		mediaPlayer = MediaPlayer.create(this, Uri.parse(videoPath));
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		btnPlayVideo = (ImageButton) findViewById(R.id.btnPlayVideo);

		imgbtn_merger = (ImageButton) findViewById(R.id.imgbtn_merger);

		txt_filename = (TextView) findViewById(R.id.txt_filename);
		imgbtn_ringtone=(ImageButton)findViewById(R.id.imgbtn_ringtone);

        // Example: "/sdcard/Music/song.mp3" gives "song.mp3" and then "song". The name needs a
        // dot, since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        String Ringtonename = filename.substring(0,filename.lastIndexOf("."));
		txt_filename.setText(Ringtonename);

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ViewPlay.this, BlackHome.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ViewPlay.this.startActivity(in);
				ViewPlay.this.finish();
                if (iad.isLoaded()) {
                    iad.show();
                }
			}
		});

		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Delete();
			}
		});

		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("audio/*");
					// shareuri is the MediaStore URI found by ThumbAudio, not a file URI built
					// from the path.
					share.putExtra(Intent.EXTRA_STREAM, shareuri);
					startActivity(Intent.createChooser(share, "Share File"));
				} catch (Exception e) {
				}
			}
		});

		

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(), "Audio Player Not Supproting", Toast.LENGTH_SHORT).show();
				// Returning true marks the error handled, so Android does not go on to call the
				// completion listener after this toast.
				return true;
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Duration is in milliseconds, and the seek bar uses the same unit, so progress
				// maps to seek positions one to one.
				duration = mediaPlayer.getDuration();
				seekVideo.setMax(duration);
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the screen to its stopped state at position zero; isPlay was true during
				// playback, so toggling it makes the next tap start again.
				videoview.setVisibility(View.GONE);
				btnPlayVideo.setBackgroundResource(R.drawable.audio_play);
				btnPlayVideo.setVisibility(View.VISIBLE);
				mediaPlayer.seekTo(0);
				seekVideo.setProgress(0);
				tvStartVideo.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				isPlay = !isPlay;
			}
		});
		btnPlayVideo.setOnClickListener(onclickplayvideo);
		


		imgbtn_merger.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  
			    	try {
			    		GetInfoAudio(getApplicationContext(), videoPath);
				    } catch (Exception e) {
				    }
			}
		});

		imgbtn_ringtone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent ring = new Intent(ViewPlay.this,EditRingActivity.class);
				ring.putExtra("filename",Uri.parse(videoPath).toString());
				ring.putExtra("was_get_content_intent","true");
				startActivity(ring);
                if (iad.isLoaded()) {
                    iad.show();
                }
			}
		});

    }
	  
	  /** 
	     * Handle "play" button 
	     */
	    View.OnClickListener onclickplayvideo = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("", "play status " + isPlay);
				// Play resumes from the seek bar position, so a drag made while paused takes
				// effect, and polling begins 200 ms later.
				if (!isPlay) {
					mediaPlayer.seekTo(seekVideo.getProgress());
					mediaPlayer.start();
					handler.postDelayed(seekrunnable, 200);
					videoview.setVisibility(View.VISIBLE);
					btnPlayVideo.setVisibility(View.VISIBLE);
					btnPlayVideo.setBackgroundResource(R.drawable.audio_pause);
				} else {
					mediaPlayer.pause();
					handler.removeCallbacks(seekrunnable);
					btnPlayVideo.setVisibility(View.VISIBLE);
					btnPlayVideo.setBackgroundResource(R.drawable.audio_play);
				}
				// The flag flips only after the branch runs, so each branch reads the state that
				// was in effect before the tap.
				isPlay = !isPlay;
			}
	    };
	    /**
	     * seek bar updation handler
	     */
	    Runnable seekrunnable = new Runnable() {

			@Override
			public void run() {
				// While playing, this reschedules itself every 200 ms to copy the position into
				// the bar and label, and it stops at the exact duration. Once the player is no
				// longer playing, it snaps both to the full duration and stops.
				if (mediaPlayer.isPlaying()) {
					int curPos = mediaPlayer.getCurrentPosition();
					seekVideo.setProgress(curPos);
					try {
						tvStartVideo.setText(""+ formatTimeUnit(curPos));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Equality with duration is checked exactly; otherwise polling goes on until
					// isPlaying turns false and the other branch ends it.
					if (curPos == duration) {
						seekVideo.setProgress(0);
						tvStartVideo.setText("00:00");
						handler.removeCallbacks(seekrunnable);
					} else {
						handler.postDelayed(this, 200);
					}
				} else {
					seekVideo.setProgress(duration);
					try {
						tvStartVideo.setText(""+ formatTimeUnit(duration));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					handler.removeCallbacks(seekrunnable);
				}
			}
	    };

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
			// Only user drags seek the player; setProgress calls from the Runnable and the
			// completion listener pass fromTouch false, so they cause no seek.
			if (fromTouch) {
				mediaPlayer.seekTo(progress);
				try {
					tvStartVideo.setText(""+formatTimeUnit(progress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}
		
		/**
		 * Formats milliseconds as minutes and seconds. Example: 125000 ms is 2 minutes and 125 -
		 * 120 = 5 seconds, giving "02:05". Minutes are not wrapped at an hour, so 3725000 ms gives
		 * "62:05". String.format throws no ParseException, so the declared exception never occurs
		 * here.
		 */
		public static String formatTimeUnit(long millis) throws ParseException {
 		   String time = String.format("%02d:%02d", 
 	                TimeUnit.MILLISECONDS.toMinutes(millis),
 	                                    TimeUnit.MILLISECONDS.toSeconds(millis) - 
 	                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
 				);
 
 	  
 		   return time;
 		}
	    
	    /**
	     * Looks up the file's MediaStore row, stores its details in the shared ArrayBundle lists
	     * and opens the merge screen. Nothing happens when no row matches.
	     */
	    public void GetInfoAudio(Context c, String songPath) {
			Log.e("", "== File Path ===="+songPath);
		 	   Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		 	   String[] proj = {
		 			   		MediaStore.Audio.Media._ID, 
		                    MediaStore.Audio.Media.DATA, 
		                    MediaStore.Audio.Media.DISPLAY_NAME, 
		                    MediaStore.Audio.Media.SIZE, 
		                    MediaStore.Audio.Media.DURATION, 
		                    MediaStore.Audio.Media.DATE_ADDED, 
		                    MediaStore.Audio.Media.ALBUM, 
		                    MediaStore.Audio.Media.ALBUM_ID };
		 	   // LIKE with % on both sides matches any row whose DATA contains songPath. Rows are
		 	   // sorted by _ID descending, so moveToFirst picks the highest-id match.
		 	   Cursor cursor = managedQuery(MEDIA_EXTERNAL_CONTENT_URI, proj,
									MediaStore.Audio.Media.DATA + "  like ?", new String[] { "%" + songPath + "%" },
									MediaStore.Audio.Media._ID + " DESC");
		 	   if (cursor.moveToFirst()) {
		                String id = FileUtils.getId(cursor);
		                Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		                
		                int NameColumnIndex = 
		                		cursor.getColumnIndexOrThrow( MediaStore.Audio.Media.DISPLAY_NAME );
		                String videoName = cursor.getString( NameColumnIndex );

		                int pathcolumnIndex = 
		                		cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		                // This local shadows the field and holds the path stored in MediaStore,
		                // which is the path added to ArrayBundle below.
		                String videoPath = cursor.getString(pathcolumnIndex);
		                
		                int DurationColumnIndex = 
		                		cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		                long fileDuration = cursor.getLong(DurationColumnIndex);
		                // Same minutes-and-seconds formatting as formatTimeUnit, applied to the
		                // MediaStore duration.
		                String converted = String.format("%02d:%02d", 
		 	                TimeUnit.MILLISECONDS.toMinutes(fileDuration),
		                    TimeUnit.MILLISECONDS.toSeconds(fileDuration) - 
		                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(fileDuration))
		                    );
		 			   int SizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
		                int fileSize = cursor.getInt(SizeColumnIndex);
		                Long albumId = cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
		                
		                Log.e("", "path "+videoPath);
		                Log.e("", "name "+videoName);
		                Log.e("", "vid duration"+ converted);
		                Log.e("", "vid size"+ humanReadableByteCount(fileSize, true));
			            Log.e("", "album Id"+albumId);

			            Merger_albumId = albumId;
			            Merger_Size = humanReadableByteCount(fileSize, true);
			            Merger_Time = converted;

			            // Each list is cleared before one entry is added, so the merge screen
			            // receives exactly this one file at index 0 of every list.
			            ArrayBundle.AlbumId.clear();
			            ArrayBundle.PATH.clear();
			            ArrayBundle.Name.clear();
			            ArrayBundle.Size.clear();
			            ArrayBundle.Time.clear();

                		File f = new File(videoPath);

                		Log.e("","name of file :"+f.getName().replace(".mp3", ""));

                        String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        String Ringtonename = filename.substring(0,filename.lastIndexOf("."));
			            ArrayBundle.AlbumId.add(Merger_albumId);
			            ArrayBundle.PATH.add(videoPath);
			            ArrayBundle.Name.add(Ringtonename);
			            ArrayBundle.Size.add(Merger_Size);
			            ArrayBundle.Time.add(Merger_Time);

			            Intent merger = new Intent(ViewPlay.this,Merge.class);
			            startActivity(merger);
                        if (iad.isLoaded()) {
                            iad.show();
                        }
				    
		        }
		 	   
		  }
	    
	    /**
	     * Example: 1500 bytes with si true gives unit 1000 and exp = floor(log 1500 / log 1000) =
	     * 1, so prefix 'k' and "1.5 kB". With si false, 2048 gives "2.0 KiB". Values below the
	     * unit, such as 999, are returned as plain "999 B". %.1f follows the default locale, so
	     * the decimal mark may be a comma.
	     */
	    public static String humanReadableByteCount(long bytes, boolean si) {
	  	    int unit = si ? 1000 : 1024;
	  	    if (bytes < unit) return bytes + " B";
	  	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	  	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	  	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	  	}


	    
	    public void ThumbAudio(Context c, String songPath) {
		 	  Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		 	   String[] proj = { 
                   MediaStore.Audio.Media.DATA,
                   MediaStore.Audio.Media._ID };
		 	   // Uses the same LIKE query as GetInfoAudio, but projects only the path and the id.
		 	   Cursor cursor = managedQuery( MEDIA_EXTERNAL_CONTENT_URI, proj,
						MediaStore.Audio.Media.DATA + "  like ?", new String[] { "%" + songPath + "%" },
						MediaStore.Audio.Media._ID + " DESC");
		 	  int icount = cursor.getCount();
		 	  Log.e("", "count"+icount);
        	  if (icount > 0) {
                cursor.moveToFirst();
		        // The loop overwrites shareuri on every row, so it ends holding the last row in
		        // _ID-descending order, the lowest id. Example: matches with ids 12 and 7 leave
		        // shareuri ending in "/7".
		        for (int i=0; i<icount; i++){
		          String id = FileUtils.getId(cursor);
		          Uri uri = Uri.withAppendedPath(
		              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		          Log.e("", "===******* uri ==="+uri);
	
		          shareuri = uri;
		          cursor.moveToNext();
		        }
		      }
	 	  
	 }
	 
	 /**
	  * Asks for confirmation first; Cancel and dismissing the dialog leave the file alone.
	  */
	 public void Delete() {
      	   new AlertDialog.Builder(ViewPlay.this)
      	      .setTitle("Are you sure?")
      	     .setMessage("Delete Ringtone")
      	     .setPositiveButton("Delete", 
      	             new DialogInterface.OnClickListener() {
      	                  public void onClick(DialogInterface dialog, int whichButton) {
	
      	                	File f = new File(videoPath);
                            // A missing file, or a failed delete, exits without touching
                            // MediaStore or leaving the screen.
                            if (f.exists()) {
                              if (!f.delete()) return;
		      	               try {
                                   Uri uri  = MediaStore.Audio.Media.getContentUriForPath(videoPath);
		      	                Log.e("", "=====Enter ===="+uri);
		      	                // Removes the MediaStore row whose DATA equals the path exactly,
		      	                // so the deleted file stops appearing in media queries.
		      	                getContentResolver().delete(uri, MediaColumns.DATA + "=?", new String[] { videoPath });
		      	                Intent in = new Intent(ViewPlay.this, BlackHome.class);
		      				    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		      				    
		      			        ViewPlay.this.startActivity(in);
		      			        // The home screen is started on a cleared task, this screen is
		      			        // finished, and any exception in these steps is swallowed, leaving
		      			        // the user on this screen.
		      			        ViewPlay.this.finish();
                                if (iad.isLoaded()) {
                                    iad.show();
                                }
		      	              } catch (Exception e) {
		      	              }
                            }
      	                  }
      	             } )
      	         .setNegativeButton("Cancel", 
      	             new DialogInterface.OnClickListener() {
      	                  public void onClick(DialogInterface dialog, int whichButton) {
	
      	                  }
      	             }
      	     ).setCancelable(true).show();
      	}

}
