/*
 * Collects a new six-digit remittance PIN twice through a secure on-screen keypad and registers it
 * with the server. onStart asks the server for a public key, and a successful reply passes that
 * key to nfilterStart, which builds the keypad. Each key event goes to nFilterResult, which lights
 * the digit dots through pwViewChange. At six digits, the first entry is kept in encryptedPw and
 * the second must match it before sendPassword posts it. A successful post returns RESULT_OK to
 * the host and opens BioRegActivity in PIN-registration mode.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_bank_setpw;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_ecc_key;
import com.mideto.remittance.utils.Adbrix;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.igaworks.v2.core.AdBrixRm;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by RemittancePasswordActivity, because getPasswordActivity casts the host to that
 * type.
 */
public class RemittancePasswordFragment extends BaseFragment{

    LinearLayout passwordLayout;
    /**
     * Six dot indicators, one per PIN digit, recoloured by pwViewChange to show how many digits
     * have been typed.
     */
    ImageView pwImage1, pwImage2, pwImage3, pwImage4, pwImage5, pwImage6;
    TextView resetPwText;
    RelativeLayout resetLine;
    /**
     * Prompt text that switches between the first-entry string and the confirmation string as the
     * flow moves between the two passes.
     */
    private TextView passwordText;

    /**
     * Stays null until nfilterStart runs after the public key arrives, which is why onDestroy
     * checks it before closing.
     */
    private NFilter          nFilter = null;
    /**
     * Throws ClassCastException if the fragment is attached to any other activity type.
     */
    private RemittancePasswordActivity getPasswordActivity() {
        return (RemittancePasswordActivity)getActivity();
    }

    /**
     * Passing the bundle through setArguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static RemittancePasswordFragment newInstance(Bundle bundle) {
        RemittancePasswordFragment fragment = new RemittancePasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View v) {
        passwordText = v.findViewById(R.id.txt_password_text);
        passwordLayout = v.findViewById(R.id.ll_password_layout);
        pwImage1 = v.findViewById(R.id.img_pw1);
        pwImage2 = v.findViewById(R.id.img_pw2);
        pwImage3 = v.findViewById(R.id.img_pw3);
        pwImage4 = v.findViewById(R.id.img_pw4);
        pwImage5 = v.findViewById(R.id.img_pw5);
        pwImage6 = v.findViewById(R.id.img_pw6);
        resetPwText = v.findViewById(R.id.tv_reset_remi_pw);
        resetLine = v.findViewById(R.id.rl_reset_line);

    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_remi_checkpw, container, false);
        initView(v);
        // INVISIBLE hides the reset link and its line but keeps their layout space, so the rest of
        // the screen does not shift.
        resetPwText.setVisibility(View.INVISIBLE);
        resetLine.setVisibility(View.INVISIBLE);

        passwordText.setText(getString(R.string.str_tv_account_content47));

        // Clearing the stored first entry means a recreated view always starts again at the first
        // pass.
        encryptedPw = null;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getPasswordActivity().fragmentEventTracking(getPasswordActivity(), RemittancePasswordFragment.this);
        // onStart runs each time the fragment becomes visible, so the key is fetched and the
        // keypad set up again on every return; nfilterStart reuses an existing nFilter object
        // rather than creating another.
        onReqEccKey();
    }

    /**
     * Holds the encrypted first entry; null means the flow is waiting for the first entry,
     * non-null means it is waiting for the confirmation.
     */
    String encryptedPw = null;
    public void nFilterResult(NFilterTO nFilterTO) {
        // Only events from the field named "nfilter", the name given in nfilterStart, are handled.
        if (new String(nFilterTO.getFieldName()).equals("nfilter")) {
            // The dummy data's length equals the number of digits typed so far, so typing the
            // third digit gives length 3 and lights three dots.
            pwViewChange(nFilterTO.getDummyData().length());

            if (nFilterTO.getDummyData().length() == 6) {

                // all six digits entered: first entry is stored, second entry must match it
                HLog.d("hyt", "nfilter null 로 빠짐 ");

                // A stored first entry means this is the confirmation pass.
                if(encryptedPw != null && encryptedPw.length() > 0){
                    HLog.d("hyt","nFilterTO.getEncData() received");
                    // The check passes only when the two encrypted strings are equal as text.
                    if (encryptedPw.equals(nFilterTO.getEncData())) {
                        sendPassword(nFilterTO.getEncData());
                    } else {
                        // On mismatch the keypad, the dots, the stored entry and the prompt are
                        // all reset, so the user starts again from the first entry rather than
                        // retrying only the confirmation.
                        Toast.makeText(getPasswordActivity(), getString(R.string.str_tst_account_content59), Toast.LENGTH_SHORT).show();
                        nFilter.resetData();
                        pwViewChange(0);
                        encryptedPw = null;
                        passwordText.setText(getString(R.string.str_tv_account_content47));
                    }
                }else{
                    // The first entry is kept and the keypad cleared so the same six-digit input
                    // can be typed again for confirmation under the second prompt.
                    encryptedPw = nFilterTO.getEncData();
                    HLog.i("hyt","EN_PW stored");
                    nFilter.resetData();
                    pwViewChange(0);
                    passwordText.setText(getString(R.string.str_tv_account_content47_3));

                }

            }
        }
    }

    /**
     * Configures the keypad with the server's public key and shows it; called from onReqEccKey
     * only after a non-null key arrives.
     */
    public void nfilterStart(String publicKey) {
        HLog.d("hyt","nfilterStart ");
        if (nFilter == null) {
            nFilter = new NFilter(getPasswordActivity());
        }
        if (nFilter != null) {
            // Settings are applied before onViewNFilter opens the view, so they take effect for
            // this showing.
            nFilter.setNoPadding(true);
            nFilter.setPlainDataEnable(true);
            nFilter.registerReceiver();

            nFilter.setViewTopLayoutable(false);
            nFilter.setPublicKey(publicKey);
            // A keypad that is already showing is closed before it is reopened below.
            if (nFilter.isNFilterViewVisibility() == View.VISIBLE) {
                nFilter.nFilterClose(View.GONE);
            }

            nFilter.setFieldName("nfilter");
            // Every key press is routed to nFilterResult, which drives both the dot display and
            // the two-pass comparison.
            nFilter.setOnClickListener(new NFilterOnClickListener() {

                @Override
                public void onNFilterClick(NFilterTO nFilterTO) {
                    // Result function
                    nFilterResult(nFilterTO);
                }
            });
            nFilter.onViewNFilter(-2516352365369848050L);

        } else {

            Toast.makeText(getPasswordActivity(), "nFilter 에서 알수없는 오류가 발생하였습니다, 잠시후에 시도해주세요.", Toast.LENGTH_SHORT).show();
            getPasswordActivity().onBackPressed();
        }
    }

    /**
     * Wraps the encrypted PIN in a request and posts it for the current member sequence;
     * Server.send dispatches the call and reports the outcome through the listener.
     */
    private void sendPassword(String pw) {
        Req_bank_setpw req_bank_setpw = new Req_bank_setpw();
        req_bank_setpw.setPassword(pw);

        Call<Res> call  = RestClient.getService15(getContext(), getPasswordActivity().getApp()).setPin(getPasswordActivity().getApp().mBaseUser.getMember_seq(),req_bank_setpw);

        Server.send(getPasswordActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // On success, a completion event is logged to both analytics libraries, then the
                // user is told and moved on to biometric registration.
                AdBrixRm.AttrModel eventModel = new AdBrixRm.AttrModel();
                Adbrix.event(getPasswordActivity().getApp(), "ACC_COMPLETE", eventModel);
                AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                logger.logEvent("ACC_COMPLETE");
                Toast.makeText(getContext(),R.string.remittance_pw_complete,Toast.LENGTH_LONG).show();
                // The result is set before finish so the activity that launched the host receives
                // RESULT_OK.
                getPasswordActivity().setResult(Activity.RESULT_OK);
                Intent intent = new Intent(getContext(),BioRegActivity.class);
                // IS_PIN_REG tells BioRegActivity that it was opened straight after PIN
                // registration.
                intent.putExtra("IS_PIN_REG",true);
                startActivity(intent);
                getPasswordActivity().finish();
            }
        });

    }

    /**
     * type is the count of typed digits, from 0 to 6: the first type dots get the bright drawable
     * and the rest the dim one, so type 4 lights dots 1 to 4 and dims 5 and 6. Any other value
     * leaves the dots as they are.
     */
    public void pwViewChange(int type) {

        if (type == 0) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
        } else if (type == 1) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));

        } else if (type == 2) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
        } else if (type == 3) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
        } else if (type == 4) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
        } else if (type == 5) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
        } else if (type == 6) {
            pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
            pwImage6.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
        }
    }

    /**
     * Adds language and OS headers to the stored authorization map, then requests the public key
     * with those headers and the member sequence.
     */
    public void onReqEccKey() {

        // If building the headers throws, the stack trace is printed and the key request is still
        // sent with whatever headers are stored.
        try {
            Map<String, String> mapHeader = getApps().mBaseUser.getAuthorization();
            mapHeader.put("Accept-Language", HUtils.getLanguage(getActivity()));
            mapHeader.put("os", "aos");
            getApps().mBaseUser.setAuthorization(mapHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getUserService().onEccKey(getPasswordActivity().getApp().mBaseUser.getAuthorization(),getPasswordActivity().getApp().mBaseUser.getMember_seq()).enqueue(new Callback<Res_ecc_key>() {
            @Override
            public void onResponse(Call<Res_ecc_key> call, Response<Res_ecc_key> response) {
                // The response may arrive after the fragment has been detached; returning early
                // avoids touching a missing activity or its views.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Res_ecc_key res_ecc_key = response.body();
                    // If the key is null, nothing further happens and the keypad is not shown.
                    if (res_ecc_key.getPublic_key() != null) {
                        nfilterStart(res_ecc_key.getPublic_key());
                        splitPubKey = res_ecc_key.getPublic_key();
                    }
                } else {
                    // For a non-success status, the error body is parsed into a code that the
                    // shared error popup displays.
                    int res = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getPasswordActivity().mBaseActivity, "",  res);
                }
            }

            @Override
            public void onFailure(Call<Res_ecc_key> callKey, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Network-level failures show the same popup with code -1.
                HUtils.errorPopup(getPasswordActivity().mBaseActivity, "", -1);
            }
        });
    }

    /**
     * Keeps the most recent public key received from the server.
     */
    String splitPubKey = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // the keypad is only created once the key request has succeeded
        if (nFilter != null) {
            // Closing and clearing the keypad when the fragment is destroyed stops it from
            // outliving this screen.
            nFilter.nFilterClose(View.GONE);
            nFilter.nFilterClear();
        }
    }
}
