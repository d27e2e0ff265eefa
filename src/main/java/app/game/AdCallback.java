/*
 * Receives events for a video: start, completion with a reward flag, fetch failure, hide and show.
 */
package app.game;

public interface AdCallback {
	void onVideoStarted();

	void onVideoCompleted(String videoKey, boolean rewardEarned);

	void onFetchFailed();

	void onHide();

	void onShow();
}
