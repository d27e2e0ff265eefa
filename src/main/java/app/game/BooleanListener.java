package app.game;

/**
 * Receives a yes/no result from the host, such as the outcome of a sign-in attempt.
 */
public interface BooleanListener {
	void onResult(boolean result);
}
