// Stand-in for Google Play services' API client: there are no Play services here, so every
// connection attempt fails and the client is never connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed();
	}

	private OnConnectionFailedListener listener;

	public GoogleApiClient(Context context) {
	}

	public void setOnConnectionFailedListener(OnConnectionFailedListener listener) {
		this.listener = listener;
	}

	/** Reports the failure later, on the main looper. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onConnectionFailed();
				}
			}
		});
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}
}
