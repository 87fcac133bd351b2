/*
 * A settings screen that turns biometric login on or off, storing the choice in the "USE_BIO"
 * boolean preference and offering a re-register link. When the view is created, loadBioAuth asks
 * the server whether this member may use biometric auth, then checkBioState runs BioUtil.bioCheck
 * and syncs the checkbox and the link with the result. Turning the box on runs bioCheck again and
 * either stores true or opens BioRegActivity for request code 9876. Every activity result leads
 * back to checkBioState, so the screen always redraws from the stored preference.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.BioListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_bio_auth;
import com.mideto.remittance.utils.BioUtil;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingDetail_Bio  extends BaseFragment implements  View.OnClickListener{
    /**
     * Holds the last body received in loadBioAuth; it is only read there, right after it is set.
     */
    Res_bio_auth bioAuth;
    CheckBox bioCheckBox;
    TextView reRegView;

    /**
     * Casts the host activity, so this fragment must be shown inside ActivitySetting or the cast
     * throws ClassCastException.
     */
    private ActivitySetting getSettingActivity(){
        return (ActivitySetting) getActivity();
    }

    /**
     * Besides building the fragment, this hides the caller's top image as a side effect before
     * returning.
     */
    public static FragSettingDetail_Bio newInstance(Bundle args, ImageView topImage) {
        FragSettingDetail_Bio frag = new FragSettingDetail_Bio();
        frag.setArguments(args);
        topImage.setVisibility(View.GONE);
        return frag;
    }

    /**
     * Shared by loadBioAuth and onActivityResult: success shows the re-register link and reads the
     * preference as it is, while failure first forces "USE_BIO" to false, so a failed check always
     * leaves the box unchecked.
     */
    void checkBioState(){
        BioUtil.bioCheck(getContext(), getSettingActivity().getApp().mBaseUser.getMember_seq(), new BioListener() {
            @Override
            public void success(String request_seq)
            {
                reRegView.setVisibility(View.VISIBLE);
                updateCheckBox();
            }

            @Override
            public void fail(Intent intent)
            {
                HUtils.setBooleanPreferences(getContext(), "USE_BIO", false);
                reRegView.setVisibility(View.GONE);
                updateCheckBox();
            }
        });
    }

    /**
     * Mirrors the preference into the checkbox; a key that was never written reads as false, so
     * the box starts unchecked.
     */
    void updateCheckBox(){
        if(HUtils.getBooleanPreferences(getContext(),"USE_BIO",false)){
           bioCheckBox.setChecked(true);
        }else{
            bioCheckBox.setChecked(false);
        }
    }

    /**
     * Runs for any request code and result, including 9876 from BioRegActivity, and simply
     * re-reads the biometric state rather than trusting resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        checkBioState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bio_setting:
                // By the time onClick runs the CheckBox has already toggled, so isChecked() being
                // true means the user has just turned it on.
                if (bioCheckBox.isChecked()) {
                    BioUtil.bioCheck(getContext(), getSettingActivity().getApp().mBaseUser.getMember_seq(), new BioListener() {
                        @Override
                        public void success(String request_seq) {
                            HUtils.setBooleanPreferences(getContext(), "USE_BIO", true);
                            updateCheckBox();
                        }

                        @Override
                        public void fail(Intent intent) {
                            // On a failed check the box stays checked until the registration
                            // screen returns and onActivityResult resyncs it from the preference.
                            Intent dialog = new Intent(getContext(), BioRegActivity.class);
                            dialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(dialog, 9876);
                        }
                    });
                } else {
                    HUtils.setBooleanPreferences(getContext(), "USE_BIO", false);
                    updateCheckBox();
                }
                break;
            // Opens the same registration screen without the reuse flags, under the same request
            // code, so its return takes the same resync path.
            case R.id.re_reg:
                Intent intent=new Intent(getContext(), BioRegActivity.class);
                startActivityForResult(intent, 9876);
                break;
        }
    }

    /**
     * Uses the app's stored member_seq; the failure callback is empty, so on failure checkBioState
     * never runs and the views keep their layout defaults.
     */
    private void loadBioAuth(){
        Call<Res_bio_auth> call = RestClient.getService15(getContext(),getApps()).bioAuth(getApps().mBaseUser.getMember_seq());
        Server.send(getActivity(), call, new CallbackListener<Res_bio_auth>(){
            @Override
            public void onFailure(Call<Res_bio_auth> call, Response<Res_bio_auth> response) {

            }

            @Override
            public void onResponse(Call<Res_bio_auth> call, Response<Res_bio_auth> response) {
                bioAuth = response.body();
                // The dialog is only shown here; checkBioState below still runs at once, not after
                // the user closes it, and the dialog's button backs out of the settings screen.
                if(!bioAuth.isCanUseBioAuth()) {
                    showDialog("", getString(R.string.bio_setting2), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            getSettingActivity().onBackPressed();
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                }
                checkBioState();
            }
        });
    }


    /**
     * The server call starts each time the view is created, after both listeners are attached, so
     * the callbacks can safely touch bioCheckBox and reRegView.
     */
    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup ViewGroup, Bundle savedInstanceState){
        View v = LayoutInflater.inflate(R.layout.frag_setting_detail_bio, ViewGroup, false);
        bioCheckBox = v.findViewById(R.id.bio_setting);
        reRegView = v.findViewById(R.id.re_reg);
        bioCheckBox.setOnClickListener(this);
        reRegView.setOnClickListener(this);
        loadBioAuth();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host activity's event tracking each time it becomes
        // visible.
        getSettingActivity().fragmentEventTracking(getSettingActivity(),this);
    }

}
