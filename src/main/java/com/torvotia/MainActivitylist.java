package com.torvotia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Player screen for the bundled Ramadan tracks. A single index, currentSongIndex, selects the
 * audio resource in songResIds, the list title in songTitles and the file name used for saving and
 * sharing.
 */
public class MainActivitylist extends Activity implements SeekBar.OnSeekBarChangeListener {
	RelativeLayout layout1;
	private  InterstitialAd mInterstitialAd;
	TextView pleasewait;
	private AdView adview;
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
    MediaPlayer mediaplayer;
	TextView text;
	Notification notification;
	private SeekBar songProgressBar;
	 private Utilities utils;
    View view;
 
    // Media Player
      private int currentSongIndex = 0;
    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    /**
     * Titles in the same order as songResIds. The list position, the resource and the file name
     * all come from the same index.
     */
    List<String>songTitles ;
    String path="/sdcard/";
    byte[] buffer;
    String filename= null;
    /**
     * The order must match the titles added in pageloaded(). Inserting a track here without adding
     * its title there shifts every label and file name after it.
     */
    Integer [] songResIds={
	    	 R.raw.ramadanjana,
	    	 R.raw.haloyahalo,
	    	 R.raw.yasheralkher,
	    	 R.raw.gesmy,
	    	 R.raw.maher,
	    	 R.raw.marhab,
	    	 R.raw.msharaty,
	    	 R.raw.yaretklsna,
	    	 R.raw.yousefya3d
    	 };
    
    /**
     * Seek step in milliseconds, used by the forward and backward buttons.
     */
    private int seekForwardTime = 5000; // 5 seconds
    private int seekBackwardTime = 5000; // 5 seconds

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activitylist);
	    layout1 =(RelativeLayout)findViewById(R.id.layout1);
		pleasewait=(TextView)findViewById(R.id.pleasewait);
		
		// implement the ad code
	
		adview=(AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		
		//implement interstitial ad 
		mInterstitialAd = new InterstitialAd(getApplicationContext());
		    	// With a connection, the player UI is built only after the interstitial fails to
		    	// load or is closed. Without one, it is built at once.
		    	ConnectivityManager connMgr = (ConnectivityManager) 
		    getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		    if (networkInfo != null && networkInfo.isConnected()) {
		    	mInterstitialAd = new InterstitialAd(getApplicationContext());
		        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		        AdRequest adRequest2 = new AdRequest.Builder().build();
		        mInterstitialAd.loadAd(adRequest2);
		        mInterstitialAd.setAdListener(new AdListener() {
		        	@Override
		        	public void onAdLoaded() {displayInterstitial();}
		        	private void displayInterstitial() {
		                // Checked again before show(), so a load callback only shows an ad that is
		                // actually ready.
		                if (mInterstitialAd.isLoaded()) {
		                	mInterstitialAd.show();
		                }
		            }
		        	// if failed 
		            @Override
		            public void onAdFailedToLoad(int errorCode) {
		            	super.onAdFailedToLoad(errorCode);
		           // A failed ad still has to reveal the player; otherwise the wait text stays on
		           // screen.
		           pageloaded();
		               }
		            // when the ad is closed page is loaded
		            @Override
		            public void onAdClosed() {
		               pageloaded();
		            }
		        });  	
		    }
		    // if no Internet 
		    else {
		    	pageloaded();
		     }
	}
	/**
	 * Builds the player UI, swaps the wait text for the layout and prepares the first track
	 * without starting it.
	 */
	public void pageloaded(){
		
		songTitles=new ArrayList<String>();
		
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		  btnForward = (ImageButton) findViewById(R.id.btnForward);
		  btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		  btnNext = (ImageButton) findViewById(R.id.btnNext);
		  btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		  songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		  songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		  songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		 
		 pleasewait.setVisibility(View.INVISIBLE);
		 layout1.setVisibility(View.VISIBLE);
		adview.setVisibility(View.VISIBLE);
		 text=(TextView)findViewById(R.id.textView1);
		 mediaplayer=new MediaPlayer();
		 songTitles.add("رمضان جانا");
		 songTitles.add(" حالو يا حالو   ");
		 songTitles.add("شهر الخير  ");
		 songTitles.add("حسين الجسمي - لمّا بقينا في الحرم");
		 songTitles.add("رمضان ماهر زين ");
		 songTitles.add("مرحب حمود الخضر  ");
		 songTitles.add("مسحراتي ");
		 songTitles.add("ياريت كل السنة رمضان محمد وديما بشار  ");
		 songTitles.add("وتعود الينا يا رمضان يوسف عرفات ");
		 utils = new Utilities();
		    // Listeners
		    songProgressBar.setOnSeekBarChangeListener(this); // Important
	    
	        // Releases and replaces the empty player created above, so the first track is ready for
	        // the play button.
	        mediaplayer.release();
	        mediaplayer=MediaPlayer.create(getApplicationContext(), songResIds[0]);
	        
	        songProgressBar.setProgress(0);
	        // Progress is kept as a percentage from 0 to 100, matching
	        // utils.getProgressPercentage().
	        songProgressBar.setMax(100);
	        ListView songList=(ListView)findViewById(R.id.listView1);
	        ArrayAdapter<String> adapter= new ArrayAdapter<String>(getApplicationContext(), R.layout.list_text, R.id.textView1, songTitles);
	        songList.setAdapter(adapter); 
	       
	        // Titles are used verbatim, trailing spaces included. For example, "مسحراتي " at index
	        // 6 becomes "مسحراتي .mp3".
	        filename=songTitles.get(currentSongIndex)+".mp3";
	        /**
			 * Item Click listener
			 * */
	        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> l, View v, int position,
							long id) {
					v.setSelected(true);
						
					
					// The list position is used directly as an index into songResIds, so tapped
					// rows and resources must stay aligned.
					mediaplayer.seekTo(0);
					currentSongIndex=position;
					mediaplayer.stop();
					mediaplayer.release();
					mediaplayer=MediaPlayer.create(getApplicationContext(),songResIds[position]);
					mediaplayer.start();
					// Starts the refresh loop. The posted task reposts itself every 100 ms.
					updateProgressBar();
	                btnPlay.setImageResource(R.drawable.btn_pause);
					} });

		  btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check for already playing
					if(mediaplayer.isPlaying()){
						if(mediaplayer!=null){
							mediaplayer.pause();
							// Changing button image to play button
							btnPlay.setImageResource(R.drawable.btn_play);
							songProgressBar.setProgress(0);
					        songProgressBar.setMax(100);
					        updateProgressBar();
						}
					}else{
						// Resume song
						if(mediaplayer!=null){
							mediaplayer.start();
							// Changing button image to pause button
							btnPlay.setImageResource(R.drawable.btn_pause);
							
						}
					}
				
			}
		});
		
		 /**
	     * Next button click event
	     * Plays next song by taking currentSongIndex + 1
	     * */
	    btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if next song is there or not
				mediaplayer.stop();
				mediaplayer.seekTo(0);
				mediaplayer.release();
				
				// Past the last track it wraps to the first. With nine tracks, index 8 goes to 0.
				if(currentSongIndex < (songResIds.length - 1)){
					mediaplayer=MediaPlayer.create(getApplicationContext(), songResIds[currentSongIndex+1]);
				mediaplayer.start();
				 btnPlay.setImageResource(R.drawable.btn_pause);
					currentSongIndex = currentSongIndex + 1;
					songProgressBar.setProgress(0);
			        songProgressBar.setMax(100);
			        updateProgressBar();
				}else{
					// play first song
					mediaplayer=MediaPlayer.create(getApplicationContext(), songResIds[0]);
					mediaplayer.start();
					btnPlay.setImageResource(R.drawable.btn_pause);
					currentSongIndex = 0;
				}
				
			}
		});
	    
	    /**
	     * Back button click event
	     * Plays previous song by currentSongIndex - 1
	     * */
	    btnPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check if previous song is there or not
				mediaplayer.stop();
				mediaplayer.seekTo(0);
				mediaplayer.release();
				// At index 0 there is no previous track, so the first track restarts.
				if(currentSongIndex > 0){
					mediaplayer=MediaPlayer.create(getApplicationContext(), songResIds[currentSongIndex-1]);
					mediaplayer.start();
					btnPlay.setImageResource(R.drawable.btn_pause);
					songProgressBar.setProgress(0);
			        songProgressBar.setMax(100);
			        updateProgressBar();
					currentSongIndex = currentSongIndex - 1;
				}else{
				
					// already at the first song: play it again
					mediaplayer=MediaPlayer.create(getApplicationContext(), songResIds[currentSongIndex]);
					mediaplayer.start();
					btnPlay.setImageResource(R.drawable.btn_pause);
					currentSongIndex = 0;
				}
				
			}
		});
	    
	    /**
	     * Button Click event for Forward button
	     * Forwards song specified seconds
	     * */
	    btnForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// get current song position	
				int currentPosition = mediaplayer.getCurrentPosition();
				// check if seekForward time is lesser than song duration
				if(currentPosition + seekForwardTime <= mediaplayer.getDuration()){
					// forward song
					mediaplayer.seekTo(currentPosition + seekForwardTime);
				}else{
					// forward to end position
					mediaplayer.seekTo(mediaplayer.getDuration());
				}
			}
		});
	    
	    /**
	     * Button Click event for backward button
	     * Backwards song to specified seconds
	     * */
	    btnBackward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// get current song position
				int currentPosition =mediaplayer.getCurrentPosition();
				// check if seekBackward time is greater than 0 sec
				if(currentPosition - seekBackwardTime >= 0){
					// backward song
					mediaplayer.seekTo(currentPosition - seekBackwardTime);
				}else{
					// backward to starting position
					mediaplayer.seekTo(0);
				}
			}
		});
	    
	   
	
	}
	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
	    // First refresh after 100 ms. The task then keeps rescheduling itself.
	    mHandler.postDelayed(mUpdateTimeTask, 100);        
	}   
	/**
	 * Runnable posted on the UI handler to refresh the timer and progress bar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
	   @Override
	   public void run() {
	 	  // Reads the mediaplayer field on every tick, so it follows the player after track
	 	  // changes replace it.
	 	  long totalDuration = mediaplayer.getDuration();
 		  long currentDuration = mediaplayer.getCurrentPosition();
 
 		  // Displaying Total Duration time
 		  songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
 		  // Displaying time completed playing
 		  songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
 		  
 		  // Updating progress bar
 		  int progress = utils.getProgressPercentage(currentDuration, totalDuration);
 		  songProgressBar.setProgress(progress);
 		  
		  // Running this thread after 100 milliseconds
 		  mHandler.postDelayed(this, 100);
	   }
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activitylist, menu);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			
			// The about dialog only has a cancel button and changes no state.
			new AlertDialog.Builder(this)
		    .setTitle("عن التطبيق ")
		    .setIcon(R.drawable.aghanyy)
		    .setMessage("version 1.0\n\nDeveloped by SampleAuthor\n\nCopyright  \u00a9 2015")
		    .setNegativeButton("إلغاء", null)
		    .create().show();	
					
			return true;
		}else if(id==R.id.action_share && songTitles!=null){
			// check on the internet connection
			ConnectivityManager connMgr = (ConnectivityManager) 
				    getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

				// Sharing needs a connection. The file is written first because the share intent
				// points at that path, and the chooser opens only when the write succeeded.
				if (networkInfo != null && networkInfo.isConnected()) {
				
					// if there is internet code will run here
			
					if(writeToSD())
						sharedintent();
				}else{
					 Toast.makeText(getApplicationContext(),"الرجاء , الاتصال بالإنترنت "  ,Toast.LENGTH_LONG).show();
				}
				return true;
		}
		else if(id==R.id.action_save && songTitles!=null){
			// Copies the current track into the songramadan folder. That copy is separate from the
			// one exit deletes.
			if(savesound())
				 Toast.makeText(getApplicationContext(),"تم الحفظ    "  ,Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	 /**
     * Progress changes are not handled here
     * */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

		
	}
	 /**
     * When user starts moving the progress handler
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
	
    /**
     * When user stops moving the progress hanlder
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	
    	// Stops the timer before seeking so a pending tick cannot overwrite the position the user
    	// just chose. It is restarted after the seek.
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	int totalDuration = mediaplayer.getDuration();
        // The SeekBar value is a percentage, converted here to milliseconds of the current track.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
         mediaplayer.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
		
		
    }
    
	@Override
	// stop the audio when the app is destroyed
	public void onDestroy() {
		
		super.onDestroy(); 
		// Ends the timer, then stops and releases the current player. Earlier players were
		// released when the track changed.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(mediaplayer!=null){
			mediaplayer.stop();
			mediaplayer.release();
		}
		
	}
  //   write sound to sd card to share it 
	public boolean writeToSD(){
		
		 // Copies the current raw resource to path + title + ".mp3", the same name sharedintent()
		 // builds, and tells whether the file was written.
		 InputStream fIn = getBaseContext()
         .getResources()
         .openRawResource(songResIds[currentSongIndex]);
   
           
         try{
         	// The buffer is sized from available() and filled by a single read(). A stream that is
         	// null or empty leaves buffer with that content.
         	buffer = new byte[fIn.available()];
         	fIn.read(buffer);
         	fIn.close();
         	}
         catch(IOException exio)
         {
         	}
		
		// Creates the target directory when it is absent before the file is opened.
		boolean exists= ( new File(path)).exists();
        if(!exists)
        {
        	new File(path).mkdirs();
        	}
        
        // Recomputed here so the written file follows the track currently selected.
        filename=songTitles.get(currentSongIndex)+".mp3";
            FileOutputStream save;
			try {
				save = new FileOutputStream(path+filename);
				save.write(buffer);
	            save.flush();
	            save.close();
	            return true;
	            } 
			  catch (FileNotFoundException e) {
			         }
			  catch (IOException e) {
			         }
			return false;
	            }
	// share intent method 
	public void sharedintent(){
     // call the share intent to share the file 
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
	          shareIntent.setType("audio/mp3");
	         
	          filename=songTitles.get(currentSongIndex)+".mp3";
	          // This URI must match the path writeToSD() wrote. Both are built from path and the
	          // current title.
	          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path+filename));
	           startActivity(Intent.createChooser(shareIntent, "\u0645\u0640\u0640\u0634\u0640\u0640\u0627\u0631\u0643\u0629 \u0627\u0644\u062a\u0637\u0628\u064a\u0642     "));
}
	 @Override
	 public void onBackPressed() {
		 // Exit asks for confirmation first. Cancel keeps the activity open.
		 new AlertDialog.Builder(this)
		    .setTitle("\u062a\u0640\u0640\u0623\u0643\u0640\u0640\u064a\u0640\u0640\u0640\u062f \u0627\u0644\u062e\u0640\u0640\u0640\u0631\u0648\u062c ")
		    .setMessage(" \u0647\u0640\u0644 \u062a\u0640\u0631\u064a\u0640\u062f \u0627\u0644\u062e\u0640\u0631\u0648\u062c \u0645\u0640\u0646 \u0627\u0644\u062a\u0640\u0637\u0628\u064a\u0642 \u061f")
		    .setNegativeButton("إلغاء", null)
		    .setPositiveButton("\u062e\u0640\u0631\u0648\u062c", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface arg0, int arg1) {
		     	 //  set method on the exit button 
		        	
		        	if(mediaplayer!=null){
		        	mediaplayer.stop();
		           	// Removes the share copy for the current index only. Copies made for other
		           	// tracks, and saved copies under songramadan, stay on disk.
		           	filename=songTitles.get(currentSongIndex)+".mp3";
					boolean exists=(new File(path+filename)).exists();
					
							if(exists)
							{
								File file = new File(path, filename);
				                 file.delete();
				 				 Toast.makeText(getApplicationContext(), "شكرا لك لاستخدامك التطبيق  "  ,Toast.LENGTH_LONG).show();

						}
		        	}
 				          	// The outer activity's handler is called so the activity really closes
 				          	// after the user confirms.
 				          	MainActivitylist.super.onBackPressed();
		        	
		        }
		    }).create().show();
	 }
	 
	 public boolean savesound(){
		 // code to write sound 
				
				 InputStream fIn = getBaseContext()
                 .getResources()
                 .openRawResource(songResIds[currentSongIndex]);
           
                   
                 try{
                 	// Same single-read copy as writeToSD(), sized from available().
                 	buffer = new byte[fIn.available()];
                 	fIn.read(buffer);
                 	fIn.close();
                 	}
                 catch(IOException exio)
                 {
                 	}
				
				
				// Saved tracks go into their own subfolder, separate from the share copy in path.
				boolean exists= ( new File(path+"songramadan/")).exists();
		        if(!exists)
		        {
		        	new File(path+"songramadan/").mkdirs();
		        	}
		        
		        filename=songTitles.get(currentSongIndex)+".mp3";
		            FileOutputStream save;
					try {
						save = new FileOutputStream(path+"songramadan/"+filename);
						save.write(buffer);
			            save.flush();
			            save.close();
			            return true;
			            } 
					  catch (FileNotFoundException e) {
					            }
					  catch (IOException e) {
					 }
					return false;

	 }
}
