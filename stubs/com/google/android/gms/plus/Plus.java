// Stand-in for Play services' Plus entry point (not served by any registry here): only the members
// that MainActivity calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
    public static final String API = "plus";
    public static final String SCOPE_PLUS_PROFILE = "profile";

    public static class PeopleApi {
        /** The signed-in player, or null when the client is not connected. */
        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person("Player") : null;
        }
    }
}
