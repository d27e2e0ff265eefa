// Stand-in for Google Play Games: no client ever connects here, so leaderboard calls throw as
// they do on an unconnected client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {

	public static class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, int score) {
			throw new IllegalStateException("not connected");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			throw new IllegalStateException("not connected");
		}
	}
}
