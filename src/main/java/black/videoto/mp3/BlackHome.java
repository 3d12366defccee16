/*
 * Home screen with three swipeable tabs, Music, Ringtone and Merge, and a popup action menu for
 * each tab's audio files. On start it creates the app folder and its music, ringtones and merger
 * subfolders on external storage, builds the three menus and attaches the tab adapter to the
 * ViewPager. List rows call openpopMenu, open_Ringtone or open_Merge, which store the chosen Uri,
 * path and position in shared fields before showing a menu; the menu listeners later read those
 * fields to edit, delete, share, set a ringtone, assign it to a contact or start a merge. A merge
 * runs ThumbAudio, which looks the file up in MediaStore and stores its album id, duration and
 * size, and then merge, which fills the static ArrayBundle lists and opens the Merge activity.
 */
package black.videoto.mp3;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import black.videoto.mp3.Utils.ArrayBundle;
import black.videoto.mp3.Utils.FileUtils;
import black.videoto.mp3.model.MergerAdapter;
import black.videoto.mp3.model.MusicAdapter;
import black.videoto.mp3.model.RingtoneAdapter;
import black.videoto.mp3.popmenu.ActionItem;
import black.videoto.mp3.popmenu.QuickAction;

import com.solsalin.tabslider.Music;
import com.solsalin.tabslider.Ringtone;
import com.solsalin.tabslider.SlidingTabLayout;
import com.solsalin.tabslider.Universal;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BlackHome extends ActionBarActivity {
	
	 TextView toolbar_title;
	/**
	 * musicpath, musicuri and musicposition hold the row last passed to an open_* method. Every
	 * menu action reads them, so a menu action only makes sense after one of those methods has
	 * run.
	 */
	String musicpath;
	Typeface type;
	Uri musicuri;
	int musicposition;
	/**
	 * Action ids are passed to each ActionItem and compared in the click listeners. They must stay
	 * distinct, because dispatch goes by id and not by the item's position in a menu.
	 */
	private static final int Edit = 1;
	private static final int Delete= 2;
	private static final int Merges = 3;
	private static final int Share = 4;
	private static final int Ringtone_Set=5;
	private static final int Contact=6;
	ImageButton btn_add;
    QuickAction quickAction,RingAction,MergeAction;
    /**
     * Filled by ThumbAudio for the matched MediaStore row and read by merge right after, so merge
     * depends on ThumbAudio running first.
     */
    Long Merge_AlbumId;
	String Merge_Time;
	String Merge_Size;
    /**
     * Indexed directly by getPageTitle, so it needs at least PAGE_COUNT entries, one per tab, in
     * the order getItem builds the fragments.
     */
    CharSequence Titles[] = { "Music", "Ringtone", "Merge" };
	  SlidingTabLayout tabs; // SlidingTabLayout
	  ViewPager viewPager;
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.home_black);

	        // Set the Fonts
	        type = Typeface.createFromAsset(getAssets(), "fonts/avenirl.otf");
	   
	        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
	      
	        // By the method of Distribute Evenly we have set the true,tabs will work as they 
	        // occupy complete width of the actionBar
	        tabs.setDistributeEvenly(true);
	        
	        // mkdirs also creates missing parent folders, so each subfolder call works even
	        // without Create_Folder. A false result from mkdirs is ignored.
	        Create_Folder();
	        Create_Music();
	        Create_Ring();
	        Create_Merger();
	        // The same ActionItem objects are shared by all three menus. Each menu's listener
	        // decides which of these ids it handles.
	        ActionItem editItem = new ActionItem(Edit, "Edit", getResources().getDrawable(R.drawable.edit_icon));
	        ActionItem deleteItem = new ActionItem(Delete, "Delete", getResources().getDrawable(R.drawable.delete_icon));
	        ActionItem mergeItem = new ActionItem(Merges, "Merge", getResources().getDrawable(R.drawable.merge_icon));
	        ActionItem shareItem = new ActionItem(Share, "Share", getResources().getDrawable(R.drawable.share_icon));
	        ActionItem ringItem = new ActionItem(Ringtone_Set, "Set as Ringtone", getResources().getDrawable(R.drawable.set_as_ringtone_icon));
	        ActionItem contactItem = new ActionItem(Contact, "Assign to contact", getResources().getDrawable(R.drawable.asign_to_cantact_icon));
	     
	        quickAction =   new QuickAction(this, LinearLayout.VERTICAL);
	        quickAction.addActionItem(editItem);
	        quickAction.addActionItem(deleteItem);
	        quickAction.addActionItem(mergeItem);
	        quickAction.addActionItem(shareItem);
	     
	        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The returned item is discarded. The branch below is chosen only by actionId.
				quickAction.getActionItem(pos);
								
				if (actionId == Edit) {
					
					Log.e("", " == edit ==");
					callIntent(musicpath);
					
				} 
				else if(actionId == Delete){
					
					Log.e("", " == delete ==");
					// Deletion is handed to the adapter's static method with the stored path and
					// list position, so that adapter can act on its own row.
					MusicAdapter.DeleteIntent(musicpath, musicposition);
				}
				else if(actionId == Merges){
					
					Log.e("", " == merge ==");
					// Merging does not start directly: ThumbAudio first reads duration, size and
					// album id from MediaStore, then calls merge itself.
					ThumbAudio(getApplicationContext(),musicpath);
					
				}
				else if(actionId == Share){
					Log.e("", " == share ==");
					shareIntent(musicuri);
				}
				
			}
		});
	        
		        // The ringtone menu has five items. It omits Merge and is the only menu offering
		        // Set as Ringtone and Assign to contact.
		        RingAction =   new QuickAction(this, LinearLayout.VERTICAL);
		        RingAction.addActionItem(editItem);
		        RingAction.addActionItem(deleteItem);
		       
		        RingAction.addActionItem(shareItem);
		        RingAction.addActionItem(ringItem);
		        RingAction.addActionItem(contactItem);
		     
		        RingAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					RingAction.getActionItem(pos);
									
					if (actionId == Edit) {
						
						Log.e("", " == edit ==");
						callIntent(musicpath);
						
					} 
					else if(actionId == Delete){
						
						Log.e("", " == delete ==");
						RingtoneAdapter.DeleteIntent(musicpath, musicposition);
					}
					
					else if(actionId == Share){
						Log.e("", " == share ==");
						shareIntent(musicuri);
					}
					else if(actionId == Ringtone_Set){
						Log.e("", " == ringtone ==");
						Set_Ringtone(musicpath);
					}
					else if(actionId == Contact){
						Log.e("", " == Contact ==");
						Set_AssignContact(musicpath);
					}
					
				}
			});
		        
		        // The merge menu offers only edit, delete and share. Deletion here goes to
		        // MergerAdapter.
		        MergeAction =   new QuickAction(this, LinearLayout.VERTICAL);
		        MergeAction.addActionItem(editItem);
		        MergeAction.addActionItem(deleteItem);
		       
		        MergeAction.addActionItem(shareItem);
		        
		     
		        MergeAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					MergeAction.getActionItem(pos);
									
					if (actionId == Edit) {
						
						Log.e("", " == edit ==");
						callIntent(musicpath);
						
					} 
					else if(actionId == Delete){
						
						Log.e("", " == delete ==");
						MergerAdapter.DeleteIntent(musicpath, musicposition);
					}
					
					else if(actionId == Share){
						Log.e("", " == share ==");
						shareIntent(musicuri);
					}
					
					
				}
			});
	     
	     
	        
	        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
	        toolbar_title.setTypeface(type);
	   
	        // Setting Custom Color for the Scroll bar indicator of the Tab View
	        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
	            @Override
	            public int getIndicatorColor(int position) {
	                return getResources().getColor(R.color.line_color);
	            }
	              
	            @Override
	            public int getDividerColor(int position) {
	                return getResources().getColor(R.color.line_color);
	            }
	             
	        });
	   
	        viewPager = (ViewPager) findViewById(R.id.pager);
	       
	        // Adapter and pager are also stored in the static Universal fields, so code outside
	        // this activity can reach them.
	        Universal.tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
	        viewPager.setAdapter(Universal.tabPagerAdapter);
	          
	        Universal.viewPager = viewPager;
	          
	        // Setting the ViewPager For the SlidingTabsLayout
	        tabs.setViewPager(viewPager);  
	        btn_add = (ImageButton)findViewById(R.id.btn_add);
	        // The add button opens SelectVideo. No result is read back here.
	        btn_add.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BlackHome.this, SelectVideo.class);
						startActivity(intent);
						
					}
				});
	        
	       
	        
	      
	    }
	    
	    public void Create_Folder()
	  	{
	  		
	  		// Path is the external storage root plus the folder_name string resource, e.g. root +
	  		// "/" + name. The three subfolder methods append /music, /ringtones and /merger to
	  		// that same base.
	  		File f = new File(Environment.getExternalStorageDirectory()+"/"+ getResources().getString(R.string.folder_name));
	  		if(!f.exists())
	  		 f.mkdirs();	 		 
	  	
	  	}
	    public void Create_Music()
	  	{
	  		
	  		File fm = new File(Environment.getExternalStorageDirectory()+"/"+ getResources().getString(R.string.folder_name)+"/music");
	  	 	if(!fm.exists())
	  	 	 fm.mkdirs();
	  	
	  	}
	    
	public void Create_Ring()
	  	{
	  		
	  		File fm = new File(Environment.getExternalStorageDirectory()+"/"+ getResources().getString(R.string.folder_name)+"/ringtones");
	  		if(!fm.exists())
	  		 fm.mkdirs();
	  	
	  	}
	public void Create_Merger()
	  	{
	  		
	  		File fm = new File(Environment.getExternalStorageDirectory()+"/"+ getResources().getString(R.string.folder_name)+"/merger");
	  		if(!fm.exists())
	  		 fm.mkdirs();
	  	
	  	}
	 
	public void callIntent(String path)
	{
		
		// For a plain file path, Uri.parse(path).toString() gives back the same text. The extra is
		// passed as the string "true", not as a boolean.
		Intent ii = new Intent(BlackHome.this, EditRingActivity.class);
		    ii.putExtra("filename", Uri.parse(path).toString());
			ii.putExtra("was_get_content_intent", "true");
			startActivity(ii);
		
	}
	public void shareIntent(Uri muri)
	{
		// Any exception while building or starting the chooser is swallowed, so sharing may
		// silently do nothing.
		try{
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, muri);
		startActivity(Intent.createChooser(share, "Share File"));
		}
		catch(Exception e)
		{
			
		}
		
	}
	/**
	 * Inner, not static, class so that getItem can use the activity's getApplicationContext and
	 * getPageTitle can use Titles.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 3;
        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }         
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
            // notified, so the tab fragments are rebuilt.
            return POSITION_NONE;        //redraws the fragment
        }
        
        @Override
        public Fragment getItem(int position) {
        	// Positions 0 to 2 map to the Music, Ringtone and Merge fragments. Any other position
        	// returns null, and getCount keeps requests inside that range.
        	Fragment fragment = null;
            switch (position) {
            case 0:     
            	
            	fragment = Music.newInstance(position, getApplicationContext());
            	
                break;
                
            case 1 :
            	
            	fragment = Ringtone.newInstance(position, getApplicationContext());
            	
                break;
            
            case 2 :
            	
            	fragment = com.solsalin.tabslider.Merge.newInstance(position, getApplicationContext());
            	
                break;
            } 
            
            return fragment;
        }
    }
	
	public void Set_Ringtone( String filepath) {
		
		 // Title is the file name without its extension, e.g. "/x/ringtones/song.mp3" gives
		 // "song.mp3" and then "song". These two lines run before the try block and need the name
		 // to contain a dot.
		 String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		 String Ringtonename = filename.substring(0, filename.lastIndexOf("."));
		 
		  ContentValues values = new ContentValues();
		    values.put(MediaStore.MediaColumns.DATA, filepath);
		    values.put(MediaStore.MediaColumns.TITLE, Ringtonename);
		    values.put(MediaStore.MediaColumns.SIZE, new File(filepath).length());
		    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		    values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
		    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		    values.put(MediaStore.Audio.Media.IS_ALARM, false);
		    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			    try {
			    	// getContentUriForPath picks the external or internal audio table from the
			    	// path. Any row with the same DATA value is deleted first, so the insert
			    	// creates one fresh row flagged as a ringtone only.
			    	Uri uri = MediaStore.Audio.Media.getContentUriForPath(filepath);
			    	 this.getContentResolver().delete(uri,
			    			   MediaStore.MediaColumns.DATA + "=?", new String[] { filepath });
				Uri newUri = this.getApplicationContext().getContentResolver()
				    .insert(uri, values);
				Log.e("","=====Enter ===="+newUri);
				// The newly inserted row becomes the phone's default ringtone. Any failure in the
				// delete, the insert or this call is only logged, and the toast is skipped.
				RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(),
				    RingtoneManager.TYPE_RINGTONE, newUri);

				Toast.makeText(this.getApplicationContext(), "Changed default ringtone", Toast.LENGTH_SHORT)
				    .show();
				            
				        } catch (Exception e) {
				          Log.e("", "Error" + e.getMessage());
				        }
			    
			    }
	public void Set_AssignContact( String filepath)
	{
		 // Builds the same MediaStore values and rebuilds the row in the same way as Set_Ringtone,
		 // but then passes the new row's Uri to the contact picker instead of setting a default
		 // ringtone.
		 String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
			 String Ringtonename = filename.substring(0, filename.lastIndexOf("."));
			 
			  ContentValues values = new ContentValues();
			    values.put(MediaStore.MediaColumns.DATA, filepath);
			    values.put(MediaStore.MediaColumns.TITLE, Ringtonename);
			    values.put(MediaStore.MediaColumns.SIZE, new File(filepath).length());
			    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			    values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
			    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			    values.put(MediaStore.Audio.Media.IS_ALARM, false);
			    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				    try {
				    	Uri uri = MediaStore.Audio.Media.getContentUriForPath(filepath);
				    	 this.getContentResolver().delete(uri,
				    			   MediaStore.MediaColumns.DATA + "=?", new String[] { filepath });
					Uri newUri = this.getApplicationContext().getContentResolver()
					    .insert(uri, values);
					Log.e("","=====Enter ===="+newUri);
					 try {
				            // If the insert returned null, newUri.toString() throws. The inner
				            // catch only logs it, and no contact window opens.
				            Intent contactIntent = new Intent(getApplicationContext(), SelectContactActivity.class);
				            contactIntent.putExtra("mp3Uri", newUri.toString());
				            startActivity(contactIntent);
				        } catch (Exception e) {
				            Log.e(
				                "RintonrMaker", "Couldn't open Choose Contact window");
				        }
					            
					        } catch (Exception e) {
					          Log.e("", "Error" + e.getMessage());
					        }
		    
	}
	
	public void ThumbAudio(Context c, String songPath) {
		 Cursor cursor;
	   Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	     String[] proj = { MediaStore.Audio.Media._ID,
	                     MediaStore.Audio.Media.DATA,
	                     MediaStore.Audio.Media.DISPLAY_NAME,
	                     MediaStore.Audio.Media.SIZE,
	                     
	                     MediaStore.Audio.Media.DURATION,
	                     MediaStore.Audio.Media.DATE_ADDED,
	                     MediaStore.Audio.Media.ALBUM,
	                     MediaStore.Audio.Media.ALBUM_ID};        
	                       // Finds external audio rows whose DATA equals songPath, newest _ID
	                       // first. If there is no match, count is 0 and nothing further happens.
	                       cursor = managedQuery(
	                                     MEDIA_EXTERNAL_CONTENT_URI,
	                                     proj,
	                                     MediaStore.Audio.Media.DATA
	                                     + " = ? ",
	                                     new String[] { songPath },
	                                     MediaStore.Audio.Media._ID+" DESC");   
	                       
	       
	                     
	                     int count = cursor.getCount();
	                     Log.e("", "count"+count);
	                     if (count > 0) {
	                         cursor.moveToFirst();   
	                         for (int i = 0; i < count; i++) {
	                             
	                         // Built and logged only; the merge uses the path, not this Uri.
	                         Uri uri = Uri
	                                      .withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                                                    FileUtils.getId(cursor));
	                         int intColumnDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
	                        	 long fileDuration = cursor.getLong(intColumnDuration);
	                                // Duration in ms becomes mm:ss. For example, 125000 ms gives 2
	                                // minutes and 125 - 120 = 5 seconds, so "02:05".
	                                String converted = String.format("%02d:%02d",
	                                    TimeUnit.MILLISECONDS.toMinutes(fileDuration),
	                                    TimeUnit.MILLISECONDS.toSeconds(fileDuration)
	                                        - TimeUnit.MINUTES.toSeconds(
	                                            TimeUnit.MILLISECONDS.toMinutes(fileDuration)));
	                     
	                         
	                         int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
	                        int fileSize = cursor.getInt(sizeColumn);
	                        
	                        Log.e("", "=== uri ==="+uri);
	                         Log.e("", "=== Converted ==="+converted);
	                         Log.e("", "vid size"+humanReadableByteCount(fileSize, true));
	                        
	                        int column_index1 = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            				Long albumId = cursor.getLong(column_index1);
            				// These fields are overwritten for each matched row, and merge is
            				// called once per row.
            				Merge_AlbumId =albumId;
	                         Merge_Time =converted ;
	                        Merge_Size =humanReadableByteCount(fileSize, true) ;
                         
                         // Passes the musicpath field rather than songPath. From the merge menu
                         // both hold the same stored path.
                         merge(musicpath);
                         
					
	                         cursor.moveToNext();
	                         } 
	                     }
	                     
	        }
	
	public static String humanReadableByteCount(long bytes, boolean si) {
	    // SI uses steps of 1000 with prefixes k, M and so on; binary uses steps of 1024 with Ki,
	    // Mi. For example, 1536000 bytes in SI gives exp 2, prefix M and "1.5 MB", while 1536
	    // bytes in binary gives "1.5 KiB". Anything below one step returns as plain bytes, e.g.
	    // "999 B".
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return bytes + " B";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	
	
	
	public void merge(String filepath) {
	
	   	try{
	   	    		// The five static lists are parallel by index. Clearing all of them and adding
	   	    		// one entry to each means the Merge activity starts with exactly the selected
	   	    		// file at index 0.
	   	    		ArrayBundle.AlbumId.clear();
	   	    		ArrayBundle.PATH.clear();
	   	    		ArrayBundle.Name.clear();
	   	    		ArrayBundle.Size.clear();
	   	    		ArrayBundle.Time.clear();
	   	    		
	   	    		Log.e("", "==call merge :"+filepath);
	   	    		
	   	    	    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
	   	    		String Ringtonename = filename.substring(0, filename.lastIndexOf("."));

	   				ArrayBundle.AlbumId.add(Merge_AlbumId);
	   				ArrayBundle.PATH.add(filepath);
	   				ArrayBundle.Name.add(Ringtonename);
	   				ArrayBundle.Size.add(Merge_Size);
	   				ArrayBundle.Time.add(Merge_Time);
	   				
	   			
	   			// Any exception here, including a file name without a dot, is swallowed, and the
	   			// Merge activity is not started.
	   			Intent merger = new Intent(BlackHome.this, Merge.class);
	   			 startActivity(merger);
	   		
	   		}
	   	    
	   	    	catch(Exception e)
	   	    	{
	   	    		
	   	    	}
	 	
	 }
	
	public void openpopMenu(View v, Uri muri,String audiopath, int position) {
		try{
		// The shared fields must be set before show, because the menu's listener reads them when
		// an item is tapped later. Errors are ignored.
		musicuri =muri;
		musicpath =audiopath;
		musicposition=position;
		quickAction.show(v);
		}
		catch(Exception e)
		{
			
		}
	}
	public void open_Ringtone(View v, Uri muri,String audiopath, int position) {
		try{
		// Same as openpopMenu, but shows the ringtone menu.
		musicuri =muri;
		musicpath =audiopath;
		musicposition=position;
		RingAction.show(v);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void open_Merge(View v, Uri muri,String audiopath, int position) {
		try{
		// Same as openpopMenu, but shows the merge menu.
		musicuri =muri;
		musicpath =audiopath;
		musicposition=position;
		MergeAction.show(v);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void ViewPlay(String audiopath) {
		try{
			// The player receives the path under the "song" key in a Bundle, and any failure to
			// start it is ignored.
			Intent convert = new Intent(BlackHome.this, ViewPlay.class);
			Bundle b = new Bundle();
			b.putString("song", audiopath);
			convert.putExtras(b);
			startActivity(convert);
	     
		}
		catch(Exception e)
		{
			
		}
	}
	
	}
