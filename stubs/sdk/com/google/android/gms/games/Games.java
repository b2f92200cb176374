/*
 * Stand-in for Google Play services' Games. There is no games server: it keeps the unlocked
 * achievements, their steps and the best submitted score per id, for the connected client,
 * and its screens are intents for the activity to start.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlocks, step counts and best scores live in static collections that every client shares and
 * nothing clears, where Play services keeps them per player on its servers.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Set<String> unlocked = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();
    public static final Map<String, Long> scores = new HashMap<>();

    private Games() {}

    // The games service answers only a connected client.
    private static void check(GoogleApiClient client) {
        if (client == null || !client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    private static Intent screen(GoogleApiClient client, String name) {
        check(client);
        return new Intent("com.google.android.gms.games.SHOW_" + name);
    }

    /**
     * Only checks the connection: nothing is signed out and the client stays connected, unlike
     * Play services.
     */
    public static void signOut(GoogleApiClient client) {
        check(client);
    }

    public static Intent getSettingsIntent(GoogleApiClient client) {
        return screen(client, "SETTINGS");
    }

    public static final class Leaderboards {
        private Leaderboards() {}

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return screen(client, "LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            check(client);
            scores.merge(leaderboardId, score, Math::max);
        }
    }

    public static final class Achievements {
        private Achievements() {}

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return screen(client, "ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            check(client);
            unlocked.add(achievementId);
        }

        public static void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            check(client);
            steps.merge(achievementId, numSteps, Math::max);
        }
    }
}
