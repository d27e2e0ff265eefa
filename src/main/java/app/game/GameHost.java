package app.game;

/**
 * The game's calls into its Android host: ads, the Play Games leaderboard, the rating link, exit
 * and the daily-login time.
 */
public interface GameHost {
	long getElapsedTime();

	void setElapsedTime(long value);

	void setLevel(int levelId);

	void showPopup(GameScreen screen);

	void setResultListener(BooleanListener listener);

	boolean isSoundOn();

	void pauseGame();

	void setScore(int score);

	boolean isGameOver();

	void setLives(int lives);

	void prepareLevel();

	void resetProgress();

	void saveProgress();

	void showAds();

	void startGame();

	void finishGame();
}
