/*
 * Shows a six-digit PIN screen. It fetches a public key from the server, opens the NFilter keypad
 * with that key, and hands the encrypted PIN to the host EnterPinActivity once six characters are
 * entered. onCreateView builds the views and calls onReqEccKey. That call's response starts the
 * keypad through nfilterStart and also runs the biometric check, which either reveals the
 * registration row or, when the USE_BIO preference is on, authenticates and finishes the activity
 * with the credential. Each keypad press flows through nFilterResult to pwViewChange, which lights
 * one dot per entered character. The NFilter instance is shared state, created once and cleared in
 * onDestroy.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.BioListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Res_ecc_key;
import com.mideto.remittance.utils.BioUtil;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built through newInstance so the arguments bundle survives fragment recreation; that bundle
 * should carry the root value used by the reset link.
 */
public class EnterPinFragment extends BaseFragment {

    /**
     * Created lazily by nfilterStart and reused for every later key response; stays null until the
     * first public key arrives.
     */
    private NFilter nFilter = null;
    /**
     * Six progress dots, bound in initView and repainted by pwViewChange on each key press.
     */
    ImageView pwImage1;
    ImageView pwImage2;
    ImageView pwImage3;
    ImageView pwImage4;
    ImageView pwImage5;
    ImageView pwImage6;

    /**
     * Casts without checking, so this fragment must be hosted by an EnterPinActivity.
     */
    private EnterPinActivity getPinActivity() {
        return (EnterPinActivity) getActivity();
    }

    /**
     * Must run before the keypad can open, because pwViewChange writes to these views on every key
     * press.
     */
    private void initView(View view) {
        pwImage1 = view.findViewById(R.id.img_pw1);
        pwImage2 = view.findViewById(R.id.img_pw2);
        pwImage3 = view.findViewById(R.id.img_pw3);
        pwImage4 = view.findViewById(R.id.img_pw4);
        pwImage5 = view.findViewById(R.id.img_pw5);
        pwImage6 = view.findViewById(R.id.img_pw6);
    }

    private TextView resetPwView;

    public static EnterPinFragment newInstance(Bundle args) {
        EnterPinFragment fragment = new EnterPinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-runs the device biometric check. On failure it turns the USE_BIO preference off. On
     * success it requests a fresh key, which restarts the keypad and the biometric login attempt.
     */
    void checkBioAuth() {
        BioUtil.bioCheck(getContext(), getPinActivity().getApp().mBaseUser.getMember_seq(), new BioListener() {
            @Override
            public void fail(Intent intent) {
                HUtils.setBooleanPreferences(getContext(), "USE_BIO", false);
            }

            @Override
            public void success(String credential) {
                onReqEccKey();
            }
        });
    }


    /**
     * Called for every keypad press; the dummy data length is used as the count of characters
     * entered so far.
     */
    public void nFilterResult(NFilterTO encData) {

        // Only events for the field name set in nfilterStart are handled.
        if (new String(encData.getFieldName()).equals("nfilter")) {
            pwViewChange(encData.getDummyData().length());

            // At six characters the keypad is closed, and only the encrypted data, not the dummy
            // characters, is passed to the activity to complete the PIN step.
            if (encData.getDummyData().length() == 6) {
                nFilter.nFilterClose(View.GONE);
                HLog.d("hyt", "getEncData");

                getPinActivity().finishWithEncryptedPin(encData.getEncData());
            }
        }
    }

    /**
     * Configures and opens the keypad with the server's public key, so that key presses are
     * encrypted with it and reported back through nFilterResult.
     */
    public void nfilterStart(String publicKey) {
        HLog.d("hyt", "nfilterStart ");
        // A second call, for example after biometric registration, reuses the existing instance
        // instead of creating another.
        if (nFilter == null) {
            nFilter = new NFilter(getActivity());
            HLog.d("hyt", "nfilter  == null ");
        }
        if (nFilter != null) {
            HLog.d("hyt", "nfilter  != null ");
            nFilter.setNoPadding(true);
            nFilter.setPlainDataEnable(true);
            nFilter.registerReceiver();                 // nfilter input receiver 등록
            nFilter.setViewTopLayoutable(false);

            nFilter.setPublicKey(publicKey);          // publicKey 설정

            // Closing a keypad that is already showing lets it reopen from its initial state when
            // a new key arrives.
            if (nFilter.isNFilterViewVisibility() == View.VISIBLE) {
                nFilter.nFilterClose(View.GONE);
            }

            // This name must match the string checked in nFilterResult, or presses are ignored.
            nFilter.setFieldName("nfilter");                            // 이 필드에 데이터를 표시한다.

            nFilter.setOnClickListener(new NFilterOnClickListener() {
                @Override
                public void onNFilterClick(NFilterTO nFilterTO) {
                    HLog.d("hyt", "onNFilterClick");
                    nFilterResult(nFilterTO);
                }
            });


            nFilter.onViewNFilter(-2516352365369848050L);       // 보안키패드를 띄운다.
        } else {
            HLog.d("hyt", "nfilter  else ");
            Toast.makeText(getPinActivity(), "nFilter 에서 알수없는 오류가 발생하였습니다, 잠시후에 시도해주세요.", Toast.LENGTH_SHORT).show();
            getPinActivity().onBackPressed();
        }

    }

    /**
     * Any activity result, including the one from biometric registration launched with request
     * code 9876, triggers checkBioAuth; requestCode and resultCode are not examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        checkBioAuth();
    }

    private TextView passwordText;

    /**
     * Hidden until the biometric check fails, at which point it offers registration.
     */
    private LinearLayout bioLayout;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.frag_remi_checkpw, container, false); // remittance 비밀번호 입력 화면


        bioLayout = mFragmentView.findViewById(R.id.ll_bio);
        // Registration returns through onActivityResult, which re-checks biometrics.
        bioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BioRegActivity.class);
                startActivityForResult(intent, 9876);
            }
        });


        passwordText = mFragmentView.findViewById(R.id.txt_password_text);
        passwordText.setText(getString(R.string.str_tv_account_content47_3));
        resetPwView = mFragmentView.findViewById(R.id.tv_reset_remi_pw);
        resetPwView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getPinActivity(), ActivityResetRemiPw.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // getArguments() must be non-null here; its root value is forwarded to the reset
                // screen.
                intent.putExtra("root", getArguments().getString("root"));
                startActivity(intent);
            }
        });

        // Views are bound before the key request below, since its response can start the keypad
        // and repaint the dots.
        initView(mFragmentView);
        getPinActivity().fragmentEventTracking(getPinActivity(), this);
        onReqEccKey();

        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the keypad's stored input when the fragment is destroyed; nFilter is still null if
        // no key ever arrived.
        if (nFilter != null) {
            nFilter.nFilterClose(View.GONE);   // 보안키패드를 닫는다.
            nFilter.nFilterClear();                    // 저장된 데이터 제거한다.

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Requests the public key that drives both keypad encryption and the biometric path. Each call
     * restarts the keypad and re-runs the biometric check on success.
     */
    public void onReqEccKey() {

        try {
            // Language and platform headers are merged into the stored authorization map before
            // sending. Any exception in this step is ignored, so the request still goes out with
            // whatever header is stored.
            Map<String, String> header = getApps().mBaseUser.getAuthorization();
            header.put("Accept-Language", HUtils.getLanguage(getActivity()));
            header.put("os", "aos");

            getApps().mBaseUser.setAuthorization(header);

        } catch (Exception e) {

        }
        Call<Res_ecc_key> call = getUserService().onEccKey(getPinActivity().getApp().mBaseUser.getAuthorization(), getPinActivity().getApp().mBaseUser.getMember_seq());
        call.enqueue(new Callback<Res_ecc_key>() {
            @Override
            public void onResponse(Call<Res_ecc_key> call, final Response<Res_ecc_key> response) {
                // The response can arrive after the fragment detaches; returning early avoids
                // using a null activity.
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    final Res_ecc_key mRes_ecc_key = response.body();

                    // A successful response without a public key does nothing: the keypad stays
                    // closed and no error is shown.
                    if (mRes_ecc_key.getPublic_key() != null) {
                        HLog.d("hyt", "mRes_ecc_key.getPublic_key() : " + mRes_ecc_key.getPublic_key());
                        nfilterStart(mRes_ecc_key.getPublic_key());

                        HLog.d("KNE", "isBio_auth_yn = " + HUtils.getBooleanPreferences(getContext(), "USE_BIO", false));
                        // The biometric check runs only after the keypad has been opened, so PIN
                        // entry stays available whatever it decides.
                        BioUtil.bioCheck(getContext(), getPinActivity().getApp().mBaseUser.getMember_seq(), new BioListener() {
                            @Override
                            public void fail(Intent intent) {
                                // A failed check reveals the registration row instead of disabling
                                // USE_BIO; only checkBioAuth turns the preference off.
                                bioLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void success(String credential) {
                                // A device that passes the check still needs the USE_BIO
                                // preference on; otherwise the user continues on the keypad.
                                if (HUtils.getBooleanPreferences(getContext(), "USE_BIO", false)) {
                                    BioUtil.bioAuth(getContext(), getPinActivity().getApp().mBaseUser.getMember_seq(), new BioListener() {
                                        // A failed authentication leaves the open keypad as the
                                        // way forward.
                                        @Override
                                        public void fail(Intent intent) {
                                        }

                                        @Override
                                        public void success(String credtial) {
                                            getPinActivity().finishWithBio(credtial);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // Server errors are mapped to a code for the popup, while network failures
                    // below use -1.
                    int errCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getPinActivity().mBaseActivity, "", errCode);
                    HLog.d("yck", "Error_onReqEccKey");
                }
            }

            @Override
            public void onFailure(Call<Res_ecc_key> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                HUtils.errorPopup(getPinActivity().mBaseActivity, "", -1);
                HLog.d("hyt", "onFailure");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Lights the first _num dots with point_ffffff and leaves the rest as point_66ffffff. For
     * example, 3 fills images one to three and dims four to six, and 6 fills all of them.
     */
    public void pwViewChange(int _num) {

        // Values outside 0 to 6 match no case and leave the dots unchanged.
        switch (_num) {
            case 0:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 1:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 2:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 3:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 4:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 5:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 6:
                pwImage1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                pwImage6.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                break;
        }
    }
}
