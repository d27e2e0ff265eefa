/*
 * Sets up a full-screen, keep-screen-on game window for a libGDX Android app and owns one
 * GameHelper, which it creates lazily and then passes the activity's start, stop and
 * activity-result events. Subclasses choose the client flags through the constructor, before the
 * helper exists. Every accessor except getGameHelper uses gameHelper directly, so each relies on
 * onCreate having created it first.
 */
package com.norladex.bubbleshootsaga;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.common.api.GoogleApiClient;

import app.game.GameHelper;

public abstract class BaseGameActivity extends AndroidApplication implements GameHelper.GameHelperListener {
	protected GameHelper gameHelper;
	/**
	 * Read only when the helper is first built, so changing it after onCreate does not affect the
	 * existing helper.
	 */
	protected int clientsFlags = 1;
	protected boolean connectOnStart = false;

	protected BaseGameActivity() {
	}

	protected BaseGameActivity(int clientsFlags) {
		setClientsFlags(clientsFlags);
	}

	protected GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public GameHelper getGameHelper() {
		if (gameHelper == null) {
			gameHelper = new GameHelper(this, clientsFlags);
			gameHelper.setup(connectOnStart);
		}
		return gameHelper;
	}

	protected void signOut() {
		gameHelper.signOut();
	}

	protected void showAlert(String message) {
		gameHelper.makeSimpleDialog(message).show();
	}

	protected void setClientsFlags(int clientsFlags) {
		this.clientsFlags = clientsFlags;
	}

	protected boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		gameHelper.onActivityResult(request, response, data);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// requestWindowFeature has to run before a content view is set, and MainActivity sets its
		// content only after this method returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (gameHelper == null) {
			getGameHelper();
		}
		gameHelper.setListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

}
