// Stand-in for Play Games' Games entry point (not served by any registry here): only the members
// that MainActivity calls. Unlocks are recorded for the stand-in's account.
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";

    /** Popups have nowhere to show in the stand-in. */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public static class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                GoogleApiClient.unlockedAchievements.add(id);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("games.VIEW_ACHIEVEMENTS");
        }
    }
}
