/*
 * Collects a new 6-digit password twice on an NFilter keypad, compares the two entries, and sends
 * the agreed value to the reset-update endpoint. On success the whole host activity is closed. The
 * flow keeps its state on the host ActivityResetRemiPw: ECC_KEY holds the public key fetched from
 * the server, and EN_PW holds the first entry's encrypted data. onCreateView clears both fields.
 * onStart then fetches the key, and the key response opens the keypad. Every keypad event goes to
 * nFilterResult, which updates the six dot images and, at six digits, either stores the first
 * entry or checks the second one against it.
 */
package com.mideto.remittance.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Req_resetremipw_updatepw;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_ecc_key;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragResetRemiPwUpdate extends BaseFragment {

    private RelativeLayout rlResetLine;
    private TextView tvResetRemiPw;

    /**
     * Six dot images, one per digit, that pwViewChange lights according to how many digits have
     * been typed.
     */
    private ImageView imgPw1, imgPw2, imgPw3, imgPw4, imgPw5, imgPw6;
    private TextView tvPasswordText;
    /**
     * The keypad is created on the first key response that carries a public key. Later starts
     * reuse it, and onDestroy closes and clears it.
     */
    private NFilter nFilter = null;

    public static FragResetRemiPwUpdate newInstance(Bundle data) {
        FragResetRemiPwUpdate f = new FragResetRemiPwUpdate();
        f.setArguments(data);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking is reported here, and a fresh key is requested on every start, so returning to
        // this screen reopens the keypad with a new key.
        getResetActivity().fragmentEventTracking(getActivity(), this);
        onReqEccKey();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_remi_checkpw, container, false);

        tvResetRemiPw = (TextView) view.findViewById(R.id.tv_reset_remi_pw);
        // This layout is shared with a password-check screen. Its reset link text and line are
        // hidden here because this flow does not use them.
        tvResetRemiPw.setVisibility(View.INVISIBLE);

        imgPw1 = (ImageView) view.findViewById(R.id.img_pw1);
        imgPw2 = (ImageView) view.findViewById(R.id.img_pw2);
        imgPw3 = (ImageView) view.findViewById(R.id.img_pw3);
        imgPw4 = (ImageView) view.findViewById(R.id.img_pw4);
        imgPw5 = (ImageView) view.findViewById(R.id.img_pw5);
        imgPw6 = (ImageView) view.findViewById(R.id.img_pw6);

        tvPasswordText = (TextView) view.findViewById(R.id.txt_password_text);

        tvResetRemiPw = (TextView) view.findViewById(R.id.tv_reset_remi_pw);
        tvResetRemiPw.setVisibility(View.INVISIBLE);

        rlResetLine = (RelativeLayout) view.findViewById(R.id.rl_reset_line);
        rlResetLine.setVisibility(View.INVISIBLE);

        // Clearing both fields makes a newly built view start at the first entry, so an old first
        // entry is never compared against a new one.
        getResetActivity().EN_PW = null;
        getResetActivity().ECC_KEY = null;
        tvPasswordText.setText(getString(R.string.str_tv_account_content47));
        return view;
    }

    private ActivityResetRemiPw getResetActivity() {
        return (ActivityResetRemiPw) getActivity();
    }

    /**
     * Fetches the public key for the current member, and on success opens the keypad with it.
     */
    public void onReqEccKey() {

        try{
            Map<String, String> tempAuthoriztion = getApps().mBaseUser.getAuthorization();
            tempAuthoriztion.put("Accept-Language", HUtils.getLanguage(getActivity()));
            tempAuthoriztion.put("os","aos");
            getApps().mBaseUser.setAuthorization(tempAuthoriztion);
        }catch (Exception e){
            e.printStackTrace();
        }

        Call<Res_ecc_key> resCall = getUserService().onEccKey(getResetActivity().getApp().mBaseUser.getAuthorization(),
                getResetActivity().getApp().mBaseUser.getMember_seq());

        resCall.enqueue(new Callback<Res_ecc_key>() {
            @Override
            public void onFailure(Call<Res_ecc_key> call, Throwable t) {
                // Callbacks can arrive after the fragment has been detached. Returning early
                // avoids casting a null activity in getResetActivity.
                if (getActivity() == null) {
                    return;
                }
                HUtils.errorPopup(getResetActivity().mBaseActivity, "", -1);
            }

            @Override
            public void onResponse(Call<Res_ecc_key> call, Response<Res_ecc_key> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Res_ecc_key tempKeyData = response.body();
                    // The keypad opens only when the response has a public key. A success without
                    // one leaves the screen with no keypad and no message.
                    if (tempKeyData.getPublic_key() != null) {
                        nfilterStart(tempKeyData.getPublic_key());
                        getResetActivity().ECC_KEY = tempKeyData.getPublic_key();
                    }
                } else {
                    int tempErrorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getResetActivity().mBaseActivity, "", tempErrorCode);
                }
            }
        });
    }

    public void nfilterStart(String publickey) {
        HLog.d("hyt", "nfilterStart ");

        // Creating the keypad only once means repeated starts reconfigure the same instance
        // instead of building new ones.
        if (nFilter == null) {
            nFilter = new NFilter(getActivity());
        }
        if (nFilter != null) {
            nFilter.setNoPadding(true);
            nFilter.setPlainDataEnable(true);
            nFilter.registerReceiver();
            nFilter.setViewTopLayoutable(false);

            // The key from the server is given to the keypad before it is shown, so the entries it
            // reports are tied to that key.
            nFilter.setPublicKey(publickey);

            // Depending on the keypad's reported view state, it is closed before the listener is
            // set and the view is shown again.
            if (nFilter.isNFilterViewVisibility() == 0) {
                nFilter.nFilterClose(8);
            }
            // field name set.
            nFilter.setFieldName("nfilter");
            //  callback listener 설정
            nFilter.setOnClickListener(new NFilterOnClickListener() {
                @Override
                public void onNFilterClick(NFilterTO nFilterTO) {
                    // Each key press delivers a transfer object here, carrying the typed data and
                    // its encrypted form.
                    nFilterResult(nFilterTO);
                }
            });
            nFilter.onViewNFilter(-2516352365369848050L);
        } else {
            Toast.makeText(getActivity(), "nFilter 에서 알수없는 오류가 발생하였습니다, 잠시후에 시도해주세요.", Toast.LENGTH_SHORT).show();
            getResetActivity().onBackPressed();
        }
    }

    /**
     * Lights the first tempCount dots with point_ffffff and dims the rest with point_66ffffff. For
     * example, 3 lights dots 1 to 3 and dims dots 4 to 6. Values outside 0 to 6 leave the dots
     * unchanged.
     */
    public void pwViewChange(int tempCount) {
        switch (tempCount) {
            case 0:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 1:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 2:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 3:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 4:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 5:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_66ffffff));
                break;
            case 6:
                imgPw1.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw2.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw3.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw4.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw5.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                imgPw6.setBackground(getResources().getDrawable(R.drawable.point_ffffff));
                break;
        }
    }

    public void nFilterResult(NFilterTO nFilterTO) {
        String tempData;

        // Events for any other field name are ignored.
        if (new String(nFilterTO.getFieldName()).equals("nfilter")) {
            // The dummy data is only used for its length, which is the number of digits typed so
            // far.
            tempData = nFilterTO.getDummyData();

            pwViewChange(tempData.length());
            // Nothing is decided until exactly six digits have been entered.
            if (nFilterTO.getDummyData().length() == 6) { // 6자리 입력이 끝나면 처리
                // A non-empty EN_PW means the first entry is already stored, so this entry is the
                // confirmation.
                if (getResetActivity().EN_PW != null && getResetActivity().EN_PW.length() > 0) { // 1차셋팅이 잘 되었다면 2차 데이터 비교를 실행한다.
                    HLog.d("hyt", "nFilterTO.getEncData() received");
                    // The two entries are matched by comparing their encrypted strings. On a
                    // match, the encrypted value is what is sent to the server.
                    if (getResetActivity().EN_PW.equals(nFilterTO.getEncData())) {
                        requestPasswordUpdate(nFilterTO.getEncData());
                    } else {
                        // A mismatch resets to the first-entry state: the keypad data, the dots
                        // and EN_PW are cleared, and the first prompt is shown again.
                        Toast.makeText(getActivity(), getString(R.string.str_tst_account_content59), Toast.LENGTH_SHORT).show();
                        nFilter.resetData();
                        pwViewChange(0);
                        getResetActivity().EN_PW = null;
                        tvPasswordText.setText(getString(R.string.str_tv_account_content47));
                    }
                } else {
                    // The first entry is stored and the keypad is emptied for the confirmation.
                    // The prompt switches to the confirmation text.
                    getResetActivity().EN_PW = nFilterTO.getEncData();
                    HLog.d("hyt", "getPActivity().EN_PW set");
                    nFilter.resetData();
                    pwViewChange(0);
                    tvPasswordText.setText(getString(R.string.str_tv_account_content47_3));
                }
            }
        }
    }

    /**
     * Sends the encrypted password in the request body, with the member seq passed as a separate
     * call argument.
     */
    private void requestPasswordUpdate(String pw) {
        HUtils.ShowLoadingAnimation(getActivity());

        try{
            Map<String, String> tempAuthoriztion = getApps().mBaseUser.getAuthorization();
            tempAuthoriztion.put("Accept-Language", HUtils.getLanguage(getActivity()));
            tempAuthoriztion.put("os","aos");
            getApps().mBaseUser.setAuthorization(tempAuthoriztion);
        }catch (Exception e){
            e.printStackTrace();
        }

        Req_resetremipw_updatepw tempReq = new Req_resetremipw_updatepw();
        tempReq.setPassword(pw);

        Call<Res_bank_add> resCall = getUserService().onResetRemiPwUpdate(getResetActivity().getApp().mBaseUser.getAuthorization(),
                getResetActivity().getApp().mBaseUser.getMember_seq(), tempReq);

        HLog.w("hyt", "onReqRemiPwUpdate req : " + resCall.request().url().toString());

        resCall.enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                HUtils.errorPopup(getResetActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqBankCheckPw onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                // On success a fixed toast is shown and the host activity is finished, which ends
                // the reset flow instead of returning to earlier steps.
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "계좌 비밀번호 변경 완료" , Toast.LENGTH_SHORT).show();
                    getResetActivity().finish();

                } else {
                    // HTTP errors go through the shared error-code parser, while transport
                    // failures above use -1. Either way the loading animation is hidden.
                    int tempErrorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getResetActivity().mBaseActivity, "", tempErrorCode);
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closing and clearing the keypad when the fragment is destroyed releases it along with
        // its entered data.
        super.onDestroy();
        // nFilter is only created once the ECC key request succeeds
        if (nFilter != null) {
            nFilter.nFilterClose(8);
            nFilter.nFilterClear();
        }
    }
}
