/*
 * Runs the email-verification step of the certification flow inside ActivityCertification and
 * shows the member's email from the app-wide mBaseUser. The next button fetches the certification
 * status from the server, copies the email and ID-photo statuses into mBaseUser, and checkCerti
 * then picks the next screen or a dialog from those values. The retry button asks the server to
 * resend the verification mail, and the contact text offers to dial a support number. mBaseUser is
 * the shared state: the status request writes it and checkCerti and onStart read it.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_certi_resendmail;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCertiEmailCerti extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static String mfromClass;

    /**
     * The same string is appended to the contact dialog text and used in the tel: URI, so changing
     * it changes both.
     */
    private String phoneNumber = "1500-0000";
    private TextView contactUsText;
    private TextView emailText;
    private Button nextButton;
    private Button retryButton;

    /**
     * The host must be an ActivityCertification or the cast throws; while the fragment is detached
     * getActivity() is null, so callers reached from network callbacks check for that first.
     */
    private ActivityCertification getCertiActivity() {
        return (ActivityCertification) getActivity();
    }

    /**
     * Sends the status request through Server.send, and only a response reaches checkCerti, so
     * routing always uses the freshest statuses the server returned.
     */
    private void requestCertiStatus() {
        Call<Res_certi_getstatus> call = RestClient.getService15(getContext(), getCertiActivity().getApp()).onGetCertiStatus(getCertiActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getCertiActivity(), call, new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                // The response can arrive after the fragment has left its activity; returning here
                // keeps getCertiActivity() from being dereferenced as null.
                if (getActivity() == null) {
                    return;
                }
                HLog.w("hyt", "onReqGetStatus isSuccessful");
                Res_certi_getstatus mRes_certi_getstatus = response.body();
                HLog.d("hyt", "mRes_certi_getstatus.getEmailStatus() : " + mRes_certi_getstatus.getEmailStatus() + " mRes_certi_getstatus.getIdPhotoStatus() : " + mRes_certi_getstatus.getIdPhotoStatus());
                // A null or empty status from the server keeps the previously stored value instead
                // of blanking it.
                if (mRes_certi_getstatus.getEmailStatus() != null && mRes_certi_getstatus.getEmailStatus().length() > 0) {
                    getCertiActivity().getApp().mBaseUser.setEmail_status(mRes_certi_getstatus.getEmailStatus());
                }
                if (mRes_certi_getstatus.getIdPhotoStatus() != null && mRes_certi_getstatus.getIdPhotoStatus().length() > 0) {
                    getCertiActivity().getApp().mBaseUser.setId_photo_status(mRes_certi_getstatus.getIdPhotoStatus());
                }

                // Must run after both setters so the routing sees the updated email status.
                checkCerti();
            }

            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {

            }
        });
    }

    /**
     * Shows the loading animation first; every callback path, including the detached-activity
     * returns, hides it again.
     */
    private void resendCertiMail() {
        HUtils.ShowLoadingAnimation(getActivity());
        try {
            // Adds the language and os headers to the stored authorization map and writes it back;
            // any exception is only printed, so the request is still sent with whatever headers
            // the map holds.
            Map<String, String> mAuthorization = getApps().mBaseUser.getAuthorization();

            mAuthorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            mAuthorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(mAuthorization);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Req_certi_resendmail mReq_certi_resendmail = new Req_certi_resendmail();
        mReq_certi_resendmail.setEmail(getCertiActivity().getApp().mBaseUser.getEmail());

        // The member sequence must be a decimal integer string, since Integer.parseInt runs on it
        // here while the status request above passes it as a string.
        Call<Res_bank_add> call = getUserService().onCertiResendMail(getCertiActivity().getApp().mBaseUser.getAuthorization(), Integer.parseInt(getCertiActivity().getApp().mBaseUser.getMember_seq()), mReq_certi_resendmail);
        HLog.w("hyt", "onReqResendMail req : " + call.request().url().toString());

        call.enqueue(new Callback<Res_bank_add>() {

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                if (getActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                if (response.isSuccessful()) {
                    HLog.w("hyt", "onReqResendMail isSuccessful");
                    getCertiActivity().showDialog("", getString(R.string.str_popup_content5), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                } else {
                    // The server's error body is turned into an error code, and errorPopup shows
                    // the matching message.
                    int error = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getCertiActivity().mBaseActivity, "", error);
                }

                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                if (getActivity() == null) {
                    HUtils.HideLoadingAnimation();
                    return;
                }
                // -1 is passed as the code when no HTTP response came back at all, such as a
                // network failure.
                HUtils.errorPopup(getCertiActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqResendMail onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }
        });

    }

    /**
     * Factory that attaches the bundle as fragment arguments, which Android keeps when it
     * recreates the fragment.
     */
    public static FragCertiEmailCerti newInstance(final Bundle b) {
        final FragCertiEmailCerti f = new FragCertiEmailCerti();
        f.setArguments(b);
        return f;
    }

    /**
     * The stored member type and email status are compared with equals on the stored value, so
     * they must be non-null when this runs; phone status must be non-null for member type "2".
     */
    public void checkCerti() {
        HLog.d("yck", "mBaseUser.getMemberType()_FragCertiEmailCerti : " + getCertiActivity().getApp().mBaseUser.getMember_type());

        // Member type "2" is judged only by phone status and never by email status; phone complete
        // leads to the ID-photo shooting screen, anything else to the content14 dialog.
        if (getCertiActivity().getApp().mBaseUser.getMember_type().equals("2")) {
            if (getCertiActivity().getApp().mBaseUser.getPhone_status().equals("PHONE_ACTIVATION_COMPLETE")) {
                // 신분증 사진 촬영 화면으로 이동
                getCertiActivity().onShowCertiPhotoIdShoot();
            } else { // PHONE 인증완료가 아닌경우
                getCertiActivity().showDialog("", getString(R.string.str_popup_content14), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }

                    @Override
                    public void btn2() {

                    }
                });
            }
        } else if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE")) { // EMAIL 인증완료
            getCertiActivity().onShowCertiPhotoIdShoot();
        } else if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_TIMEOUT")) {
            // A timed-out verification shows the content6 dialog, whose buttons do nothing, so the
            // user stays here and can use retry.
            getCertiActivity().showDialog("", getString(R.string.str_popup_content6), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
        } else {
            // Every other email status, such as one still pending, falls through to the same
            // dialog as an incomplete phone check.
            getCertiActivity().showDialog("", getString(R.string.str_popup_content14), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view with the stored references, so all three
        // views must be assigned in onCreateView before any click.
        if (v.equals(nextButton)) {
            // 다음 인증 단계 체크 분기 메소드 호출
            requestCertiStatus();
        } else if (v.equals(retryButton)) {
            // 인증 메일 재발송 API
            resendCertiMail();
        } else if (v.equals(contactUsText)) {
            getCertiActivity().showDialog("", getString(R.string.str_tv_signup_content31) + phoneNumber, getString(R.string.str_tv_signup_content32), getString(R.string.str_tv_signup_content33),
                    new IDialogOnClickListener() {

                        @Override
                        public void btn1() {// 전화걸기
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void btn2() {// 닫기

                        }
                    });
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Binds the views and registers this fragment as their click listener; the email shown is
        // the one mBaseUser holds when the view is created.
        View view = inflater.inflate(R.layout.frag_signon_email_certi, container, false);
        HLog.d("yck", "FragCertiEmailCerti");
        contactUsText = (TextView) view.findViewById(R.id.tv_email_verrification_contactus);
        emailText = view.findViewById(R.id.tv_member_email);

        emailText.setText(getCertiActivity().getApp().mBaseUser.getEmail());

        nextButton = (Button) view.findViewById(R.id.btn_next);
        retryButton = (Button) view.findViewById(R.id.btn_certi_retry);

        contactUsText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.d("hyt", "FragCertiEmailCerti onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment from another screen is tracked again.
        getCertiActivity().fragmentEventTracking(getCertiActivity(),this);

        HLog.d("hyt", "FragCertiEmailCerti onStart");

        // 이메일 인증 시간 초과 상태이면 팝업 출력
        if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_TIMEOUT")) {
            // Shown on each onStart while the stored status is timed out, so the popup returns
            // every time the fragment comes back into view.
            getCertiActivity().showDialog("", getString(R.string.str_popup_content6), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
        }
    }
}
