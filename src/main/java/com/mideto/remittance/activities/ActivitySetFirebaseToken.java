/*
 * Both sign-in paths end in signInFirebase. onCreate starts Facebook or Google by the "snsType"
 * extra. Google's result comes back under its own request code. Facebook's result reaches its
 * callback only because onActivityResult forwards other results to callbackManager, so that
 * manager must be registered before the login starts. After Firebase accepts the credential, a
 * fresh ID token is fetched and stored along with the sign-in kind, and every path ends in
 * finish().
 */
package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;

import java.util.Arrays;

/**
 * Signs in with Facebook ("snsType" 0) or Google ("snsType" 1), then with that credential to
 * Firebase, and leaves the Firebase ID token in mBaseUser for ActivityLogIn, which reads it when
 * this activity finishes. Cancelling or a failed sign-in finishes with the token left as it was
 * (empty).
 */
public class ActivitySetFirebaseToken extends BaseActivity {

    /**
     * The request code keeps Google's result apart from the results that go on to the Facebook
     * callback manager.
     */
    private static final int GOOGLE_SIGN_IN = 9001;

    CallbackManager callbackManager;
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent without the extra reads as 0, so it takes the Facebook path.
        if (getIntent().getIntExtra("snsType", 0) == 0) {
            signInFacebook();
        } else {
            signInGoogle();
        }
    }

    void signInFacebook() {
        // Created before the login is launched; onActivityResult checks it for null because the
        // Google path never creates it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signInFirebase(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()), "facebook");
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                finish();
            }
        });
        // The read permissions ask only for the public profile and the email address.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * The Google ID token is requested for the app's web client id, as Firebase needs it.
     */
    void signInGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // The client is used here only to build the sign-in intent; the result is read back
        // through Auth.GoogleSignInApi in onActivityResult.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the Google path the request code matches. On the Facebook path callbackManager is
        // set, so any other result goes on to it.
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Only the ID token is passed and the access token is null, which is enough for a
                // Google credential in Firebase.
                signInFirebase(GoogleAuthProvider.getCredential(result.getSignInAccount().getIdToken(), null), "google");
            } else {
                finish();
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * sns is what the side menu shows as the way the member signed in.
     */
    void signInFirebase(AuthCredential credential, final String sns) {
        // The listener is scoped to this activity, so Play services drops it once the activity
        // stops.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    finish();
                    return;
                }
                // Passing true forces a refresh, so the stored token is newly issued rather than a
                // cached one.
                task.getResult().getUser().getIdToken(true).addOnCompleteListener(ActivitySetFirebaseToken.this, new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> tokenTask) {
                        // If fetching the token fails, both the token and the sign-in kind stay as
                        // they were, but the activity still finishes.
                        if (tokenTask.isSuccessful()) {
                            getApp().mBaseUser.setFirebaseToken(tokenTask.getResult().getToken());
                            // A static field, so the side menu can read it without a reference to
                            // this activity.
                            MainActivity.st_str_sns_check = sns;
                        }
                        finish();
                    }
                });
            }
        });
    }
}
