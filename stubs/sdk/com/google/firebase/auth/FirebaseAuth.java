// Stand-in for Firebase Authentication (sign-in service, not served by Maven Central): signing in
// with a provider's credential always succeeds and gives a user whose ID token is made from that
// credential ("<provider>:<provider token>"), so the app's server can tell who signed in. No user
// is kept, so signing out has nothing to clear.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user = new FirebaseUser(credential.getProvider() + ":" + credential.getToken());
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
    }
}
