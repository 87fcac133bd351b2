/*
 * Shows the waiting screen that follows an ID-photo upload and decides where the user goes next,
 * based on the user object held by the application. The button always leaves for the main screen
 * and closes the certification activity. checkCerti looks at member type, contact verification
 * status and ID-photo status. It then opens passport registration, the main screen, or the
 * activity's photo-fail step, or it shows a toast while review is still pending.
 * isPassportRegistered decides between passport registration and the main screen once both
 * verifications are complete.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.widget.SlideAnimation;

public class FragCertiPhotoIng extends BaseFragment implements View.OnClickListener {
    private Button nextButton;

    /**
     * Casts the host, so this fragment assumes ActivityCertification; any other host throws
     * ClassCastException.
     */
    private ActivityCertification getCertiActivity() {
        return (ActivityCertification) getActivity();
    }

    public static FragCertiPhotoIng newInstance(Bundle bundle) {
        FragCertiPhotoIng fragment = new FragCertiPhotoIng();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true when the user holds a passport, or when the ID type is anything other than
     * ALIEN_REGISTRATION or DOMESTIC_RESIDENCE. So only those two ID types without a passport
     * still need registration. Example: type ALIEN_REGISTRATION with no passport gives false, so
     * checkCerti opens ActivityRegisterPassport.
     */
    private boolean isPassportRegistered() {
        boolean isRegistered = false;

        if(getCertiActivity().getApp().mBaseUser.isHavePassport()) {
            isRegistered = true;
        } else {
            if(!(getCertiActivity().getApp().mBaseUser.getUserIdType().equals("ALIEN_REGISTRATION")) && !(getCertiActivity().getApp().mBaseUser.getUserIdType().equals("DOMESTIC_RESIDENCE"))){
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    /**
     * Only the verified-contact check differs between the two branches: the phone status for
     * member types "2" and "PHONE", and the email status for every other type. The ID-photo
     * outcome is handled the same way in both.
     */
    public void checkCerti() {
        HLog.d("yck", "mBaseUser.getMemberType()_FragCergiPhotoIng : " + getCertiActivity().getApp().mBaseUser.getMember_type());

        // Example: member type "PHONE" with phone complete and photo complete moves on. The same
        // user with photo status ID_PHOTO_ACTIVATION_FAILED is sent to the fail screen. Any other
        // photo status only gets the pending toast.
        if ((getCertiActivity().getApp().mBaseUser.getMember_type().equals("2")) || (getCertiActivity().getApp().mBaseUser.getMember_type().equals("PHONE"))) {  //이메일&휴대폰인 경우
            if (getCertiActivity().getApp().mBaseUser.getPhone_status().equals("PHONE_ACTIVATION_COMPLETE") && getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_COMPLETE")) {
                if(!isPassportRegistered()) {
                    // On this branch the certification activity is not finished, so going back
                    // from passport registration returns here.
                    Intent i = new Intent(getActivity(), ActivityRegisterPassport.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Tags the launch with this screen's name under the "from" key.
                    i.putExtra("from", "FRAGCERTIPHOTOING");
                    startActivity(i);
                    SlideAnimation mSlideAnimation = new SlideAnimation(getActivity());
                    mSlideAnimation.OpenSlideActivityAnim2();
                } else {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                    // closes the activities above it. finish then removes the certification
                    // activity itself.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
            } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) { //본인인증 사진 확인 실패
                getCertiActivity().onShowCertiPhotoFail();
            } else {
                // Reached when verification is neither complete nor failed, meaning the review is
                // still pending.
                Toast.makeText(getActivity(), getString(R.string.str_tst_signup_authentication_content19_2), Toast.LENGTH_SHORT).show();
            }
        } else { //이메일인 경우
            if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE") && getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_COMPLETE")) {
                if(!isPassportRegistered()) {
                    // Same handling as the phone branch, reached after email verification instead.
                    Intent i = new Intent(getActivity(), ActivityRegisterPassport.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "FRAGCERTIPHOTOING");
                    startActivity(i);
                    SlideAnimation mSlideAnimation = new SlideAnimation(getActivity());
                    mSlideAnimation.OpenSlideActivityAnim2();
                } else {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
            } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) { //본인인증 사진 확인 실패
                getCertiActivity().onShowCertiPhotoFail();
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_tst_signup_authentication_content19_2), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(nextButton)) {
            // The button leaves for the main screen without checking any status, unlike
            // checkCerti.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_certi_photo_ing, container, false);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getCertiActivity().fragmentEventTracking(getCertiActivity(), this);
    }
}
