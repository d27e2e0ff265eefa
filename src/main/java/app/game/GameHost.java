package app.game;

/**
 * The game's calls into its Android host: ads, the Play Games leaderboard, the rating link, exit
 * and the daily-login time.
 */
public interface GameHost {
	long getLoginTimestamp();

	void setLoginTimestamp(long value);

	void showAdAt(int placeId);

	void playRewardVideo(GameScreen screen);

	void setSignInListener(BooleanListener listener);

	boolean hasSignedIn();

	void showPendingAd();

	void signIn(int nextAction);

	boolean isVideoAdAvailable();

	void submitScore(int score);

	void showBanner();

	void exitGame();

	void showLeaderboard();

	void openRatePage();

	void showNativeAd();

	void hideNativeAd();
}
