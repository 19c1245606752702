// Stand-in for Google Play services' Plus API: the account of a connected client, and its people.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {

    /**
     * A string here; in Google Play services Plus.API is an Api object.
     */
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final People PeopleApi = new People();

    public static class AccountApi {

        /** The next connect asks the user to pick an account again. */
        public static void clearDefaultAccount(GoogleApiClient client) {
            client.clearDefaultAccount();
        }

        public static String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }
}
