/*
 * Shows the signed-in member's profile page and sends taps on its rows to other screens. Each time
 * the fragment resumes, it requests the member record from the server, and the response handler
 * passes it to applyMemberInfo. That method stores the record, fills the header (avatar, flag,
 * name, ID, phone, mail) and chooses between a service-registration card and an identity card. Two
 * status helpers set the identity card's passport and ID-photo badges. onCreateView must run
 * before any of this, because every helper writes to views bound there, and the stored record is
 * read again by onClick to prefill the nickname screen and to pick the registration screen.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.activities.IdentityActivity;
import com.mideto.remittance.activities.InviteFriendsActivity;
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.activities.MyInfoActivity;
import com.mideto.remittance.activities.NicknameActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.RemittanceConfirmationActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_member_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.widget.SlideAnimation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is the click listener for all nine tappable views itself, so onClick tells them
 * apart only by view id.
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout passportLayout;
    ImageView flagIcon;
    ImageView genderIcon;
    ImageView nicknameIcon;
    ImageView serviceRegisterInfoIcon;

    LinearLayout identityLayout;
    LinearLayout serviceRegisterLayout;
    TextView serviceRegisterStatusText;
    TextView identityStatusText;
    TextView passportStatusText;

    TextView nameText;
    TextView idText;
    TextView phoneIdText;
    TextView mailIdText;
    TextView phoneNumberText;
    TextView mailText;
    LinearLayout phoneLayout;
    LinearLayout mailLayout;
    TextView rejectReasonText;
    /**
     * Text that the reject-reason view carries from the layout, captured in onCreateView and
     * placed in front of the server's reject reason when one is shown.
     */
    private CharSequence rejectReasonPrefix;

    LinearLayout couponLockerLayout;
    LinearLayout inviteFriendsLayout;
    LinearLayout remittanceConfirmationLayout;

    LinearLayout kycLayout;
    TextView kycActivatedDateText;
    TextView kycActivateExpiredDateText;
    TextView kycRetryButton;
    TextView kycActivateRemindDayText;

    /**
     * Last record received from the server; it stays null until the first response, which is why
     * onClick ignores the nickname and service-register taps until then.
     */
    Res_member_info memberInfo;

    /**
     * The cast assumes the host is MyInfoActivity; any other host makes it throw
     * ClassCastException.
     */
    private MyInfoActivity getMyInfoActivity() {
        return (MyInfoActivity) getActivity();
    }

    /**
     * Maps the ID-photo status string to a badge on the identity card, and only for the completed
     * state also shows the KYC dates and the remittance-confirmation entry.
     */
    private void updateIdPhotoStatus(String idPhotoStatus) {
        // The identity row's tap is re-armed on every call because the completed state below
        // removes it, and a later refresh may bring a different state that needs it again.
        identityLayout.setOnClickListener(this);

        // Both sections start hidden so that they appear only when case 1 turns them on; every
        // other path, including a null status, leaves them hidden.
        remittanceConfirmationLayout.setVisibility(View.GONE);
        kycLayout.setVisibility(View.GONE);
        if (idPhotoStatus != null) {
            if (identityStatusText == null)  // fragment가 view로 표시될때만 업데이트 한다.
                return;

            // Strings not listed below keep -1 and reach the default branch, which hides the
            // badge.
            int status = -1;
            switch (idPhotoStatus) {
                case "ID_PHOTO_ACTIVATION_REQUIRED": status = 0; break;
                case "ID_PHOTO_ACTIVATION_COMPLETE": status = 1; break;
                case "ID_PHOTO_ACTIVATION_FAILED": status = 2; break;
                case "ID_PHOTO_ACTIVATION_ON": status = 3; break;
            }
            switch (status) {
                case 0:
                    identityStatusText.setText(R.string.str_tv_passport_status1);
                    identityStatusText.setBackgroundResource(R.drawable.passport_status1);
                    identityStatusText.setVisibility(View.VISIBLE);

                    rejectReasonText.setVisibility(View.GONE);
                    break;
                case 1:
                    // kyc 처리완료
                    identityLayout.setOnClickListener(null);

                    identityStatusText.setText(R.string.str_tv_passport_status2);
                    identityStatusText.setBackgroundResource(R.drawable.passport_status2);
                    identityStatusText.setVisibility(View.VISIBLE);

                    rejectReasonText.setVisibility(View.GONE);
                    remittanceConfirmationLayout.setVisibility(View.VISIBLE);
                    kycLayout.setVisibility(View.VISIBLE);
                    kycActivatedDateText.setText(memberInfo.getIdPhotoActivatedDate());
                    kycActivateExpiredDateText.setText(memberInfo.getIdPhotoActivateExpiredDate());
                    // Remaining days decide the reminder: 12 shows the first reminder string with
                    // 12, while 0 or -3 show the second string with 0 or 3 because the sign is
                    // flipped. A value of 45 makes the view INVISIBLE, so it keeps its space in
                    // the layout without text.
                    if (memberInfo.getIdPhotoActivateRemindDay() <= 30) {
                        kycActivateRemindDayText.setVisibility(View.VISIBLE);
                        if (memberInfo.getIdPhotoActivateRemindDay() > 0)
                            kycActivateRemindDayText.setText(getString(R.string.kyc_activate_remind_day, memberInfo.getIdPhotoActivateRemindDay()));
                        else
                            kycActivateRemindDayText.setText(getString(R.string.kyc_activate_remind_day2, memberInfo.getIdPhotoActivateRemindDay() * -1));
                    } else {
                        kycActivateRemindDayText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    identityStatusText.setText(R.string.str_tv_passport_status3);
                    identityStatusText.setBackgroundResource(R.drawable.passport_status3);
                    identityStatusText.setVisibility(View.VISIBLE);

                    // With a reason, show it with the prefix and return early so the shared hide
                    // at the end does not undo it; with an empty reason, fall through to that
                    // hide.
                    if (!HUtils.isEmptyString(memberInfo.getRejectedReason())) {
                        rejectReasonText.setVisibility(View.VISIBLE);
                        rejectReasonText.setText(rejectReasonPrefix + memberInfo.getRejectedReason());
                        return;
                    }
                    break;
                case 3:
                    identityStatusText.setText(R.string.str_tv_passport_status4);
                    identityStatusText.setBackgroundResource(R.drawable.passport_status4);
                    identityStatusText.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Unknown status hides the badge and returns, leaving the reject-reason view
                    // as it was.
                    identityStatusText.setVisibility(View.GONE);
                    return;
            }
        } else {
            // 신원인증상태가 없으면, 2차(kyc) 인증도 나올필요가 없다
            identityStatusText.setVisibility(View.GONE);
            // Returning here also skips the reject-reason hide below, so that view keeps its
            // previous state.
            return;
        }

        // Reached by cases 0, 1 and 3 and by case 2 without a reason; for case 3 and a reasonless
        // case 2 this is what hides an older reason.
        rejectReasonText.setVisibility(View.GONE);
    }

    /**
     * Sets the passport badge and shows the passport row for the five known statuses, each of
     * which returns at once; a null or unrecognised status falls through to hiding the row.
     */
    private void updatePassportStatus(String passportStatus) {
        if (passportStatus != null) {
            if (passportStatusText == null)  // fragment가 view로 표시될때만 업데이트 한다.
                return;

            int status = -1;
            switch (passportStatus) {
                case "PASSPORT_EXPIRED_DATE_REQUIRED":
                    status = 0;
                    break;
                case "PASSPORT_ACTIVATION_REQUIRED":
                    status = 1;
                    break;
                case "PASSPORT_ACTIVATION_COMPLETE":
                    status = 2;
                    break;
                case "PASSPORT_ACTIVATION_REJECT":
                    status = 3;
                    break;
                case "PASSPORT_ACTIVATION_ON":
                    status = 4;
                    break;
            }
            switch (status) {
                // The expiry-date requirement and the activation requirement share the first badge
                // text and style.
                case 0:
                case 1:
                    passportStatusText.setText(R.string.str_tv_passport_status1);
                    passportStatusText.setBackgroundResource(R.drawable.passport_status1);
                    passportStatusText.setVisibility(View.VISIBLE);
                    passportLayout.setVisibility(View.VISIBLE);
                    return;
                case 2:
                    passportStatusText.setText(R.string.str_tv_passport_status2);
                    passportStatusText.setBackgroundResource(R.drawable.passport_status2);
                    passportStatusText.setVisibility(View.VISIBLE);
                    passportLayout.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    passportStatusText.setText(R.string.str_tv_passport_status3);
                    passportStatusText.setBackgroundResource(R.drawable.passport_status3);
                    passportStatusText.setVisibility(View.VISIBLE);
                    passportLayout.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    passportStatusText.setText(R.string.str_tv_passport_status4);
                    passportStatusText.setBackgroundResource(R.drawable.passport_status4);
                    passportStatusText.setVisibility(View.VISIBLE);
                    passportLayout.setVisibility(View.VISIBLE);
                    return;
                default:
            }
        }
        // Only null or unmapped statuses get here, since every mapped case returns above.
        passportLayout.setVisibility(View.GONE);
    }

    /**
     * An empty or missing ID type gets the not-registered text with the first badge style; any ID
     * type gets the registered text with the fourth badge style.
     */
    private void updateServiceRegisterStatus(String idType) {
        if (HUtils.isEmptyString(idType)) {
            serviceRegisterStatusText.setText(R.string.service_register_status0);
            serviceRegisterStatusText.setBackgroundResource(R.drawable.passport_status1);
        } else {
            serviceRegisterStatusText.setText(R.string.service_register_status1);
            serviceRegisterStatusText.setBackgroundResource(R.drawable.passport_status4);
        }
        serviceRegisterStatusText.setVisibility(View.VISIBLE);
    }

    public static MyInfoFragment newInstance(Bundle aArguments) {
        MyInfoFragment fragment = new MyInfoFragment();
        fragment.setArguments(aArguments);
        return fragment;
    }

    /**
     * Fetches the member record for the app user's member sequence. onFailure does nothing here,
     * so a failed request leaves the page showing whatever it showed before.
     */
    void requestMemberInfo() {
        Call<Res_member_info> call = RestClient.getService15(getContext(), getMyInfoActivity().getApp()).getMemberInfo(getMyInfoActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getMyInfoActivity(), call, new CallbackListener<Res_member_info>() {
            @Override
            public void onFailure(Call<Res_member_info> call, Response<Res_member_info> response) {
            }

            @Override
            public void onResponse(Call<Res_member_info> call, Response<Res_member_info> response) {
                applyMemberInfo(response.body());
            }
        });
    }

    /**
     * Stores the record for onClick and redraws the whole page from it; it must run after
     * onCreateView because it writes to the bound views.
     */
    void applyMemberInfo(Res_member_info memberInfo) {
        this.memberInfo = memberInfo;

        // Registration counts as not done when no ID type is set or the ID photo still needs
        // activation, and then only the registration card shows. For example, an ID type with
        // status ID_PHOTO_ACTIVATION_REQUIRED gives the registration card with the registered
        // label.
        if (HUtils.isEmptyString(memberInfo.getIdType()) || "ID_PHOTO_ACTIVATION_REQUIRED".equals(memberInfo.getIdPhotoStatus())) {
            // 서비스등록 안함
            updateServiceRegisterStatus(memberInfo.getIdType());

            identityLayout.setVisibility(View.GONE);
            serviceRegisterLayout.setVisibility(View.VISIBLE);
            passportLayout.setVisibility(View.GONE);
        } else {
            // 서비스등록 완료
            updatePassportStatus(memberInfo.getPassportStatus());
            updateIdPhotoStatus(memberInfo.getIdPhotoStatus());

            // The identity card replaces the registration card; the passport row's visibility was
            // already decided by updatePassportStatus just above.
            identityLayout.setVisibility(View.VISIBLE);
            serviceRegisterLayout.setVisibility(View.GONE);
        }

        // Any gender other than the exact string FEMALE, including null, gets the men's avatar.
        genderIcon.setBackgroundResource("FEMALE".equals(memberInfo.getGender()) ? R.drawable.avatars_women : R.drawable.avatars_men);

        // This method only ever makes the flag visible; an empty nationality code leaves the flag
        // as the layout or an earlier call left it.
        if (!HUtils.isEmptyString(memberInfo.getMemberNationalityCode())) {
            flagIcon.setVisibility(View.VISIBLE);
            flagIcon.setBackgroundResource(HUtils.getFlag(getContext(), memberInfo.getMemberNationalityCode()));
        }

        // Phone and mail rows below follow the same rule: hidden when their value is empty,
        // otherwise shown with the value.
        nameText.setText(HUtils.isEmptyString(memberInfo.getFullName()) ? "" : memberInfo.getFullName());
        if (HUtils.isEmptyString(memberInfo.getPhoneNumber())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneNumberText.setText(memberInfo.getPhoneNumber());
        }
        if (HUtils.isEmptyString(memberInfo.getEmail())) {
            mailLayout.setVisibility(View.GONE);
        } else {
            mailLayout.setVisibility(View.VISIBLE);
            mailText.setText(memberInfo.getEmail());
        }

        // The ID line follows the login type: PHONE shows the phone number as the ID, and any
        // other type, including null, shows the email.
        if ("PHONE".equals(memberInfo.getMemberType())) {
            phoneIdText.setVisibility(View.VISIBLE);
            mailIdText.setVisibility(View.GONE);
            idText.setText(getString(R.string.id, memberInfo.getPhoneNumber()));
        } else {
            phoneIdText.setVisibility(View.GONE);
            mailIdText.setVisibility(View.VISIBLE);
            idText.setText(getString(R.string.id, memberInfo.getEmail()));
        }
    }

    /**
     * Most rows build an intent that is started after the switch. The passport and
     * service-register rows start their screen inside the switch and return so they can add the
     * slide animation. The info icon only opens a popup.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.service_register_info:
                PopupDialog.show_service_register_info(getActivity());
                break;
            case R.id.remittance_confirmation:
                intent = new Intent(getContext(), RemittanceConfirmationActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target from the
                // back stack instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.invit_friends:
                intent = new Intent(getContext(), InviteFriendsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.coupon_locker:
                intent = new Intent(getContext(), CouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.nickname:
                // Without a record there is no name to pass, so the tap is ignored.
                if (memberInfo == null)
                    break;
                intent = new Intent(getContext(), NicknameActivity.class);
                // The current full name goes under the key "name", the same key NicknameFragment
                // reads from its arguments to prefill its field.
                intent.putExtra("name", memberInfo.getFullName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.identity:
                intent = new Intent(getActivity(), IdentityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.kyc_retry:
                intent = new Intent(getContext(), KYCRetryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.passport: {
                intent = new Intent(getActivity(), ActivityRegisterPassport.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                SlideAnimation animation = new SlideAnimation(getMyInfoActivity());
                animation.OpenSlideActivityAnim2();
                // Returning here skips the shared startActivity at the end, which would otherwise
                // launch the screen a second time.
                return;
            }
            case R.id.service_register:
                if (memberInfo == null)
                    break;
                // No ID type means service registration was never done, so the registration flow
                // opens; otherwise the photo registration screen opens.
                if (HUtils.isEmptyString(memberInfo.getIdType())) {
                    // 서비스 등록한적 없으므로, 서비스 등록 해야한다.
                    intent = new Intent(getActivity(), ServiceRegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                    SlideAnimation animation = new SlideAnimation(getMyInfoActivity());
                    animation.OpenSlideActivityAnim2();
                    return;
                } else {
                    intent = new Intent(getActivity(), PhotoRegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                    SlideAnimation animation = new SlideAnimation(getMyInfoActivity());
                    animation.OpenSlideActivityAnim2();
                    return;
                }
        }
        // intent stays null for the info popup and for the early breaks taken when no record is
        // loaded.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_info, container, false);

        remittanceConfirmationLayout = (LinearLayout) rootView.findViewById(R.id.remittance_confirmation);
        nicknameIcon = (ImageView) rootView.findViewById(R.id.nickname);
        serviceRegisterStatusText = (TextView) rootView.findViewById(R.id.service_register_status);
        identityStatusText = (TextView) rootView.findViewById(R.id.identity_status);
        identityLayout = (LinearLayout) rootView.findViewById(R.id.identity);
        serviceRegisterLayout = (LinearLayout) rootView.findViewById(R.id.service_register);
        serviceRegisterInfoIcon = (ImageView) rootView.findViewById(R.id.service_register_info);
        passportStatusText = (TextView) rootView.findViewById(R.id.passport_status);
        passportLayout = (RelativeLayout) rootView.findViewById(R.id.passport);
        couponLockerLayout = (LinearLayout) rootView.findViewById(R.id.coupon_locker);
        inviteFriendsLayout = (LinearLayout) rootView.findViewById(R.id.invit_friends);
        genderIcon = (ImageView) rootView.findViewById(R.id.gender);
        flagIcon = (ImageView) rootView.findViewById(R.id.flag);
        nameText = (TextView) rootView.findViewById(R.id.name);
        idText = (TextView) rootView.findViewById(R.id.id);
        phoneIdText = (TextView) rootView.findViewById(R.id.phone_id);
        phoneNumberText = (TextView) rootView.findViewById(R.id.phone_number);
        mailIdText = (TextView) rootView.findViewById(R.id.mail_id);
        mailText = (TextView) rootView.findViewById(R.id.mail);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_phone);
        mailLayout = (LinearLayout) rootView.findViewById(R.id.ll_mail);
        rejectReasonText = (TextView) rootView.findViewById(R.id.reject_reason);
        // Read right after binding, before any applyMemberInfo call, so the layout's own text and
        // not an earlier reason becomes the prefix.
        rejectReasonPrefix = rejectReasonText.getText();
        kycLayout = (LinearLayout) rootView.findViewById(R.id.kyc);
        kycRetryButton = (TextView) rootView.findViewById(R.id.kyc_retry);
        kycActivatedDateText = (TextView) rootView.findViewById(R.id.kyc_activated_date);
        kycActivateExpiredDateText = (TextView) rootView.findViewById(R.id.kyc_activate_expired_date);
        kycActivateRemindDayText = (TextView) rootView.findViewById(R.id.kyc_activate_remind_day);

        // The fragment itself handles all of these taps; the kyc retry button is only visible when
        // the kyc section is shown.
        identityLayout.setOnClickListener(this);
        serviceRegisterLayout.setOnClickListener(this);
        serviceRegisterInfoIcon.setOnClickListener(this);
        passportLayout.setOnClickListener(this);
        kycRetryButton.setOnClickListener(this);

        couponLockerLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);

        remittanceConfirmationLayout.setOnClickListener(this);
        nicknameIcon.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume redraws the page after the user returns from any screen
        // opened here, such as nickname or registration.
        requestMemberInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports this fragment to the host activity's event tracking each time it starts.
        getMyInfoActivity().fragmentEventTracking(getMyInfoActivity(), this);
    }
}
