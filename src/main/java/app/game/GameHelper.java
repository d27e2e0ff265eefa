package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Wraps the Play Games client for an activity: connects on start when set up to, reports the
 * sign-in result to its listener, and signs out by disconnecting.
 */
public class GameHelper implements GoogleApiClient.OnConnectionFailedListener {
	public interface GameHelperListener {
		void onSignInFailure();

		void onSignInSuccess();
	}

	private final Activity activity;
	private GoogleApiClient apiClient;
	private GameHelperListener listener;
	private boolean connectOnStart;

	public GameHelper(Activity activity, int clientsFlags) {
		// Only the games client is used, so clientsFlags chooses nothing here.
		this.activity = activity;
	}

	public void setup(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
		apiClient = new GoogleApiClient(activity);
		apiClient.setOnConnectionFailedListener(this);
	}

	public void setListener(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (connectOnStart) {
			apiClient.connect();
		}
	}

	public void onStop() {
		apiClient.disconnect();
	}

	/**
	 * The helper starts no sign-in resolution, so no result is waited for.
	 */
	public void onActivityResult(int request, int response, Intent data) {
	}

	@Override
	public void onConnectionFailed() {
		if (listener != null) {
			listener.onSignInFailure();
		}
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public void signOut() {
		apiClient.disconnect();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public Dialog makeSimpleDialog(String text) {
		return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}
}
