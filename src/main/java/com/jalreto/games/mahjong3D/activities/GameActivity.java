/*
 * Runs the game's single screen: a menu, a layout picker, the 3D board and an options page,
 * switched by 3D flip animations between four page views. Click handlers and the back key start a
 * flip through mRotate. onRotate receives that flip's callbacks keyed by the ANIM_ codes and sets
 * mMode, which later decides what back and the options menu do. Starting a game builds a fresh
 * GameView3D, gives it the shared GameManager and loads either the saved game or the chosen
 * layout; the view's onTime and onMatch events then refresh the counters. Settings go to the
 * default SharedPreferences, and every pick-one or yes/no dialog reports back through one onClick
 * keyed by a dialog id.
 */
package com.jalreto.games.mahjong3D.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.controls.DialogClickWrapper;
import com.jalreto.games.mahjong3D.controls.HelpDialog;
import com.jalreto.games.mahjong3D.controls.PauseDialog;
import com.jalreto.games.mahjong3D.controls.Rotate3dViews;
import com.jalreto.games.mahjong3D.controls.WhatsNewDialog;
import com.jalreto.games.mahjong3D.game.GameManager;
import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.libs.Utils;
import com.jalreto.games.mahjong3D.managers.AdBanner;
import com.jalreto.games.mahjong3D.managers.AdInterface;
import com.jalreto.games.mahjong3D.managers.AdPromo;
import com.jalreto.games.mahjong3D.managers.DataManager;
import com.jalreto.games.mahjong3D.managers.GoogleAnalytics;
import com.jalreto.games.mahjong3D.menus.MenuDialog;
import com.jalreto.games.mahjong3D.menus.MenuEx;
import com.jalreto.games.mahjong3D.menus.MenuItemEx;
import com.jalreto.games.mahjong3D.views.GameView;
import com.jalreto.games.mahjong3D.views.GameView3D;
import com.jalreto.mmusia.MMUSIA;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Implements five listener interfaces, so the views, the rotation helper, the game view, the
 * dialog wrappers and the pause dialog all call back into this one object.
 */
public final class GameActivity extends Activity implements View.OnClickListener, Rotate3dViews.RotateListener, GameView.OnEventListener, DialogClickWrapper.Callback, PauseDialog.OnButtonClickListener {


	/**
	 * Request codes passed to mRotate.Animate and handed back to onRotate, each naming a from-to
	 * page pair.
	 */
	private final static int ANIM_MENU2SELECT = 10;
	private final static int ANIM_SELECT2GAME = 20;
	private final static int ANIM_SELECT2MENU = 30;
	private final static int ANIM_GAME2SELECT = 40;
	private final static int ANIM_MENU2OPTION = 50;
	private final static int ANIM_OPTION2MENU = 60;
	private final static int ANIM_MENU2SYSTEM = 70;
	/**
	 * Page currently in front, matching the views[] index for menu, select, game and options;
	 * onRotate changes it once a flip ends, and loadAndStartGame sets game mode.
	 */
	private final static int GMODE_MENU = 0;
	private final static int GMODE_SELECT = 1;
	private final static int GMODE_GAME = 2;
	private final static int GMODE_OPTION = 3;
	
	/**
	 * Every id here gets this activity as click listener in onCreate, so each must exist in the
	 * portfolio layout, or findViewById returns null and setOnClickListener throws.
	 */
	private int[] mTbListeners = new int[] {
		R.id.btnHowToPlay,
		R.id.btnNewGame,
		R.id.btnOption,
		R.id.btnResume,
		R.id.imgThumb,
		R.id.btnStart,
		R.id.btnOther,
		R.id.btnRight,
		R.id.btnLeft,
		R.id.btnRotate,
		R.id.btnMove,
		R.id.btnZoom,
		R.id.btnHint,
		R.id.btnUndo,
		R.id.btnOptionSound,
		R.id.btnOptionBackground,
		R.id.btnOptionTileset,
		R.id.btnOptionUpdate,
		R.id.btnOptionOrientation,
		R.id.btnShuffle,
		R.id.btnFacebook,
		R.id.btnPaid,
		R.id.btn3D,
		R.id.txtVersion
	};
	private MenuEx mMenu;
	/**
	 * Filled once in onCreateViews; the index order fixes each page's role everywhere else in this
	 * class.
	 */
	private View[] views;
	/**
	 * Null until the first startNewGame. getGameInterface only casts it, so callers must check it
	 * or run only in game mode.
	 */
	private View mGameView;
	private AdInterface mAdsView;
	private Rotate3dViews mRotate;
	private GameManager mGameManager;
	/**
	 * Set by the start, thumbnail or resume click and read by loadAndStartGame to choose Resume
	 * over Load.
	 */
	private boolean mResume;
	private ViewGroup mPortfolio;
	private LinearLayout mLayout;
	private View mNewOverlay;
	private View mGoldOverlay;
	private View mLoading;
	private TextView mTxtHint, mTxtTiles, mTxtUndo, mTxtShuffle, mTxtTime;
	private int mMode;
	
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// MMUSIA and DataManager are set up before any view code, so updateSoundButton reads
		// DataManager.soundenabled only after DataManager.init has run.
		new MMUSIA().Init(this, getString(R.string.res_mmusia), "-Mahjong3D");
		DataManager.init(this);
		
		mGameManager = new GameManager();
		
        setContentView(R.layout.portfolio);
        
        mMode = GMODE_MENU;
        
		mTxtShuffle = (TextView)findViewById(R.id.txtSmallShuffle);
		mTxtTiles = (TextView)findViewById(R.id.txtSmallTiles);
		mTxtTime = (TextView)findViewById(R.id.txtSmallTime);
		mTxtHint = (TextView)findViewById(R.id.txtSmallHint);
		mTxtUndo = (TextView)findViewById(R.id.txtSmallUndo);
		
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText(Utils.getAppVersion(this));
		updateSoundButton();
		

        // Banner ads are used on Gingerbread or later and AdPromo on older devices; either one is
        // added to adsContent at full width.
        if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            mAdsView = new AdBanner(this, null);
        } else {
            mAdsView = new AdPromo(this, null);
        }
        
		mPortfolio = (ViewGroup)findViewById(R.id.portfolio);
		
		LinearLayout adsCnt = (LinearLayout)findViewById(R.id.adsContent);
		adsCnt.addView(mAdsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		mLayout = (LinearLayout)findViewById(R.id.blocSurface);
		mNewOverlay = findViewById(R.id.imgNew);
		mGoldOverlay = findViewById(R.id.imgGold);
		mLoading = findViewById(R.id.loading);
		
        // The rotate helper must exist before clicks are wired, because onClick and onBackButton
        // check mRotate.isRunning() first.
        mRotate = new Rotate3dViews(this, mPortfolio);
        onCreateViews();

		final int n = mTbListeners.length;
		for (int i = 0; i < n; i++) {
			findViewById(mTbListeners[i]).setOnClickListener(this);
		}
		
		// Fills the picker with the current layout's title, index and thumbnail before the user
		// first reaches it.
		refreshLayout();
		
		WhatsNewDialog wnd = new WhatsNewDialog(this);
		wnd.show();
		GoogleAnalytics.start(this);
		
		Utils.addLegacyOverflowButton(this);
		
    };
    
    @Override
    protected void onPause() {
    	raiseOnPause();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	raiseOnResume();
    	super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
        if (mAdsView != null) {
            mAdsView.onConfigurationChanged();
        }    	
    }
    
    @Override
    protected void onDestroy() {
		GoogleAnalytics.stop();
		super.onDestroy();
    }
    
    /**
     * Forwards pause to the game view, only if a game has been created, and to the ad view.
     */
    public final void raiseOnPause() {
    	if (mGameView != null) {
    		getGameInterface().onPause();
    	}
    	
        if (mAdsView != null) {
            mAdsView.onPause();
        }
    }
    
    public final void raiseOnResume() {
    	// The requested orientation is reapplied on every resume from DataManager.orientation, so
    	// a new value takes effect when the activity returns.
    	setOrientation();
    	
    	if (mGameView != null) {
    		getGameInterface().onResume();
    	}

        if (mAdsView != null) {
            mAdsView.onResume();
        }
    }
    /**
     * Built once on first use but prepared on every call, so the sound title and group visibility
     * follow the current mode; no dialog opens when no item is visible.
     */
    public final void showOptionsMenu() {
    	if (mMenu == null) {
			mMenu = new MenuEx(this);
    		onCreateOptionsMenu(mMenu);
    	}
    	onPrepareOptionsMenu(mMenu);
    	if (mMenu.hasVisibleItems()) {
			new MenuDialog(this, mMenu).show();    		
    	}
    }

	/**
	 * Group 0 (new, sound, save) is shown on the game page and group 1 (MMUSIA, quit) on the other
	 * pages; item ids 1 to 5 are the cases handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(MenuEx menu) {
        menu.add(0, 1, 0, R.string.txtMnuNew).setIcon(android.R.drawable.ic_menu_rotate);
        menu.add(0, 2, 0, R.string.txtMnuSound).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, 3, 0, R.string.txtMnuSave).setIcon(android.R.drawable.ic_menu_save);
        menu.add(1, 4, 0, R.string.res_mmusia_menu).setIcon(R.drawable.mmusiaicon);
        menu.add(1, 5, 0, R.string.cmnQuit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    		
		return true;
	}

	public boolean onPrepareOptionsMenu(MenuEx menu) {
		menu.setGroupVisible(0, (mMode == GMODE_GAME));
		menu.setGroupVisible(1, (mMode != GMODE_GAME));
		// Position 1 is the sound entry, the second one added in onCreateOptionsMenu. Its title
		// names the action a tap would take, so with sound enabled it offers turning it off.
		menu.getItem(1).setTitle(DataManager.soundenabled ? R.string.txtSndOff : R.string.txtSndOn);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItemEx item) {

		switch (item.getItemId()) {
					
			// Only visible in game mode, where mGameView exists, so restarting and starting the
			// view cannot hit a null view.
			case 1:
	        	mGameManager.getGame().Restart();
	        	getGameInterface().start();
				updateButtons();
				break;
			
			case 2: // Sound
				setAndSaveSound(!DataManager.soundenabled);
				break;
	
			case 3: // Save
				mGameManager.Save(this);
				break;
				
			case 4:
				MMUSIA.launch(this, 0);
				break;
				
			// Quit takes the back-key path, so its effect depends on mMode: from the menu it ends
			// the activity, and from select or options it flips back to the menu.
			case 5:
				onBackButton();
				break;
		}
		return true;
	}


	
	/**
	 * Maps the stored code to a platform orientation: 1 portrait, 2 landscape, 3 reverse portrait,
	 * 4 reverse landscape; any other value lets the system decide.
	 */
	private void setOrientation() {
    	switch(DataManager.orientation){
    		case 1 : 
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;	
    		case 2 : 
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;	
    		case 3 : 
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;	
    		case 4 : 
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    			break;	
    		default :
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;	
    	}
    }   
	
	/**
	 * These settings are stored as strings under the keys tileset, orientation and background,
	 * defaulting to "0". Integer.parseInt throws NumberFormatException if a stored value is not
	 * numeric.
	 */
	private int getPrefTileset() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("tileset", "0"));
	}

	private int getPrefOrientation() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("orientation", "0"));
	}

	private int getPrefBackground() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("background", "0"));
	}
	private void setAndSaveTileset(int value) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("tileset", String.valueOf(value));
		edit.commit();
		
	}


	/**
	 * Besides saving, it finishes this instance and starts the same intent again, so the activity
	 * is rebuilt from scratch and any running game view goes with the old instance.
	 */
	private void setAndSaveOrientation(int value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("orientation", String.valueOf(value));
		edit.commit();
		finish();
		startActivity(getIntent());
	}
	private void setAndSaveBackground(int value) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("background", String.valueOf(value));
		edit.commit();
	}
	/**
	 * The in-memory flag changes first, so sounds played right after and the button text already
	 * follow the new value before the preference is committed.
	 */
	private void setAndSaveSound(boolean value) {

		DataManager.soundenabled = value;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("sound", value);
		edit.commit();
		
		updateSoundButton();
		
	}

   private void onCreateViews() {
    	views = new View[] {
    			findViewById(R.id.page1),
    			findViewById(R.id.page2),
    			findViewById(R.id.page3),
    			findViewById(R.id.page4)
    	};
    	int n = views.length;
    	// The loop starts at 1, so page1 keeps the visibility set in the layout and every other
    	// page is hidden.
    	for (int i = 1; i < n; i++) {
    		views[i].setVisibility(View.GONE);
    	}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return onKeyEvent(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyEvent(keyCode, event);
    }
    /**
     * Back acts on key down and is consumed. Menu opens the dialog on key up but still returns
     * false, as do all other keys, leaving them to the platform.
     */
    private boolean onKeyEvent(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	switch (event.getAction()) {
    	case KeyEvent.ACTION_DOWN:
    		switch (keyCode) {
	    		case KeyEvent.KEYCODE_BACK:
	    			ret = true;
	    			onBackButton();
    		}
    		break;
    		
    	case KeyEvent.ACTION_UP:
    		switch (keyCode) {
   			case KeyEvent.KEYCODE_MENU:
	    		showOptionsMenu();
	    		break;
    		}
    		break;
    	}
    	
    	return ret;
    	
    }
    /**
     * Ignored while a flip runs, so repeated presses cannot stack animations. In game mode it
     * opens the pause dialog instead of leaving. From the menu it flips the menu away with
     * ANIM_MENU2SYSTEM, which finishes the activity at the halfway point.
     */
    private void onBackButton() {
		if (!mRotate.isRunning()) {
    		switch (mMode) {
    		case GMODE_GAME : // game
    			fnDialogExit();
    			break;

    		case GMODE_SELECT : // select
    			mRotate.Animate(views[1], views[0], ANIM_SELECT2MENU, this, true);
    			break;

    		case GMODE_MENU : // menu
    			mRotate.Animate(views[0], null, ANIM_MENU2SYSTEM, this, true);
    			break;

    		case GMODE_OPTION : // option
    			mRotate.Animate(views[3], views[0], ANIM_OPTION2MENU, this, true);
    			break;
    		}
    	}
    }
    /**
     * Every click is dropped while a flip is running. Hint, undo and shuffle open their confirm
     * dialog only when the game allows the action, so a disabled button still plays the sound but
     * does nothing else.
     */
    public void onClick(View v) {
		if (!mRotate.isRunning()) {
			
			switch (v.getId()) {
				case R.id.btnHint:
					DataManager.playSound(R.raw.sndselect);
					if (mGameManager.getGame().canHint()){
						fnDialogHint();
					}
					break;
				case R.id.btnMove:
					DataManager.playSound(R.raw.sndselect);
					// After the touch mode changes, updateButtons redraws the three mode icons so
					// the chosen one shows as selected.
					getGameInterface().setTouchMode(1);
					updateButtons();
					break;
				case R.id.btnRotate:
					DataManager.playSound(R.raw.sndselect);
					getGameInterface().setTouchMode(3);
					updateButtons();
					break;
				case R.id.btnZoom:
					DataManager.playSound(R.raw.sndselect);
					getGameInterface().setTouchMode(2);
					updateButtons();
					break;
				case R.id.btnShuffle:
					DataManager.playSound(R.raw.sndselect);
					if (mGameManager.getGame().canShuffle()){
						fnDialogShuffle();
					}
					break;
				case R.id.btnUndo:
					DataManager.playSound(R.raw.sndselect);
					if (mGameManager.getGame().canUndo()){
						fnDialogUndo();
					}
					break;

				case R.id.btnNewGame:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("NewGame");
					
					mRotate.Animate(views[0], views[1], ANIM_MENU2SELECT, this, true);
					break;
					
				case R.id.btnOther:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("OtherApps");
					Utils.showMoreGames(this);
					break;
	
				case R.id.btnPaid:
					GoogleAnalytics.trackAndDispatch("Mahjong2");
					DataManager.playSound(R.raw.sndselect);
					Utils.launchMarket(this, "com.jalreto.game.Mahjong2&referrer=utm_source%3DMahjong2DFREE%26utm_medium%3DHomePage%26utm_campaign%3DHomePage%20Button");
					break;						
				
				case R.id.btn3D:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Mahjong2D");
					Utils.launchMarket(this, "com.nix.game.mahjong&referrer=utm_source%3DMahjong3DFREE%26utm_medium%3DHomePage%26utm_campaign%3DHomePage%20Button");
					break;						
					
				case R.id.btnFacebook:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Facebook");
					Utils.showFacebookPage(this);
					break;
					
				case R.id.btnHowToPlay:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("HowToPlay");
					HelpDialog hd = new HelpDialog(this);
					hd.show();
					break;
					
				case R.id.btnOption: 
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Options");
					mRotate.Animate(views[0], views[3], ANIM_MENU2OPTION, this, true);
					break;
					
				case R.id.btnOptionSound:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Sound");
					setAndSaveSound(!DataManager.soundenabled);
					break;
					
				case R.id.btnOptionBackground:
					fnDialogBackgroundSelect();
					break;
					
				case R.id.btnOptionTileset:
					fnDialogTilesetSelect();
					break;
				case R.id.btnOptionOrientation:
					fnDialogOrientationSelect();
					break;
					
				case R.id.btnOptionUpdate:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Update");
					Utils.launchMarket(this, getPackageName());
					break;	

				case R.id.txtVersion:
					DataManager.playSound(R.raw.sndselect);
					GoogleAnalytics.trackAndDispatch("Changelog");
					(new WhatsNewDialog(this)).show(true);
					break;
						
				// btnQuit, btnReplay and btnSave are not in mTbListeners; onButtonClick forwards
				// pause-dialog clicks into this switch. Quit hides and stops the game view before
				// flipping the game page back to the picker.
				case R.id.btnQuit:
					mGameView.setVisibility(View.GONE);
					getGameInterface().stop();
					mRotate.Animate(views[2], views[1], ANIM_GAME2SELECT, this, true);
					break;

				case R.id.btnReplay:
		        	mGameManager.getGame().Restart();
		        	getGameInterface().start();
					updateButtons();
					break;
					
				case R.id.btnSave:
					mGameManager.Save(this);
					break;
					
				// Left and right step GameManager's current layout, then refreshLayout reloads the
				// overlays, title and thumbnail for the new one.
				case R.id.btnLeft:
					mGameManager.prevLayout();
        			DataManager.playSound(R.raw.sndselect);
        			refreshLayout();
					break;

				case R.id.btnRight:
					mGameManager.nextLayout();				
        			DataManager.playSound(R.raw.sndselect);
        			refreshLayout();
					break;
					
				case R.id.btnStart:	
				case R.id.btnResume:
				case R.id.imgThumb:
        			DataManager.playSound(R.raw.sndselect);
    				// Resume and the start buttons share this path. mResume decides in
    				// loadAndStartGame whether the saved game is restored or the layout is loaded
    				// fresh.
    				mResume = (v.getId()==R.id.btnResume);
					startNewGame();
					break;
			}
		}
    }
    /**
     * Each game gets a fresh GameView3D, and the old one is removed first so mLayout holds only
     * one. The listener and GameManager are attached before loading, so the view's events and
     * drawing use the shared manager.
     */
    @SuppressWarnings("deprecation")
    private void startNewGame(){
		if (mGameView != null) {	
			mLayout.removeView(mGameView);
		}
		
		mGameView = new GameView3D(this, null);
		
		getGameInterface().setOnEventListener(this);
		getGameInterface().setGameManager(mGameManager);

		// The new view stays invisible and the loading indicator is shown until loadAndStartGame
		// has loaded the game.
		mGameView.setVisibility(View.INVISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		
		mLayout.addView(mGameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Swaps pages directly, without a flip: select is hidden and the game page is shown.
		views[1].setVisibility(View.GONE);
		views[2].setVisibility(View.VISIBLE);
		
    	loadAndStartGame();
    }
    
    /**
     * Mode becomes game before loading, so back and the options menu act on the game from here on.
     * With mResume true the saved game is restored through Resume; otherwise Load builds the
     * selected layout. The view is then shown and started, and the counters are filled.
     */
    private void loadAndStartGame() {
		GoogleAnalytics.trackAndDispatch("New-"+mGameManager.getLayout());

		mMode = GMODE_GAME;

		if (mResume) {
			mGameManager.Resume(this);
		} else {
			mGameManager.Load(this);
		}
		mLoading.setVisibility(View.GONE);
    	mGameView.setVisibility(View.VISIBLE);
    	
        getGameInterface().start();
		
		updateButtons();
    	
    }

    /**
     * Reads layout metadata from the package.wav asset. After skipping to the layout's offset, it
     * reads a short length and that many bytes for the title, then an int length and that many
     * bytes decoded as the thumbnail bitmap; for example, a short of 6 reads six title bytes. Any
     * exception is printed and swallowed. A failure before the title is read leaves "Untitled", a
     * failure before the bitmap is set keeps the old thumbnail, and the index text is set either
     * way.
     */
    private void refreshLayout() {
		mNewOverlay.setVisibility(mGameManager.isNewLayout()?View.VISIBLE:View.GONE);
		mGoldOverlay.setVisibility(mGameManager.isGoldLayout()?View.VISIBLE:View.GONE);

		String index = mGameManager.getLayoutPage();
		String asset = mGameManager.getLayout();
		String title = "Untitled";
		try {
			InputStream is = getAssets().open("package.wav");
			DataInputStream dis = new DataInputStream (is);
			dis.skip(GameManager.getLayoutOffset(asset));
			
			// Load Name
					
							int len = dis.readShort();
							byte bReadBuff[] = new byte[len]; 						
							dis.read(bReadBuff, 0, len);
							// The bytes decode with the platform default charset.
							title = new String(bReadBuff);
						
			// Load Thumb
							len = 	dis.readInt();					
							bReadBuff = new byte[len]; 						
							dis.read(bReadBuff, 0, len);
							final Bitmap bmp = BitmapFactory.decodeByteArray(bReadBuff, 0, len);
							((ImageView)findViewById(R.id.imgThumb)).setImageBitmap(bmp);			
							dis.close();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.txtIndex)).setText(index);
		((TextView)findViewById(R.id.txtTitle)).setText(title);		

    }
    
    private void updateSoundButton(){
    	((Button)findViewById(R.id.btnOptionSound)).setText(DataManager.soundenabled ? "Sound ON" : "Sound OFF");
    }
    
    /**
     * Needs a created game view, since it reads the touch mode from it. The counters come straight
     * from MahjongGame fields, and each action icon shows its selected or disabled image according
     * to canHint, canUndo and canShuffle.
     */
    private void updateButtons() {
    	MahjongGame game = mGameManager.getGame();
		mTxtShuffle.setText(String.valueOf(game.shufflecount));
		mTxtUndo.setText(String.valueOf(game.undocount));
		mTxtHint.setText(String.valueOf(game.suggestcount));
		mTxtTiles.setText(String.valueOf(game.remaining));
		mTxtTime.setText(Utils.getTimeFormat(game.time));
		((ImageView)findViewById(R.id.btnHint)).setImageResource(game.canHint() ? R.drawable.hint_selected : R.drawable.hint_disabled);
		((ImageView)findViewById(R.id.btnUndo)).setImageResource(game.canUndo() ? R.drawable.undo_selected : R.drawable.undo_disabled);
		((ImageView)findViewById(R.id.btnShuffle)).setImageResource(game.canShuffle() ? R.drawable.shuffle_selected : R.drawable.shuffle_disabled);
		
		// touch modes: 1 = move, 2 = zoom, 3 = rotate
		switch(getGameInterface().getTouchMode()){
			case 1:
				((ImageView)findViewById(R.id.btnMove)).setImageResource(R.drawable.move_selected);
				((ImageView)findViewById(R.id.btnRotate)).setImageResource(R.drawable.rotate_disabled);
				((ImageView)findViewById(R.id.btnZoom)).setImageResource(R.drawable.zoom_disabled);
				break;
			case 3:
				((ImageView)findViewById(R.id.btnMove)).setImageResource(R.drawable.move_disabled);
				((ImageView)findViewById(R.id.btnRotate)).setImageResource(R.drawable.rotate_selected);
				((ImageView)findViewById(R.id.btnZoom)).setImageResource(R.drawable.zoom_disabled);
				break;
			case 2:
				((ImageView)findViewById(R.id.btnMove)).setImageResource(R.drawable.move_disabled);
				((ImageView)findViewById(R.id.btnRotate)).setImageResource(R.drawable.rotate_disabled);
				((ImageView)findViewById(R.id.btnZoom)).setImageResource(R.drawable.zoom_selected);
				break;
		}
	}

	/**
	 * The resume button appears only when GameManager reports a saved game for this context.
	 */
	private void canResume() {
		findViewById(R.id.btnResume).setVisibility(mGameManager.isSaved(this) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * halfway true marks the middle of a flip. Mode changes wait for the call with halfway false,
	 * so input keeps the old mode until the animation ends. canResume runs on both calls for the
	 * two flips into the picker.
	 */
	public boolean onRotate(boolean halfway, int requestCode) {
		switch (requestCode) {
		case ANIM_SELECT2GAME:
			/* TRUE = middle view */
			if (!halfway) {
				loadAndStartGame();
			}
			break;

		case ANIM_GAME2SELECT:
			if (!halfway) {
				mMode = GMODE_SELECT;
			}
			canResume();
			break;

		case ANIM_MENU2SELECT:
			if (!halfway) {
				mMode = GMODE_SELECT;
			}
			// try read resume
			canResume();
			break;

		case ANIM_SELECT2MENU:
			if (!halfway) {
				mMode = GMODE_MENU;
			}
			break;

		case ANIM_MENU2OPTION:
			if (!halfway) {
				mMode = GMODE_OPTION;
			}
			break;
			
		case ANIM_OPTION2MENU:
			if (!halfway) {
				mMode = GMODE_MENU;
			}
			break;
			
		// Quitting acts at the halfway point by hiding the portfolio and finishing the activity;
		// this is the only case that returns false.
		case ANIM_MENU2SYSTEM:
			if (halfway) {
				GoogleAnalytics.trackAndDispatch("Quit");
				mPortfolio.setVisibility(View.GONE);
				finish();
			}
			return false;
			}
		
		
		return true;
	}
	/**
	 * Plain cast of mGameView; before startNewGame it returns null, and any call on it throws.
	 */
	private GameView getGameInterface() {
		return ((GameView)mGameView);
	}
	/**
	 * Game view timer callback: only the time text changes, leaving the other counters alone.
	 */
	public void onTime() {
		MahjongGame game = mGameManager.getGame();
		mTxtTime.setText(Utils.getTimeFormat(game.time));
	}
	/**
	 * Every match refreshes all counters. Win is tested before loss, so at most one toast appears.
	 */
	public void onMatch() {
		updateButtons();
		MahjongGame game = mGameManager.getGame();
		if (game.hasWin()){
			Toast.makeText(this, R.string.txtWin,Toast.LENGTH_SHORT).show();
		}else if (game.hasLoose()){
			Toast.makeText(this, R.string.txtLoose,Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * One dispatcher for every DialogClickWrapper, keyed by the id given at construction. For the
	 * three pick-one dialogs, which is the chosen index and is stored as is, so picking the third
	 * background stores "2". For the yes/no dialogs only BUTTON_POSITIVE acts, and a no just
	 * closes the dialog.
	 */
	public void onClick(DialogClickWrapper dialog, DialogInterface dialogInterface, int which) {
		switch(dialog.getId()){
			case 1024: // background
				setAndSaveBackground(which);
				dialogInterface.dismiss();
				break;
			case 1280: // tileset
				setAndSaveTileset(which);
				dialogInterface.dismiss();
				break;
			case 1792: // orientation
				setAndSaveOrientation(which);
				dialogInterface.dismiss();
				break;
				
			case 1536: // shuffle
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The reshuffle is followed by start and redraw so the view picks up the new
					// board, then the counters update.
					mGameManager.getGame().reshuffle();
					getGameInterface().start();
					getGameInterface().redraw();
					updateButtons();
				}
				break;
			case 256: // undo
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mGameManager.getGame().undo();
					getGameInterface().redraw();
					updateButtons();
				}
				break;
			case 768: // hint
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mGameManager.getGame().hint();
					getGameInterface().redraw();
					updateButtons();
				}
				break;
			// Same path as btnQuit: hide and stop the game view, then flip the game page back to
			// the picker.
			case 512: // exit
				if (which==DialogInterface.BUTTON_POSITIVE) {
					mGameView.setVisibility(View.GONE);
					getGameInterface().stop();
					mRotate.Animate(views[2], views[1], ANIM_GAME2SELECT, this, true);
				}
				break;		
				
		}
	}
	
	/**
	 * The three pick-one dialogs preselect the stored choice and dismiss after a pick; cancelling
	 * leaves the setting unchanged.
	 */
	private void fnDialogBackgroundSelect(){
		DialogClickWrapper dcw = new DialogClickWrapper(1024, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setSingleChoiceItems(R.array.arrBackground, getPrefBackground(), dcw);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.cmnSelBack);
		ad.setCancelable(true);
		ad.show();
	}
	private void fnDialogTilesetSelect(){
		DialogClickWrapper dcw = new DialogClickWrapper(1280, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setSingleChoiceItems(R.array.arrTileSet, getPrefTileset(), dcw);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.cmnSelTile);
		ad.setCancelable(true);
		ad.show();
	}
	private void fnDialogOrientationSelect(){
		DialogClickWrapper dcw = new DialogClickWrapper(1792, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setSingleChoiceItems(R.array.arrOrientation, getPrefOrientation(), dcw);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.optOrientation);
		ad.setCancelable(true);
		ad.show();
	}
	/**
	 * Confirm dialogs are not cancelable, so the user must answer yes or no, and both answers
	 * reach onClick with this dialog's id.
	 */
	private void fnDialogShuffle() {
		DialogClickWrapper dcw = new DialogClickWrapper(1536, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.cmnShuffle);
		ad.setPositiveButton(R.string.cmnYes, dcw);
		ad.setNegativeButton(R.string.cmnNo, dcw);
		ad.setCancelable(false);
		ad.show();
		
	}
	private void fnDialogUndo() {
		DialogClickWrapper dcw = new DialogClickWrapper(256, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.cmnUndo);
		ad.setPositiveButton(R.string.cmnYes, dcw);
		ad.setNegativeButton(R.string.cmnNo, dcw);
		ad.setCancelable(false);
		ad.show();
		
	}
	private void fnDialogHint() {
		DialogClickWrapper dcw = new DialogClickWrapper(768, this);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(R.string.cmnHint);
		ad.setPositiveButton(R.string.cmnYes, dcw);
		ad.setNegativeButton(R.string.cmnNo, dcw);
		ad.setCancelable(false);
		ad.show();
		
	}

	/**
	 * Back in game mode shows the pause dialog; its buttons come back through onButtonClick.
	 */
	private void fnDialogExit() {
		new PauseDialog(this,this).show();
	}
	/**
	 * Routes pause-dialog buttons through the main click switch, so they are ignored while a flip
	 * is running, like every other click.
	 */
	public void onButtonClick(View v) {
		this.onClick(v);
	}

	
}
