/*
 * Runs a multi-step sign-up flow inside one activity, swapping each step's fragment into the
 * rl_root_main container with slide animations and using the step's title as the fragment tag. The
 * public onShow methods copy the values they receive into the shared registerRequest and then show
 * the next screen. The flow starts with the terms screen from onCreate. onReqCreateUser sends the
 * accumulated request, and on success it stores the session and member data in the application's
 * user object and in preferences before showing the completion screen. Every step method depends
 * on onCreate having created registerRequest and on init having found the toolbar views.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.fragments.SignUpCompleteFragment;
import com.mideto.remittance.fragments.SignUpCountryFragment;
import com.mideto.remittance.fragments.SignUpEmailFragment;
import com.mideto.remittance.fragments.SignUpIntroFragment;
import com.mideto.remittance.fragments.SignUpMobileFragment;
import com.mideto.remittance.fragments.SignUpPartnerFragment;
import com.mideto.remittance.fragments.SignUpPasswordFragment;
import com.mideto.remittance.fragments.SignUpPhoneFragment;
import com.mideto.remittance.fragments.SignUpTermsFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Device;
import com.mideto.remittance.network.model.Req_register_part1;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.network.model.Res_register_part1;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity {
    private TextView titleView;

    ImageView backImage;

    TextView subMenuText;
    ImageView menuImage;

    /**
     * Registration request that the step methods fill field by field. It is created once in
     * onCreate and sent as a whole by onReqCreateUser, so a value set in an earlier step stays
     * unless a later step overwrites it.
     */
    Req_register_part1 registerRequest;
    /**
     * Register info received by onShowIntro and forwarded to the partner and phone screens; it is
     * null until onShowIntro has run.
     */
    Res_register_info registerInfo;

    /**
     * Finds the toolbar views in the layout, so it has to run after setContentView. The back arrow
     * first delegates to onBackPressed; onShowComplete later replaces that listener.
     */
    public void init() {

        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        subMenuText = (TextView) findViewById(R.id.toolbar_sub_menu_img);

        menuImage.setVisibility(View.GONE);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Before the default back handling pops the fragment back stack, the title is set to the
        // name of the topmost entry. With an empty back stack the title stays as it is and only
        // the default handling runs.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because init looks up the toolbar views inside it.
        setContentView(R.layout.activity_base);
        init();

        registerRequest = new Req_register_part1();

        // Device details are copied field by field from the application's mBaseUserDevice into the
        // request's Device object, so every registration carries them.
        Device device = new Device();
        device.setAppId(getApp().mBaseUserDevice.getApp_id());
        device.setAppVersion(getApp().mBaseUserDevice.getApp_version());
        device.setFcmToken(getApp().mBaseUserDevice.getFcm_token());
        device.setModelName(getApp().mBaseUserDevice.getModel_name());
        device.setOsName(getApp().mBaseUserDevice.getOs_name());
        device.setOsVersion(getApp().mBaseUserDevice.getOs_version());
        device.setUuid(getApp().mBaseUserDevice.getUuid());

        registerRequest.setDevice(device);

        // The terms screen is the first step shown.
        onShowTerms();

    }

    /**
     * The partner code is the last value set before the accumulated request is sent through the
     * service returned by RestClient.getService15.
     */
    public void onReqCreateUser(String partner) {

        registerRequest.setPartnerCode(partner);

        Call<Res_register_part1> call = RestClient.getService15(SignUpActivity.this, getApp()).registerPart1(registerRequest);

        Server.send(this, call, new CallbackListener<Res_register_part1>() {

            @Override
            public void onResponse(Call<Res_register_part1> call, Response<Res_register_part1> response) {
                HLog.w("hyt", "signon_email isSuccessful");

                Res_register_part1 res = response.body();

                Map<String, String> auth = new HashMap<String, String>();
                // The session is stored under the "x-hps-session" key in a header map that becomes
                // the user's authorization, so calls made after sign-up carry it.
                auth.put("x-hps-session", res.getSession());


                String session = res.getSession();
                // The numeric member seq is converted to text before it is saved; for example,
                // 1234 becomes "1234".
                String seq = String.valueOf(res.getMemberSeq());

                SaveMemSeqSession(SignUpActivity.this, seq, session);

                // Both referrer preferences are cleared to empty strings once the account has been
                // created.
                HUtils.setStringPreferences(SignUpActivity.this, "referrer", "");

                HUtils.setStringPreferences(SignUpActivity.this, "referrer_date", "");

                // The response's status and session fields are copied into the application's
                // shared user object, so other screens can read the signed-in state from there.
                getApp().mBaseUser.setAuthorization(auth);
                getApp().mBaseUser.setMember_seq(res.getMemberSeq());
                getApp().mBaseUser.setEmail_status(res.getEmailStatus());
                getApp().mBaseUser.setId_photo_status(res.getIdPhotoStatus());
                getApp().mBaseUser.setSession(res.getSession());
                getApp().mBaseUser.setSignon_at(res.getSignOnAt());
                getApp().mBaseUser.setSession_expire_at(res.getSessionExpireAt());
                getApp().mBaseUser.setMember_type(res.getMemberType());
                getApp().mBaseUser.setPhone_status(res.getPhoneStatus());
                getApp().mBaseUser.setEmail(res.getEmail());

                // The saved login id depends on the member type. It is the phone number for
                // "PHONE" and the email for any other type, and it is stored under the "mideto"
                // preference.
                String id = "";

                if ("PHONE".equals(res.getMemberType())) {
                    id = registerRequest.getPhoneNumber();
                } else {
                    id = registerRequest.getEmail();
                }


                HUtils.setStringPreferences(getApplicationContext(), "mideto", id);

                ((BaseApplication) getApplication()).referrerUid = null;

                // The same id that was saved as the login id is shown on the completion screen.
                onShowComplete(id);

            }

            @Override
            public void onFailure(Call<Res_register_part1> call, Response<Res_register_part1> response) {

            }
        });

    }


    public void onShowComplete(String id) {

        // After registration, the toolbar back arrow finishes the activity instead of stepping
        // back through the sign-up screens.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("id", id);

        Fragment fragment = SignUpCompleteFragment.newInstance(bundle);

        String title = getString(R.string.signup_title4);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations are the enter, exit, pop-enter and pop-exit transitions. The same
        // four are used by every step in this class.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The title also serves as the fragment tag; this transaction does not add itself to the
        // back stack.
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    public void onShowCountry() {

        String title = getString(R.string.signup_country2);

        Fragment fragment = SignUpCountryFragment.newInstance(null);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    public void onShowEmail() {

        String title = getString(R.string.signup_title1);

        Fragment fragment = SignUpEmailFragment.newInstance(null);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    /**
     * Stores the register info for later steps and records the chosen country as the nationality
     * country code on the request.
     */
    public void onShowIntro(String country, Res_register_info response) {

        this.registerInfo = response;

        registerRequest.setNationalityCountryCode(country);

        String title = getString(R.string.signup_title1);

        Fragment fragment = SignUpIntroFragment.newInstance(null);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    public void onShowMobile() {

        String title = getString(R.string.signup_title1);

        Fragment fragment = SignUpMobileFragment.newInstance(null);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    /**
     * Each of the three values is written only when HUtils.isEmptyString rejects it. A caller can
     * therefore pass an empty value to keep what an earlier step set. The password is stored as
     * the result of HUtils.getSHA256, not as the typed text.
     */
    public void onShowPartner(String password, String callingCode, String phoneNumber) {

        if (!HUtils.isEmptyString(password))
            registerRequest.setPassword(HUtils.getSHA256(password));

        if (!HUtils.isEmptyString(callingCode))
            registerRequest.setCallingCode(callingCode);

        if (!HUtils.isEmptyString(phoneNumber))
            registerRequest.setPhoneNumber(phoneNumber);

        Bundle bundle = new Bundle();
        bundle.putSerializable("Res_register_info", registerInfo);
        // The phone number comes from the request, so it may have been set either by this call or
        // earlier by onShowPassword.
        bundle.putSerializable("phoneNumber", registerRequest.getPhoneNumber());
        // The application's referrerUid is passed along; onReqCreateUser clears it to null after a
        // successful registration.
        bundle.putString("referrerUid", ((BaseApplication) getApplication()).referrerUid);

        Fragment fragment = SignUpPartnerFragment.newInstance(bundle);

        String title = getString(R.string.signup_title0);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }



    /**
     * The member type chosen here later decides, through the response's member type, which value
     * becomes the saved login id. With type "PHONE" the calling code and number go to the phone
     * fields. With any other type the third argument is stored as the email and the calling code
     * is ignored.
     */
    public void onShowPassword(String type, String callingCode, String phoneNumber) {

        registerRequest.setMemberType(type);

        if ("PHONE".equals(type)) {

            registerRequest.setCallingCode(callingCode);

            registerRequest.setPhoneNumber(phoneNumber);
        } else {

            registerRequest.setEmail(phoneNumber);
        }

        Bundle bundle = new Bundle();
        // The id argument is passed unchanged whatever the type, so it holds either a phone number
        // or an email.
        bundle.putString("id", phoneNumber);
        bundle.putString("type", type);

        Fragment fragment = SignUpPasswordFragment.newInstance(bundle);

        String title = getString(R.string.signup_title2);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }

    public void onShowPhone(String password) {

        // Unlike onShowPartner, this always overwrites the password, storing the result of
        // HUtils.getSHA256.
        registerRequest.setPassword(HUtils.getSHA256(password));

        Bundle bundle = new Bundle();
        bundle.putSerializable("Res_register_info", registerInfo);

        Fragment fragment = SignUpPhoneFragment.newInstance(bundle);

        String title = getString(R.string.signup_title3);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }


    public void onShowTerms() {

        String title = getString(R.string.str_tv_signup_content1);

        Fragment fragment = SignUpTermsFragment.newInstance(null);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, title).commit();
    }






    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Needs init to have run first, because titleView is null until then.
     */
    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }
}
