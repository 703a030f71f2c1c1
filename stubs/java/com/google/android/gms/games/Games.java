// Stand-in for Google Play Games' Games entry point: the API handle and scope for GoogleApiClient,
// Achievements and Leaderboards (each increment, unlock and score is logged, tag "games", as
// `name(args)`; the screens are Intents with ACTION_SHOW_ACHIEVEMENTS / ACTION_SHOW_LEADERBOARD),
// and signOut.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

    public static final Api<Void> API = new Api<Void>();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    /** Extra of the leaderboard Intent: the leaderboard id. */
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final String TAG = "games";

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut()");
    }

    public static final class Achievements {

        private Achievements() {
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Log.i(TAG, "increment(" + id + ", " + numSteps + ")");
        }

        public static void unlock(GoogleApiClient client, String id) {
            Log.i(TAG, "unlock(" + id + ")");
        }
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore(" + leaderboardId + ", " + score + ")");
        }
    }
}
