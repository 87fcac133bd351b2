/*
 * Hosts the password recovery and reset steps on the activity_other layout. onCreate binds that
 * layout's own toolbar ids, then the NEW_PW intent extra picks the first step: NewPwFragment when
 * true, the ForgetPWAuthFragment auth step otherwise. onShowForgotPw moves to
 * ForgotResetPwFragment with the entered ID and member number. Every step replaces rl_root_main
 * without a back stack entry and sets the toolbar title. Public fields hold the user's input
 * types, member values and mail-send result.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ForgetPWAuthFragment;
import com.mideto.remittance.fragments.ForgotResetPwFragment;
import com.mideto.remittance.fragments.NewPwFragment;
import com.mideto.remittance.network.model.Res_forgotpw_sendmail;
import com.mideto.remittance.widget.SlideAnimation;

public class PwActivity extends BaseActivity {

    private TextView titleText;
    ScrollView rootScroll;
    private ImageView backImage;
    RelativeLayout shadowLayout;
    /**
     * Public mutable state; init clears only the two input type strings and leaves userMemseq,
     * userCmid and resForgotpwSendmail unchanged.
     */
    public String userInputtypeMobile = "";
    public String userInputtypeEmail = "";
    public String userMemseq = "";
    public String userCmid = "";
    public Res_forgotpw_sendmail resForgotpwSendmail;


    public void init() {
        userInputtypeEmail = "";
        userInputtypeMobile = "";

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its request or result code, closes the shadow overlay
        // through SlideAnimation.
        new SlideAnimation(PwActivity.this, shadowLayout).CloseShadowAnim();
    }

    @Override
    public void onBackPressed() {
        // The top entry's name becomes the title before super pops it; none of the steps here add
        // back stack entries, so with an empty stack super finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String backStackTitle = getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount()-1).getName();
            onUpdateTitle(backStackTitle);
        }
        super.onBackPressed();
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses activity_other. Here rl_root_main sits in a ScrollView (a step fragment
        // replacing another is added before the old one leaves, which a ScrollView can't hold), and the toolbar
        // views are tv_title and img_back rather than the activity_base ids.
        setContentView(R.layout.activity_other);
        // ADJUST_PAN pans the window to keep the focused input above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The direct parent of rl_root_main must be a ScrollView, or this cast throws
        // ClassCastException.
        rootScroll = (ScrollView) findViewById(R.id.rl_root_main).getParent();
        rootScroll.setVerticalScrollBarEnabled(false);
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleBarSetting(getWindow());
        titleText.setIncludeFontPadding(false);
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Example: an intent with NEW_PW true opens the new password step; a missing extra
        // defaults to false and opens the auth step.
        if (getIntent().getBooleanExtra("NEW_PW",false))
            onShowNewPw();
        else onShowForgetPWAuth();
    }



    public void onShowForgetPWAuth(){
        onUpdateTitle(getResources().getString(R.string.auth_id_0));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ForgetPWAuthFragment.newInstance(null),getResources().getString(R.string.auth_id_0)).commit();
    }


    public void onShowForgotPw(String inputEmailId,int userIdx){
        Bundle mBundle= new Bundle();
        // ID carries the entered email id and MEMBER_SEQ the member index; these are the keys
        // ForgotResetPwFragment receives in its bundle.
        mBundle.putString("ID", inputEmailId);
        mBundle.putInt("MEMBER_SEQ",userIdx);

        onUpdateTitle(getResources().getString(R.string.new_pw_1));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ForgotResetPwFragment.newInstance(mBundle),getResources().getString(R.string.new_pw_1)).commit();
    }


    public void onShowNewPw(){
        // Shares the new_pw_1 title and tag with onShowForgotPw, but gives NewPwFragment no
        // arguments.
        onUpdateTitle(getResources().getString(R.string.new_pw_1));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, NewPwFragment.newInstance(null),getResources().getString(R.string.new_pw_1)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }




}
