// Stand-in for Firebase Authentication's Facebook provider (see FirebaseAuth): the credential
// carries the Facebook access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
