/*
 * Shows a lit candle animation on touch and puts it out when the microphone hears a loud enough
 * blow. A tap reaches the gesture callbacks, which start the flame animation and launch a
 * background task. That task reads 8 kHz 16-bit microphone samples until one is loud enough. It
 * then switches the image to a smoke animation on the UI thread. The recorder is built once in
 * onCreate, shared by every listener, and released in onDestroy.
 */
package com.miralor.magiccandle;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MagicCandleActivity extends Activity implements GestureDetector.OnGestureListener {
    
	
	private AudioRecord ar;
	/**
	 * Minimum buffer size reported for the recording format; it sizes both the recorder's buffer
	 * and the array each read fills.
	 */
	private int minSize;
	/**
	 * Compared with the absolute value of single 16-bit samples, whose range is 0 to 32768.
	 */
	private static final int BLOW_LIMIT = 10000;
	
	/*************
	 * Sound constant
	 */
    private final static int SAMPLE_RATE = 8000;
    private final static int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_DEFAULT;
    private final static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    
    private GestureDetector gestureDetector;
    private int resourceCandleOn = R.drawable.candle_fire;
    private int resourceCandleOff = R.drawable.smoke;
   
    private ImageView imageAnim;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Log.i("MagicCandle", "Creation of application");
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        imageAnim = findViewById(R.id.imageAnimation);
        minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIGURATION,
				ENCODING);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE, CHANNEL_CONFIGURATION, ENCODING, minSize);
       
    }

    public ImageView getImageAnim() {
		return imageAnim;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ar.release();
	}
	
	/************************
	 * 
	 * Records until a sample louder than the blow limit is heard, then returns true;
	 * returns false once the recorder is released
	 */
	public boolean isBlowing(){
		
		short[] buffer = new short[minSize];
		// If the recorder was never initialised, nothing is recorded and the candle stays lit.
		if (ar.getState() != AudioRecord.STATE_INITIALIZED) return false;
		ar.startRecording();
		for(;;){
			if (ar.read(buffer, 0, buffer.length) < 0) return false;
			for (short s : buffer) {
				// Math.abs on a short widens it to int, so -32768 becomes 32768 without overflow.
				// A sample of -12000 gives 12000, which is above 10000 and ends the wait, while
				// 9000 does not.
				int blow_value = Math.abs(s);
				if ( blow_value  > BLOW_LIMIT) {
					Log.i("MagicCandle", "Blow Value="+blow_value);
					// Stopping here lets the next listener call startRecording again on the same
					// recorder.
					ar.stop();
					return true;
				}	
			}
		}
	}
	
	/*************
	 * Method for extinguish candle
	 */
	private void shutdownCandle(){
		Log.i("MagicCandle", "shutdownCandle");
		imageAnim.setBackgroundResource(resourceCandleOff);
		// The cast holds only while the background resource is an AnimationDrawable; any other
		// drawable throws ClassCastException.
		AnimationDrawable smokeAnimation = (AnimationDrawable) imageAnim.getBackground();
		smokeAnimation.start();
	}

	/*************
	 * Method to start the listener for any blow and animate 
	 */
	private void turnOnCandle(){
		Log.i("MagicCandle", "turnOnCandle");
		// The listener starts before the flame is drawn; the blocking read runs off the UI thread,
		// so drawing is not held up.
		new BlowListener().execute();
		imageAnim.setBackgroundResource(resourceCandleOn);
		AnimationDrawable calmAnimation = (AnimationDrawable) imageAnim.getBackground();
		calmAnimation.start();
	}

	// Below are touch events on the screen
	@Override
	public boolean onDown(MotionEvent event) {
		      Log.i("MagicCandle","Click on screen");
			  turnOnCandle();
			  // Returning true from onDown keeps the detector tracking the gesture, so the later
			  // tap callbacks are delivered.
			  return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Do nothing
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		// Do nothing
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		  Log.i("MagicCandle","Click on screen");
		  turnOnCandle();
		  return true;
	}
    
    
	/*********************
	 * Waits for a blow in the background, then extinguishes the candle
	 */
	 class BlowListener extends AsyncTask<Void, Void, Boolean>{
			
		 public BlowListener() {} 

		 @Override
			protected Boolean doInBackground(Void... params){
				// Runs on a worker thread and blocks until a blow is heard or a read fails.
				return isBlowing();
			}
			
			@Override
			protected void onPostExecute(Boolean result){
				super.onPostExecute(result);
				// Runs on the UI thread, so the ImageView may be changed; a false result leaves
				// the flame burning.
				if(result){
					shutdownCandle();
				}
			}
			
			
		}
	
}
