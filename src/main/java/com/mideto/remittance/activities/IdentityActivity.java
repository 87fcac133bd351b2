/*
 * Shows the identity management screen. onCreate looks up the shared toolbar views, reads the
 * isKYC extra, wires the back arrow and asks the server for the member's identity info. When the
 * reply arrives, its nationality code decides which of two fragments fills the rl_root_main
 * container, and a failed request closes the activity. Both attach methods set the same title and
 * use the same slide animations; they differ only in the fragment class. onStart calls
 * roseingMemberCheck from the base class each time the screen becomes visible.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.IdentityForeignerFragment;
import com.mideto.remittance.fragments.IdentityResidentFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_identify_info;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 신원 인증 액티비티
 */
public class IdentityActivity extends BaseActivity {

    RelativeLayout backShadow;
    private TextView titleView;
    ImageView backImage;
    private ImageView menuImage;

    /**
     * Read from the isKYC intent extra, and false when the caller did not supply it.
     */
    public boolean isKYC = false;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // init must run before the lines below, because they use menuImage, titleView and
        // backImage, which it looks up.
        init();

        isKYC = getIntent().getBooleanExtra("isKYC", false);

        // The shared layout has a menu icon that this screen does not use; INVISIBLE hides it but
        // keeps its space, so the title stays where it is.
        menuImage.setVisibility(View.INVISIBLE);
        titleView.setIncludeFontPadding(false); // 앱 타이틀 간격 줄임

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The fragment is attached only after the server replies, so the container stays empty
            // until then.
            loadIdentityInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, not just on first creation.
        roseingMemberCheck();
    }

    public void init()
    {
        backShadow = findViewById(R.id.rl_back_shadow);
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Fetches identity info for the sequence number of the base user held by the app object;
     * Server.send delivers the outcome to one of the two callback methods.
     */
    void loadIdentityInfo() {

        Call<Res_identify_info> call = RestClient.getService15(this, getApp()).getIdentifyInfo(getApp().mBaseUser.getMember_seq());
        Server.send(this, call, new CallbackListener<Res_identify_info>(){

            @Override
            public void onFailure(Call<Res_identify_info> call, Response<Res_identify_info> response) {
                // On failure the screen closes rather than staying up with an empty container.
                finish();
            }

            @Override
            public void onResponse(Call<Res_identify_info> call, Response<Res_identify_info> response) {
                logEvent2("IDN", "onReqGetStatus isSuccessful");
                // The reply's code is upper-cased first, so "kr" and "KR" both pick the resident
                // fragment, and any other code, such as "US", picks the foreigner fragment.
                if("KR".equals(response.body().getMemberNationalityCode().toUpperCase())){
                    attachResidentFragment();
                } else {

                    attachForeignerFragment();
                }
            }
        });

    }

    /**
     * Replaces whatever occupies rl_root_main with a new foreigner fragment, tagged with the title
     * string.
     */
    public void attachForeignerFragment() {
        onUpdateTitle(getResources().getString(R.string.identity_management));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = IdentityForeignerFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.identity_management));
        // commitAllowingStateLoss is used because this runs from a network callback that can
        // arrive after the activity's state is saved, where a plain commit would throw
        // IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as attachForeignerFragment but with the resident fragment; neither transaction is
     * added to the back stack, so back leaves the activity.
     */
    public void attachResidentFragment() {
        onUpdateTitle(getResources().getString(R.string.identity_management));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = IdentityResidentFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.identity_management));
        fragmentTransaction.commitAllowingStateLoss();
    }
}
