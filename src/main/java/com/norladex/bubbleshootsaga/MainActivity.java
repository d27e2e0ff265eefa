/*
 * GameHost calls from the game are turned into ad SDK calls, Play Games requests or Android UI
 * actions. signIn switches to the UI thread itself, and other UI work goes through messageHandler.
 * Sign-in results reach the registered BooleanListener and any leaderboard or achievements request
 * saved in pendingAction. The "BubbleShoot" preferences supply the best score and the
 * lock_hp_prompt flag. exitGame sets that flag and onResume clears it, so NotificationService
 * checks energy only between an exit and the next resume.
 */
package com.norladex.bubbleshootsaga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.google.android.gms.games.Games;
import com.norladex.star.RewardListener;
import com.norladex.star.SDK;
import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.AdNativeType;
import com.norladex.star.ads.dialog.listener.OnExitListener;

import app.game.BooleanListener;
import app.game.Config;
import app.game.GameHost;
import app.game.GameScreen;
import app.game.MainGame;

import java.util.Date;

/**
 * Bridges calls from the game to the ad SDK, Play Games sign-in and Android UI.
 */
public class MainActivity extends BaseGameActivity implements GameHost {
	private final int msgRate = 3;
	private final int msgSpare = 4;
	private final int msgLeaderboard = 5;
	private final int msgAchievements = 6;
	private final int msgToast = 7;
	/**
	 * Per-placement call counters that pace full-screen ads in showAdAt. They are static, so they
	 * carry over if the activity is recreated within the same process.
	 */
	static int adShowCountA = 0;
	static int adShowCountB = 0;
	static int adShowCountC = 0;
	BooleanListener signInListener;
	/**
	 * Set by signIn and consumed once by onSignInSuccess: 2 opens the leaderboard, 3 runs the
	 * achievements check, and any other value does nothing.
	 */
	int pendingAction = 1;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	RelativeLayout rootLayout;
	Activity activity;
	/**
	 * Native ad rectangle in pixels, computed once in onCreate and passed to the SDK by
	 * showNativeAd.
	 */
	float nativeAdY, nativeAdWidth, nativeAdHeight;

	/**
	 * Caches the best score read from preferences; submitScore raises it in memory only.
	 */
	class BestScoreHolder {
		int bestScore = 0;
		public void loadBestScore(Context context) {
			SharedPreferences pref = context.getSharedPreferences("BubbleShoot", MODE_PRIVATE);
			bestScore = pref.getInt("best_score", 0);
		}
	}

	BestScoreHolder bestScoreHolder = new BestScoreHolder();

	/**
	 * Stays -1 until refreshLoginTime finds at least a day between today's start and the stored
	 * last login.
	 */
	private long loginTimestamp = -1;
	private boolean signedIn = false;

	public MainActivity() {
	}

	@Override
	public long getLoginTimestamp() {
		return loginTimestamp;
	}
	
	/**
	 * With a native ad loaded, the banner shows only if the SDK allows both together; without one,
	 * the banner always shows.
	 */
	private void showNativeOrBanner(boolean isNativeLoaded){
		if (isNativeLoaded) {
			if (SDK.getNativeWithBanner()) {
				showBanner();
			} else {
				hideBanner();
			}
		} else {
			showBanner();
		}
	}
	
	// 判断是否为大屏幕
	private boolean isLargeScreen() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// 屏幕宽（像素，如：3200px）
		float width = display.getWidth();
		// 屏幕高（像素，如：1280px）
		float height = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Gets the diagonal in inches from pixel counts divided by dpi on each axis. For example,
		// 1080x1920 at 440 dpi gives about 2.45 by 4.36 inches, a diagonal near 5.0, so the screen
		// is not large.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		return screenInches >= 6.0 ? true : false;
	}
	
	public int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// Looks up the platform dimension by name; the result is used only to inset the native ad
		// on large screens.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		// 获取NavigationBar的高度
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}
	
	/**
	 * Each placement counts its calls. When its counter reaches a threshold, it shows a type-0
	 * game ad, hides the banner and resets the counter; other calls show the banner or native ad
	 * instead. Placement 1 fires on every second call, and placement 4 does the same on its own
	 * counter. Placements 2 and 3 share adShowCountB with thresholds 2 and 1, so either can
	 * trigger or reset the other's cycle. Unknown ids do nothing.
	 */
	@Override
	public void showAdAt(int placeId) {
		boolean isNativeLoaded = false;
		switch (placeId) {
		case 1:
			if (adShowCountA == 1) {
				// Makes the next showPendingAd show a second ad of type 1.
				videoAdPending = true;
				SDK.showGameAd(this, 0);
				hideBanner();
				// After a full ad, the native ad is shown only when the SDK allows it alongside
				// that ad and one is loaded.
				if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
					isNativeLoaded = true;
				} else {
					isNativeLoaded = false;
				}
				adShowCountA = 0;
			} else {
				isNativeLoaded = SDK.getNativeLoaded();
				adShowCountA++;
				showNativeOrBanner(isNativeLoaded);
			}
			if (isNativeLoaded) {
				showNativeAd();
			}
			break;
		case 2:
			if (adShowCountB == 2) {
				videoAdPending = true;
				SDK.showGameAd(this, 0);
				hideBanner();
				if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
					isNativeLoaded = true;
				} else {
					isNativeLoaded = false;
				}
				adShowCountB = 0;
			} else {
				isNativeLoaded = SDK.getNativeLoaded();
				adShowCountB++;
				showNativeOrBanner(isNativeLoaded);
			}
			if (isNativeLoaded) {
				showNativeAd();
			}
			break;
		case 3:
			if (adShowCountB == 1) {
				videoAdPending = true;
				SDK.showGameAd(this, 0);
				hideBanner();
				if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
					isNativeLoaded = true;
				} else {
					isNativeLoaded = false;
				}
				adShowCountB = 0;
			} else {
				isNativeLoaded = SDK.getNativeLoaded();
				adShowCountB++;
				showNativeOrBanner(isNativeLoaded);
			}
			if (isNativeLoaded) {
				showNativeAd();
			}
			break;
		case 4:
			if (adShowCountC == 1) {
				videoAdPending = true;
				SDK.showGameAd(this, 0);
				hideBanner();
				if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
					isNativeLoaded = true;
				} else {
					isNativeLoaded = false;
				}
				adShowCountC = 0;
			} else {
				isNativeLoaded = SDK.getNativeLoaded();
				adShowCountC++;
				showNativeOrBanner(isNativeLoaded);
			}
			if (isNativeLoaded) {
				showNativeAd();
			}
			break;
		}
	}

	/**
	 * Values for pendingAction; achievements use 3 (actionLeaderboard + 1), which has no constant
	 * of its own.
	 */
	public final int actionNone = 1;
	public final int actionLeaderboard = 2;
	public boolean videoAdPending = false;

	@Override
	public void setLoginTimestamp(long value) {
		loginTimestamp = value;
	}

	@Override
	public void playRewardVideo(final GameScreen screen) {
		// When no video is ready, the message goes through messageHandler so the Toast is made on
		// the handler's thread.
		if (isVideoAdAvailable()) {
			SDK.setRewardListener(new RewardListener() {

				@Override
				public void reward(Context context) {
					// The reward moves the board by 600 * Config.scale on y over one second, then
					// ends the game over so play goes on.
					screen.board.addAction(new SequenceAction(
							Actions.moveBy(0, 600 * Config.scale, 1.0f),
							new Action() {

								@Override
								public boolean act(float delta) {
									screen.state.gameOver = false;
									return true;
								}
							}));
				}
			});
			SDK.playVideo(activity);
		} else {
			Message msg = new Message();
			msg.what = msgToast;
			msg.obj = "Video is not ready,please try later.";
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void setSignInListener(BooleanListener listener) {
		this.signInListener = listener;
	}

	public void notifySignIn(boolean failed) {
		if (signInListener != null) {
			signInListener.onResult(failed);
		}
	}

	@Override
	public boolean hasSignedIn() {
		// Becomes true after sign-in succeeds.
		return signedIn;
	}

	@Override
	public void showPendingAd() {
		if (videoAdPending) {
			videoAdPending = false;
			SDK.showGameAd(this, 1);
		}
	}

	@Override
	public void onSignInFailure() {
		notifySignIn(true);
		signedIn = false;
	}

	@Override
	public void signIn(int nextAction) {
		// The value is kept as pendingAction for after the next sign-in, which starts on the UI
		// thread.
		pendingAction = nextAction;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getApiClient().connect();
			}
		});
	}

	@Override
	public boolean isVideoAdAvailable() {
		return SDK.isVideoAdAvailable();
	}

	@Override
	public void onSignInSuccess() {
		notifySignIn(false);
		signedIn = true;
		// Submits the cached best score on every successful sign-in, then runs the saved request
		// and resets pendingAction so that request fires only once.
		submitScore(bestScoreHolder.bestScore);
		if (pendingAction == actionLeaderboard) {
			messageHandler.sendEmptyMessage(msgLeaderboard);
		} else if (pendingAction == actionLeaderboard + 1) {
			messageHandler.sendEmptyMessage(msgAchievements);
		}
		pendingAction = actionNone;
	}

	@Override
	public void submitScore(int score) {
		// Keeps the higher of the two scores and submits only a positive value. Any exception from
		// the submission is caught and dropped, so a failed submit never reaches the game.
		if (score > bestScoreHolder.bestScore) {
			bestScoreHolder.bestScore = score;
		}
		try {
			if (bestScoreHolder.bestScore > 0) {
				Games.Leaderboards.submitScore(getApiClient(),
						getString(R.string.leaderboard_bubble_legend),
						bestScoreHolder.bestScore);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void showBanner() {
		SDK.showBanner(activity);
	}

	@Override
	public void exitGame() {
		// On the SDK's exit event, the flag that arms NotificationService's energy check is
		// committed before the process is killed, since nothing runs after the kill.
		SDK.exit(this, new OnExitListener() {

			@Override
			public void onExitEvent() {
				prefsEditor.putBoolean("lock_hp_prompt", true);
				prefsEditor.commit();
				SDK.exitExtra();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public void showLeaderboard() {
		// 激活启动排行榜
		messageHandler.sendEmptyMessage(msgLeaderboard);
	}

	@Override
	public void openRatePage() {
		messageHandler.sendEmptyMessage(msgRate);
	}

	/**
	 * Runs the UI work requested by GameHost calls on the looper of the thread that constructed
	 * the activity. 5001 is the request code whose result comes back through onActivityResult.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLeaderboard:
				if (isSignedIn()) {
					startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(
									getApiClient(),
									getString(R.string.leaderboard_bubble_legend)),
							5001);
				} else {
					showAlert("Please sign in to view leaderboards.");
				}
				break;

			case msgAchievements:
				if (!isSignedIn()) {
					showAlert("Please sign in to view achievements.");
				}
				break;
			case msgRate:
				Intent intent = new Intent();
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norladex.bubbleshootsaga"));
				intent.setAction("android.intent.action.VIEW");
				activity.startActivity(intent);
				break;
			case msgToast:
				Toast.makeText(activity, (String) (msg.obj), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	public void showNativeAd() {
		if (SDK.getNativeLoaded()) {
			SDK.nativeAdShow((int) nativeAdWidth, (int) nativeAdHeight, -1,
					(int) nativeAdY);
		}
	}

	@Override
	public void hideNativeAd() {
		SDK.nativeAdHide();
	}

	public void refreshLoginTime() {
		long now = System.currentTimeMillis();
		Date d = new Date(now);
		// Seconds at the start of the local day: now in seconds minus today's hours, minutes and
		// seconds. For example, at 14:05:30 it subtracts 50730.
		long limitDate = (now / 1000 - d.getHours() * 3600 - d.getMinutes()
				* 60 - d.getSeconds());
		long lastDate = prefs.getLong("last_login_time", 0);
		// Whole days since the stored last login; below one day, loginTimestamp keeps its current
		// value.
		long span = (limitDate - lastDate) / 86400;
		if (span >= 1) {
			loginTimestamp = limitDate;
		}
		Log.i("AnimalShoot", "ld=" + limitDate + "   " + d.getHours() + "时"
				+ d.getMinutes() + "分" + d.getSeconds() + "秒");
	}

	public void hideBanner() {
		SDK.hideBanner(activity);
	}

	@Override
	public void onBackPressed() {
		SDK.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(this);
		activity = this;
		View mgview = initializeForView(new MainGame(this));
		rootLayout.addView(mgview);
		setContentView(rootLayout);
		
		SDK.setNativeAdType(AdNativeType.SQUARE);
		SDK.onCreate(this);
		SDK.showFullScreen(this);
		SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
		
		bestScoreHolder.loadBestScore(this);
		prefs = this.getSharedPreferences("BubbleShoot", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The native ad sits in the top 57.5% of the screen at full width with a 320:217 aspect,
		// bottom-aligned to that band. For example, 1080x1920 gives a band of 1104, a height of
		// about 732 and a y of about 372.
		float gameHeight = screenHeight * 0.575f;
		nativeAdWidth = screenWidth;
		nativeAdHeight = nativeAdWidth * 1.0f / 320.0f * 217.0f;
		nativeAdY = gameHeight - nativeAdHeight;		
		int navigationBarHeight = getNavigationBarHeight(this);
		boolean isLarge = isLargeScreen();
		// If the ad would start too high, y is pinned to a 100 px margin (plus the navigation bar
		// on large screens) and the ad shrinks to fit the band, keeping 320:217. On large screens,
		// y then moves down once more by the navigation bar height.
		if(isLarge){
			if(nativeAdY < navigationBarHeight + 100){
				nativeAdY = navigationBarHeight + 100;
				nativeAdHeight = gameHeight - nativeAdY - navigationBarHeight;
				nativeAdWidth = nativeAdHeight * 1.0f / 217.0f * 320.0f;
				if(isLarge){
					nativeAdY += navigationBarHeight;
				}
			}
		}else{
			if (nativeAdY < 100) {
				nativeAdY = 100;
				nativeAdHeight = gameHeight - nativeAdY;
				nativeAdWidth = nativeAdHeight * 1.0f / 217.0f * 320.0f;
			}
		}
		
		// Starts only after prefs is assigned, because refreshLoginTime reads it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				refreshLoginTime();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SDK.onResume(this);
		// Clears the flag that exitGame sets, so the service skips its energy check while the game
		// is open. It then starts the service if the service's static flag says it is not running.
		prefsEditor.putBoolean("lock_hp_prompt", false);
		prefsEditor.commit();

		if (!NotificationService.isRunning) {
			Intent intent = new Intent(this, NotificationService.class);
			startService(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDK.onStart(this);
	}

	@Override
	protected void onStop() {
		SDK.onStop(this);
		super.onStop();
	}
}
