/*
 * Hosts the OpenGL surface and its renderer, passes touch and key input to the renderer, and keeps
 * a Google Play Games connection. onCreate builds the client, the renderer, a hidden sign-in
 * button and a thread. Each second that thread posts a task to the main thread that unlocks
 * achieved but unsent achievements and sets the button's visibility. A failed connection is
 * stored, a click on the button starts its resolution, and onActivityResult reconnects. The
 * activity and the renderer both read and write renderer.showGooglePlusSignIn; onStart connects,
 * and onStop and onDestroy disconnect.
 */
package com.obbeto.clockworkrage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class MainActivity extends Activity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	//discription of glsurface view
	private GLSurfaceView glSurfaceView;
	//renderer
	GWRenderer renderer;
	/**
	 * Screen size in pixels from the default display, passed to the renderer constructor and to
	 * every touch call.
	 */
	Point outSize;
	//Audio
	AudioManager audio;
	/**
	 * Null until onConnectionFailed stores a result; updateButtons shows the sign-in button only
	 * when this is non-null, and onClick starts its resolution.
	 */
	private ConnectionResult mConnectionResult;
	 // Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;
	private static int RC_SIGN_IN = 9001;
	 
	 // Are we currently resolving a connection failure?
	 private boolean mResolvingConnectionFailure = false;

	 private boolean mAutoStartSignInflow = true;

	 // Has the user clicked the sign-in button?
	 private boolean mSignInClicked = false;

	 private boolean mAutoStartSignInFlow = false;
	 
	private SignInButton mSignInButton;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/**
	 * onActivityResult reconnects only for this request code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_ACHIEVEMENTS = 0;
	
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false;
    //if renderer set
    private boolean rendererSet = false;
    /**
     * Default options, passed to the Games API when the client is built.
     */
    Games.GamesOptions mGamesApiOptions = Games.GamesOptions.builder().build();
    
    //thread for achievement
    Handler mHandler = new Handler();
    /**
     * Created only when OpenGL ES 2 is supported, so it can stay null, which onDestroy checks.
     */
    Thread thread;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//no header
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 // Built before anything else so that onStart, which runs after onCreate, can connect it; this
	 // activity gets both the connection callbacks and the failures.
	 mGoogleApiClient = new GoogleApiClient.Builder(this)
     .addApi(Plus.API)
     .addScope(Plus.SCOPE_PLUS_PROFILE)
     .addApi(Games.API, mGamesApiOptions)
     .addScope(Games.SCOPE_GAMES)
     .addConnectionCallbacks(this)
     .addOnConnectionFailedListener(this)
     .build();
		//fullscreen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while the activity's window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//generate new surface
		glSurfaceView=new GLSurfaceView(this);
			
		//put surface view in layout
		RelativeLayout layout=new RelativeLayout(this);
		
		//check ogl version
		ActivityManager activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo=activityManager.getDeviceConfigurationInfo();	
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0; on
		// API 15 and later, builds whose fingerprint or model match emulator patterns also pass.
		final boolean supportsEs2=configurationInfo.reqGlEsVersion >= 0x20000 ||
		(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
				(Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")));
		
		// Used only by onKeyDown for the volume keys.
		audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
				
		@SuppressWarnings("deprecation")
		Display display=getWindowManager().getDefaultDisplay();
		
		//set size of the screen
		outSize=new Point();
		//depr
		outSize.x=display.getWidth();
		outSize.y=display.getHeight();
        
		// The renderer, the button and the thread exist only on this branch; otherwise renderer
		// and mSignInButton stay null, and the lifecycle, touch and updateButtons methods check
		// for that.
		if(supportsEs2){
			//request ogl es version 2
			glSurfaceView.setEGLContextClientVersion(2);
			renderer=new GWRenderer(this,outSize.x,outSize.y);
			// GLSurfaceView needs the client version and the config chooser set before
			// setRenderer, which starts the render thread.
			glSurfaceView.setEGLConfigChooser(new MultisampleConfigChooser());
			//set renderer
			glSurfaceView.setRenderer(renderer);
			layout.addView(glSurfaceView);
			//create signinbutton
			mSignInButton = new SignInButton(this);
    	    mSignInButton.setOnClickListener(this);
    	    // Starts hidden; only updateButtons makes it visible.
    	    mSignInButton.setVisibility(View.INVISIBLE);
    	    // onClick compares the clicked view's id with this one.
    	    mSignInButton.setId(0);
    	    layout.addView(mSignInButton);
    	    //renderer set
    	    rendererSet = true;
    	    //set layout
    	    setContentView(layout);
    	    
    	    // create a thread for achievements
    	    thread = new Thread(new Runnable() {
	    		@Override
	    		public void run() {
		         //infinity loop, restarted after any exception
	    			while (true) {
	    			// The outer loop restarts polling after any exception but an interrupt, which
	    			// onDestroy sends to end this thread.
	    			try {
	    				while (true) {
	    					Thread.sleep(1000);
	    					// The handler was created on the main thread, so this task, which
	    					// reads the renderer and changes the button, runs there and not on the
	    					// polling thread.
	    					mHandler.post(new Runnable() {
	    						@Override
	    						public void run() {
	    							// With no achievement list on the renderer, the button stays
	    							// hidden.
	    							boolean hideButton=true;
	    							if(renderer.gameAchievements!=null){
	    								//check achievement
	    								if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    									for (int i = 0; i < renderer.gameAchievements.size(); i++) {
	    										// Each achieved entry is unlocked once; isSended
	    										// makes later ticks skip it, and nothing is sent
	    										// while the client is disconnected.
	    										if (renderer.gameAchievements.get(i).isAchieved && renderer.gameAchievements.get(i).isSended==false) {
	    											Games.Achievements.unlock(mGoogleApiClient, renderer.gameAchievements.get(i).Id);
	    											//set once
	    											renderer.gameAchievements.get(i).isSended=true;
	    										}
	    									}
	    								}
	    								// Hidden unless the renderer asks for sign-in, and always
	    								// hidden during the game or loading states.
	    								hideButton=!renderer.showGooglePlusSignIn;
	    								
	    								if(renderer.gameState==GameState.game || renderer.gameState==GameState.loading)
	    									hideButton=true;
	    							}
	    							
	    							// true always hides; false shows the button only when a failed
	    							// connection result is stored and the client is not connected.
	    							updateButtons(hideButton);
	    						}
	    					});
	    				}
	    			} catch (InterruptedException e) {
	    				return;
	    			} catch (Exception e) {
	    				
	    			}
	    			}
	    		}
			});

	    	// start the thread
	    	thread.start();
		}
		
		else{
			//if devices doesn't support ogl es2
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
		}	
	}
	
	//start
	@Override
	public void onStart() {
		
	    // connect returns before the connection is made, so the popup view is set again in
	    // onConnected.
	    mGoogleApiClient.connect();
	    if(mGoogleApiClient.isConnected())
	    	Games.setViewForPopups(mGoogleApiClient, glSurfaceView);
	    
        super.onStart();
	  }
	//pause
	@Override
	protected void onPause() {
		// renderer is null when OpenGL ES 2 is unsupported.
		super.onPause();
		//GL invisible
		if(renderer!=null)
			renderer.onPause();
	}
	//on resume
	@Override 
	protected void onResume() {
	   super.onResume();
	   //GL visible
	   if(renderer!=null){
		   renderer.onResume();
	   }
	}
	  
	/**
	 * Does nothing when the client is not connected.
	 */
	public void showAchievements () {
	    if (mGoogleApiClient.isConnected()) {
	        Intent intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
	        this.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
	    }
	}
	/**
	 * The OK button only closes the dialog; the message comes from a string resource.
	 */
	public void showMessageBuyButton(){
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        
        dlgAlert.setMessage(getString(R.string.alert_buy_premium));
        dlgAlert.setTitle(getString(R.string.app_name));

        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
	}
	public void showMessageNextChapter(){
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        
        dlgAlert.setMessage(getString(R.string.alert_next_chapter));
        dlgAlert.setTitle(getString(R.string.app_name));

        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
	}
	//when touch
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Without a renderer, touches get the default handling.
		if(renderer==null)
			return super.onTouchEvent(event);
		// Coordinates of the pointer at the action index, which for down and up events is the
		// pointer that changed.
		float touchX=event.getX(event.getActionIndex());
		float touchY=event.getY(event.getActionIndex());
		
	    // Outside the game state, input goes to touch(); in the game it goes to touchGame().
	    if(event.getAction()==MotionEvent.ACTION_DOWN){
	    	if(renderer.gameState!=GameState.game)
	    		renderer.touch(touchX,touchY, MotionEvent.ACTION_DOWN, outSize.x, outSize.y);
	    	else
	    		renderer.touchGame(touchX,touchY, MotionEvent.ACTION_DOWN, outSize.x, outSize.y);
	    }
    	
	    if(event.getAction()==MotionEvent.ACTION_MOVE){
	    	if(renderer.gameState!=GameState.game)
	    		renderer.touch(touchX,touchY, MotionEvent.ACTION_MOVE, outSize.x, outSize.y);
	    	else{
	    		// In the game, each move is sent once per pointer with id 0 or 1, each with its
	    		// own coordinates; with two fingers down that is two touchGame calls, and further
	    		// fingers are ignored.
	    		int pointerCount=event.getPointerCount();
		    	
	    		for(int pointerIndex=0;pointerIndex<pointerCount;pointerIndex++){
	    			int pointerId=event.getPointerId(pointerIndex);
	    			
	    			if(pointerId==0){
		    			touchX=event.getX(pointerIndex);
		    			touchY=event.getY(pointerIndex);
			    		
		    			renderer.touchGame(touchX,touchY,MotionEvent.ACTION_MOVE, outSize.x, outSize.y);
	    			}
	    			if(pointerId==1){
		    			touchX=event.getX(pointerIndex);
		    			touchY=event.getY(pointerIndex);
			    		
		    			renderer.touchGame(touchX,touchY,MotionEvent.ACTION_MOVE, outSize.x, outSize.y);
	    			}
	    		}
	    	}

	    }
	    
	    if(event.getAction()==MotionEvent.ACTION_UP){
	    	if(renderer.gameState!=GameState.game)
	    		renderer.touch(touchX,touchY, MotionEvent.ACTION_UP, outSize.x, outSize.y);
	    	else
	    		renderer.touchGame(touchX,touchY, MotionEvent.ACTION_UP, outSize.x, outSize.y);
	    }
	    
	    // getActionMasked drops the pointer index bits, so a second finger going down or up is
	    // sent here with the action-index coordinates.
	    if(renderer.gameState==GameState.game){
	    	if(event.getActionMasked()==MotionEvent.ACTION_POINTER_UP){
	    		renderer.touchGame(touchX,touchY, MotionEvent.ACTION_POINTER_UP, outSize.x, outSize.y);
	    	}
	    	if(event.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN){
	    		renderer.touchGame(touchX,touchY, MotionEvent.ACTION_POINTER_DOWN, outSize.x, outSize.y);
	    	}
	    }
	    
	    // The renderer sets isExit; the activity finishes after the touch that set it.
	    if(renderer.isExit){
			finish();
		}
	    return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Volume keys change the music stream and show the system volume UI; back is consumed
		// unless there is no renderer or keyBackPress returns true, which passes it to the default
		// handling; other keys return false.
		boolean bHandle=false;
		switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				bHandle=true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				bHandle=true;
				break;
			case KeyEvent.KEYCODE_BACK:
				bHandle=true;
				if(renderer==null || renderer.keyBackPress()){
					bHandle=super.onKeyDown(keyCode, event);
				}
				break;
		}
		return bHandle;
	}
	//on stop
	@Override
	public void onStop(){
		// The renderer is paused here as well as in onPause.
		mGoogleApiClient.disconnect();
		if(renderer!=null)
			renderer.onPause();
		super.onStop();
	}
	//on destroy
	@Override
	public void onDestroy(){
		mGoogleApiClient.disconnect();
		if(thread!=null)
			thread.interrupt();
		// Drops queued polling tasks so none reads the renderer after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(renderer!=null)
			renderer.onDestroy();
		
		super.onDestroy();

	}
	
	/**
	 * The result is kept so that a later button click can start its resolution. If the renderer
	 * wants sign-in shown, connecting is retried once after a click on the button.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	 // save the result and resolve the connection failure upon a user click.
	 mConnectionResult = result;
	 if(renderer!=null && renderer.showGooglePlusSignIn){
		 if(mSignInClicked){
			 mSignInClicked=false;
			 mGoogleApiClient.connect();
		 }
		 // mConnectionResult was just set, so this shows the button unless the client is
		 // connected.
		 updateButtons(false);
	 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in screen has finished: connect now that the player has signed in.
		if(requestCode==REQUEST_CODE_SIGN_IN && resultCode==RESULT_OK)
			mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	 // Connected to Google Play services!
		Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		String name="";
		if (currentUser != null) {
		    name = currentUser.getDisplayName();
		} else {
		    name = getString(R.string.unknown_person);
		}
		// Hides the button; the person's name is not passed on.
		updateButtons(true);
		if(mGoogleApiClient.isConnected())
			Games.setViewForPopups(mGoogleApiClient, glSurfaceView);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Shows the button again only if an earlier failure was stored.
		updateButtons(false);
	 // This method will be called when our app has been disconnected
	 // from Google Play services. 
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mSignInButton.getId()) {
			// Makes the next onConnectionFailed retry connect once.
			mSignInClicked =true;
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);
			if (available != ConnectionResult.SUCCESS) {
				showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
				return;
			}

			try {
				// With no stored failure, the click starts nothing.
				if(mConnectionResult!=null){
					// The resolution activity is started; onActivityResult connects once it has
					// finished. If sending fails, only the reconnect happens.
					mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
				}
			} catch (IntentSender.SendIntentException e) {
				mGoogleApiClient.connect();
			}
		}
		if(mGoogleApiClient.isConnected())
			mSignInButton.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * When not signed in, the button's visibility and renderer.showGooglePlusSignIn both follow
	 * whether a failure is stored; a connected client always hides it. A non-null button implies a
	 * non-null renderer, since both are created only on the ES 2 branch.
	 */
	private void updateButtons(boolean isSignedIn) {
		if(mSignInButton==null)
			return;
		if (isSignedIn) {
			mSignInButton.setVisibility(View.INVISIBLE);
		} else {
			if(mConnectionResult==null){
				mSignInButton.setVisibility(View.INVISIBLE);
				renderer.showGooglePlusSignIn=false;
			}
			else{
				mSignInButton.setVisibility(View.VISIBLE);
				renderer.showGooglePlusSignIn=true;
			}
		}
		
		if(mGoogleApiClient.isConnected()){
			mSignInButton.setVisibility(View.INVISIBLE);
			renderer.showGooglePlusSignIn=false;
		}
	}
	}
