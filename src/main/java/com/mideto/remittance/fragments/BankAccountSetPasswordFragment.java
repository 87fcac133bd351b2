/*
 * Collects a six-digit account password on a secure keypad and sends it, encrypted, to the server
 * for the bank account chosen in the host ActivityAccount. On start it asks the server for a
 * public key and opens the keypad with it. Each keypress comes back to nFilterResult, which
 * redraws six dot images and acts once six digits are entered. For an account in CONFIRM_PASSWORD
 * the entry goes straight to the confirm request. Otherwise the first entry is parked in the
 * activity's EN_PW and a second, matching entry is sent to the set-password request. Both success
 * paths store the server's account sequence and open the activity's open-platform intro screen.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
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
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_bank_confrimpw;
import com.mideto.remittance.network.model.Req_bank_setpw;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_bank_setpw;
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
 * Must be hosted by ActivityAccount: it reads mSelectedBankAccount and reads and writes EN_PW and
 * ECC_KEY there, so entry state lives on the activity rather than in this fragment.
 */
public class BankAccountSetPasswordFragment extends BaseFragment {
    private TextView passwordText;
    LinearLayout passwordLayout;
    ImageView pwImage1, pwImage2, pwImage3, pwImage4, pwImage5, pwImage6;
    TextView resetPwText;
    RelativeLayout resetLine;
    /**
     * Created on the first nfilterStart call and reused by later calls on the same fragment;
     * onDestroy closes and clears it.
     */
    private NFilter nFilter = null;
    /**
     * Returns null once the fragment is detached, because getActivity does and the cast keeps
     * null; the network callbacks test for this before touching activity state.
     */
    private ActivityAccount getAccountActivity() {
        ActivityAccount activity = (ActivityAccount) getActivity();
        return activity;
    }

    /**
     * Confirms a password for an account already in CONFIRM_PASSWORD, sending the member sequence,
     * the encrypted entry and the selected account's sequence as the estimate account. The loading
     * animation shown here is hidden again on every callback branch, including the detached case.
     */
    private void requestConfirmPassword(String mEncData) {
        HUtils.ShowLoadingAnimation(getActivity());
        Req_bank_confrimpw _param = new Req_bank_confrimpw();
        _param.setMember_seq(getAccountActivity().getApp().mBaseUser.getMember_seq());
        _param.setPassword(mEncData);
        _param.setEstimate_account_seq(getAccountActivity().mSelectedBankAccount.getAccountSeq());
        // Adds language and OS headers to the stored authorization map and writes the map back, so
        // the call below reads them through getAuthorization; an exception here is only logged and
        // the request is still sent.
        try {
            Map<String, String> headerMap = getApps().mBaseUser.getAuthorization();
            headerMap.put("Accept-Language", HUtils.getLanguage(getActivity()));
            headerMap.put("os", "aos");
            getApps().mBaseUser.setAuthorization(headerMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<Res_bank_add> onReqBankCheckPw = getUserService().onAccountBankConfirmPwV2(getAccountActivity().getApp().mBaseUser.getAuthorization(), _param);
        HLog.w("devlog", "onReqBankCheckPw req : " + onReqBankCheckPw.request().url().toString());
        onReqBankCheckPw.enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                // The reply can arrive after the user has left the screen; then only the loading
                // animation is cleared and nothing else is touched.
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                if (response.isSuccessful()) {

                    AdBrixRm.AttrModel attr = new AdBrixRm.AttrModel();
                    attr.setAttrs("bank_name", getAccountActivity().mSelectedBankAccount.getBankNameKor());
                    Adbrix.event(getAccountActivity().getApp(), "ACC_COMPLETE", attr);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                    logger.logEvent("ACC_COMPLETE");

                    // Replaces the account's sequence with the one the server returned before the
                    // intro screen opens; the last flag is false here and true on the set-password
                    // path.
                    getAccountActivity().mSelectedBankAccount.setAccountSeq(response.body().getAccount_seq());
                    getAccountActivity().onShowOpenPlatformIntro("BankAccountSetPasswordFragment", false, false);
                }

                else {
                    // A non-2xx reply is parsed into a numeric error code, which chooses the popup
                    // text.
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getAccountActivity().mBaseActivity, "", errorCode);

                    HLog.d("devlog", "ErrorCode : " + errorCode);
                }


                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                if (getAccountActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                // A transport failure has no server code, so the popup gets -1.
                HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
                HLog.w("REMITAPP", "onReqBankCheckPw onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();

            }
        });
    }

    /**
     * Registers a new password after two entries have matched, passing the member sequence as its
     * own argument and the account sequence as registering_account_seq. It goes through
     * Server.sendCore, and the failure callback does nothing.
     */
    private void requestSetPassword(final String mEncData) {
        final Req_bank_setpw _param = new Req_bank_setpw();
        _param.setPassword(mEncData);
        _param.setRegistering_account_seq(getAccountActivity().mSelectedBankAccount.getAccountSeq());
        final Call<Res_bank_setpw> onReqBankSetPw = RestClient.getService(getContext(), getAccountActivity().getApp()).onAccountBankSetPwV2(getAccountActivity().getApp().mBaseUser.getMember_seq(), _param);
        Server.sendCore(getAccountActivity(), onReqBankSetPw, new CallbackListener<Res_bank_setpw>() {
            @Override
            public void onResponse(Call<Res_bank_setpw> call, Response<Res_bank_setpw> response) {
                AdBrixRm.AttrModel attr = new AdBrixRm.AttrModel();
                attr.setAttrs("bank_name", getAccountActivity().mSelectedBankAccount.getBankNameKor());
                Adbrix.event(getAccountActivity().getApp(), "ACC_COMPLETE", attr);
                AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                logger.logEvent("ACC_COMPLETE");

                // As on the confirm path, the server's sequence replaces the local one; the final
                // true flag passed on is what sets this path apart.
                getAccountActivity().mSelectedBankAccount.setAccountSeq(response.body().getAccount_seq());
                getAccountActivity().onShowOpenPlatformIntro("BankAccountSetPasswordFragment", false, true);

            }

            @Override
            public void onFailure(Call<Res_bank_setpw> call, Response<Res_bank_setpw> response) {

            }
        });
    }

    /**
     * Binds the prompt text, the six dot images that show how many digits have been entered, and
     * the reset link views that onCreateView hides.
     */
    private void initView(View view) {
        passwordText = (TextView) view.findViewById(R.id.txt_password_text);
        passwordLayout = (LinearLayout) view.findViewById(R.id.ll_password_layout);
        pwImage1 = (ImageView) view.findViewById(R.id.img_pw1);
        pwImage2 = (ImageView) view.findViewById(R.id.img_pw2);
        pwImage3 = (ImageView) view.findViewById(R.id.img_pw3);
        pwImage4 = (ImageView) view.findViewById(R.id.img_pw4);
        pwImage5 = (ImageView) view.findViewById(R.id.img_pw5);
        pwImage6 = (ImageView) view.findViewById(R.id.img_pw6);

        resetPwText = (TextView) view.findViewById(R.id.tv_reset_remi_pw);
        resetLine = (RelativeLayout) view.findViewById(R.id.rl_reset_line);
    }

    public static BankAccountSetPasswordFragment newInstance(Bundle arguments) {
        BankAccountSetPasswordFragment fragment = new BankAccountSetPasswordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Configures and shows the secure keypad with the public key from onReqEccKey, so entries come
     * back encrypted with that key. Every keypress is routed to nFilterResult.
     */
    public void nfilterStart(String public_key) {
        HLog.d("devlog", "nfilterStart ");

        // Creating it only once lets each onStart reconfigure the same keypad instead of stacking
        // new ones.
        if(nFilter == null)
            nFilter = new com.melvivio.nfilter.NFilter(getAccountActivity());

        if(nFilter != null)
        {
            nFilter.setNoPadding(true);
            nFilter.setPlainDataEnable(true);
            nFilter.registerReceiver();

            nFilter.setViewTopLayoutable(false);
            nFilter.setPublicKey(public_key);
            // 키패드가 이미 보이는 상태면 먼저 닫음
            if(nFilter.isNFilterViewVisibility() == View.VISIBLE)
            {
                nFilter.nFilterClose(View.GONE);
            }

            // nFilterResult ignores results whose field name differs, so both places must keep the
            // same string.
            nFilter.setFieldName("nfilter");
            nFilter.setOnClickListener(new NFilterOnClickListener() {
                @Override
                public void onNFilterClick(NFilterTO nFilterTO) {
                    nFilterResult(nFilterTO);
                }
            });
            nFilter.onViewNFilter(-2516352365369848050L);
        }
        else
        {
            Toast.makeText(getAccountActivity(), "nFilter 에서 알수없는 오류가 발생하였습니다, 잠시후에 시도해주세요.",Toast.LENGTH_SHORT	).show();
            getAccountActivity().onBackPressed();
        }
    }


    /**
     * Runs on each keypress. The dummy data length is the digit count, from 0 to 6, and drives the
     * dots; nothing else happens until it is exactly 6. Example: the first six-digit pass, with
     * EN_PW null, stores the encrypted entry, clears the keypad and shows the re-enter prompt. The
     * second pass compares the two encrypted strings and either sends them or discards both and
     * returns to the first prompt.
     */
    public void nFilterResult(NFilterTO nFilterTO) {

        if (new String(nFilterTO.getFieldName()).equals("nfilter")) {
            pwViewChange(nFilterTO.getDummyData().length());

            if (nFilterTO.getDummyData().length() == 6) {
                // The status is null-checked here; only CONFIRM_PASSWORD skips the double-entry
                // step.
                if(getAccountActivity().mSelectedBankAccount.getStatus() != null && getAccountActivity().mSelectedBankAccount.getStatus().equals("CONFIRM_PASSWORD")) {
                    requestConfirmPassword(nFilterTO.getEncData());
                } else {
                    HLog.d("devlog","nfilter null 로 빠짐 ");
                    if ( getAccountActivity().EN_PW != null && getAccountActivity().EN_PW.length() > 0 ) {

                        HLog.d("devlog", "nFilterTO.getEncData() : " + nFilterTO.getEncData());

                        // Matching compares the encrypted strings, not digits, so it relies on
                        // equal digits under the same key giving equal encData.
                        if (getAccountActivity().EN_PW.equals(nFilterTO.getEncData())) {
                            requestSetPassword(nFilterTO.getEncData());
                        } else {
                            Toast.makeText(getAccountActivity(), getString(R.string.str_tst_account_content59), Toast.LENGTH_SHORT).show();
                            // On a mismatch the keypad buffer, the dots and the stored first entry
                            // are all cleared, so the user starts again from the first prompt.
                            nFilter.resetData();
                            pwViewChange(0);
                            getAccountActivity().EN_PW = null;
                            passwordText.setText(getString(R.string.str_tv_account_content47));
                        }

                    }
                    else {
                        // The first entry is kept on the activity, and the keypad is reset so the
                        // second entry starts from zero dots.
                        getAccountActivity().EN_PW = nFilterTO.getEncData();
                        HLog.i("devlog", "getPActivity().EN_PW : " + getAccountActivity().EN_PW);
                        nFilter.resetData();
                        pwViewChange(0);
                        passwordText.setText(getString(R.string.str_tv_account_content47_3));
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frag_remi_checkpw, container, false);
        initView(layout);

        resetPwText.setVisibility(View.INVISIBLE);
        resetLine.setVisibility(View.INVISIBLE);

        HLog.d("devlog","현제 계좌의 상태 onCreateview : "+ getAccountActivity().mSelectedBankAccount.getStatus());
        // The prompt follows the account status: SET_PASSWORD shows the first-entry text,
        // CONFIRM_PASSWORD its own text, and any other status the re-enter text.
        if (getAccountActivity().mSelectedBankAccount.getStatus().equals("SET_PASSWORD")) {
            passwordText.setText(getString(R.string.str_tv_account_content47));
        } else if (getAccountActivity().mSelectedBankAccount.getStatus().equals("CONFIRM_PASSWORD")) {
            passwordText.setText(getString(R.string.str_tv_account_content47_2));
        } else {
            passwordText.setText(getString(R.string.str_tv_account_content47_3));
        }
        // Each new view drops any earlier first entry and key, so a rebuilt screen never compares
        // a new entry against a stale one.
        getAccountActivity().EN_PW = null;
        getAccountActivity().ECC_KEY = null;


        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keypad exists only if nfilterStart ran, hence the null test.
        if (nFilter != null) {
            nFilter.nFilterClose(View.GONE);
            nFilter.nFilterClear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fetches the server's public key for this member, then starts the keypad with it and stores
     * it in ECC_KEY. If a successful reply has no key, the keypad stays closed and no message is
     * shown; error replies and transport failures show a popup.
     */
    public void onReqEccKey() {
        try {
            Map<String, String> headerMap = getApps().mBaseUser.getAuthorization();
            headerMap.put("Accept-Language", HUtils.getLanguage(getActivity()));
            headerMap.put("os", "aos");
            getApps().mBaseUser.setAuthorization(headerMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<Res_ecc_key> onEccKey = getUserService().onEccKey(getAccountActivity().getApp().mBaseUser.getAuthorization(),getAccountActivity().getApp().mBaseUser.getMember_seq());
        onEccKey.enqueue(new Callback<Res_ecc_key>() {
            @Override
            public void onResponse(Call<Res_ecc_key> call, Response<Res_ecc_key> response) {
                if (getAccountActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Res_ecc_key _res = response.body();
                    if (_res.getPublic_key() != null) {
                        // nfilter 시작
                        nfilterStart(_res.getPublic_key());
                        getAccountActivity().ECC_KEY = _res.getPublic_key();
                    }
                }

                else {

                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getAccountActivity().mBaseActivity, "", errorCode);
                }

            }

            @Override
            public void onFailure(Call<Res_ecc_key> call, Throwable t) {
                if (getAccountActivity() == null) {
                    return;
                }
                HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        getAccountActivity().fragmentEventTracking(getAccountActivity(), this);

        // A fresh key is requested each time the fragment starts, so returning to the screen
        // reopens the keypad with a new key.
        onReqEccKey();
    }

    /**
     * Lights the first val dots with the solid drawable and dims the rest; values outside 0 to 6
     * match no case and leave the dots as they were. Example: val 3 lights images 1 to 3 and dims
     * 4 to 6.
     */
    public void pwViewChange(int val) {
        switch (val) {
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
