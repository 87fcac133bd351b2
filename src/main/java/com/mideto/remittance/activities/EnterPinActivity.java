/*
 * Collects the remittance PIN, or a biometric session, for the activity that started it and
 * returns the value as a result. attachFragment shows the PIN fragment with a "root" argument.
 * finishWithEncryptedPin or finishWithBio then sets RESULT_OK with one extra and closes the
 * screen. A back press with an empty back stack finishes without a result, which the caller sees
 * as RESULT_CANCELED. Unless the STAY extra is true, that back press also brings MainActivity to
 * the front.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.EnterPinFragment;
import com.mideto.remittance.utils.HUtils;

public class EnterPinActivity extends BaseActivity {

    /**
     * Result extra keys read by callers such as DingPrepaidActivity.onActivityResult; each finish
     * method sets exactly one of them.
     */
    public static final String BIO_SESSION  = "BioSession";
    public static final String ENCRYPTED_PIN = "EncryptedPin";
    /**
     * A boolean intent extra; when true, a back press from the base screen only closes this
     * activity and does not open MainActivity.
     */
    public static final String STAY  = "STAY";

    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    ImageView menuButton;
    RelativeLayout shadowLayout;

    public void attachFragment() {

        Bundle b = new Bundle();

        // Defaults to "remi" when there is no intent or the "root" extra is null or empty;
        // otherwise the caller's value is passed to the fragment.
        String root = getIntent() == null ||
                HUtils.isEmptyString(
                    getIntent().getStringExtra("root"))
                        ? "remi"
                        : getIntent().getStringExtra("root");

        b.putString("root", root);

        onUpdateTitle(getResources().getString(R.string.str_title_remittance_pin));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_root_main,
                        EnterPinFragment.newInstance(b),
                        getString(R.string.str_title_remittance_pin))
                        .commit();
    }

    public void finishWithBio(String bioSessionId){
        Intent data = new Intent();
        data.putExtra(EnterPinActivity.BIO_SESSION, bioSessionId);
        // Only BIO_SESSION is put, so the caller reads ENCRYPTED_PIN as null.
        setResult(RESULT_OK, data);
        finish();

    }

    public void finishWithEncryptedPin(String rsaEncryptedPin){

        Intent data = new Intent();
        // Only ENCRYPTED_PIN is put, so the caller reads BIO_SESSION as null.
        data.putExtra(EnterPinActivity.ENCRYPTED_PIN, rsaEncryptedPin);
        setResult(RESULT_OK, data);
        finish();

    }

    /**
     * init layout component.
     */
    public void init() {
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    /**
     * call life cycle onCreate() method
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uses the blue base layout and its matching title-bar setup, not the plain activity_base
        // used by the other screens.
        setContentView(R.layout.activity_base_blue);
        titleBarBlueSetting(getWindow());
        init();
        menuButton.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachFragment();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Management of sequence using fragment backstack
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            boolean stay = getIntent().getBooleanExtra(STAY, false);

            if (!stay) {

                Intent newIntent = new Intent(EnterPinActivity.this, MainActivity.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
                // activities above it, instead of stacking a new copy.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);

            }

            finish();
        }

        // Still runs after finish when the stack was empty.
        super.onBackPressed();
    }


}
