// Stand-in for Google Play services' Plus (com.google.android.gms.plus), not served on Maven Central.
// Google+ sign-in is not rebuilt: no account is signed in until a test calls signInForTest, and
// clearDefaultAccount signs it out again. A connected GoogleApiClient sees that account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private static Person person;
    private static String accountName;

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient googleApiClient) {
            return googleApiClient.isConnected() ? person : null;
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public void clearDefaultAccount(GoogleApiClient googleApiClient) {
            person = null;
            accountName = null;
        }

        @Override
        public String getAccountName(GoogleApiClient googleApiClient) {
            return googleApiClient.isConnected() ? accountName : null;
        }
    };

    // TEST HOOK: the Google+ account (profile and e-mail address) that the next connect() signs in.
    public static void signInForTest(Person signedInPerson, String signedInAccountName) {
        person = signedInPerson;
        accountName = signedInAccountName;
    }

    // Read by the stand-in GoogleApiClient.connect().
    public static boolean hasSignedInAccount() {
        // Only the account name counts: a test that signs in a Person with a null name still gets
        // SIGN_IN_REQUIRED.
        return accountName != null;
    }
}
