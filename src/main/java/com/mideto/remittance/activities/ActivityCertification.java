/*
 * Shows the identity-verification step that fits the signed-in user's status, and sends back
 * navigation either up the fragment back stack or to the login screen. onCreate wires the toolbar
 * and calls checkCerti, which reads the member type and status strings of getApp().mBaseUser and
 * calls one onShow method. Each onShow method sets the authentication title and replaces the
 * fragment in rl_root_main with the same slide animations. Only onShowCertiGetPhoto adds to the
 * back stack, and onBackPressed uses the top entry's name as the title. With no entries, or with
 * an ID photo under review, onBackPressed opens ActivityLogIn.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragCertiEmailCerti;
import com.mideto.remittance.fragments.FragCertiGetPhoto;
import com.mideto.remittance.fragments.FragCertiPhotoFail;
import com.mideto.remittance.fragments.FragCertiPhotoIdShoot;
import com.mideto.remittance.fragments.FragCertiPhotoIng;
import com.mideto.remittance.utils.HLog;

public class ActivityCertification extends BaseActivity {

    /**
     * Assigned in onCreate, so onUpdateTitle, and every method that calls it, works only after
     * onCreate has run.
     */
    private TextView titleView;
    private ImageView imgBack;

    /**
     * Chooses the first screen from the user's status strings. In every branch the result depends
     * only on the ID photo status: "ID_PHOTO_ACTIVATION_ON" shows the review screen,
     * "ID_PHOTO_ACTIVATION_FAILED" shows the failure screen, and any other value, including
     * "ID_PHOTO_ACTIVATION_REQUIRED", shows the ID shooting screen. For example, a member type of
     * "PHONE" with an incomplete phone status and a photo status of "ID_PHOTO_ACTIVATION_FAILED"
     * reaches the final else branch and shows FragCertiPhotoFail.
     */
    public void checkCerti() {
        // Trimmed so that surrounding whitespace does not keep a type of "2" or "PHONE" out of the
        // phone branches.
        String join = getApp().mBaseUser.getMember_type().trim();
        HLog.i("yck", "mBaseUser.getPhoneStatus()_ActivityCertification : " + getApp().mBaseUser.getPhone_status());
        HLog.i("yck", "mBaseUser.getId_photo_status_ActivityCertification : " + getApp().mBaseUser.getId_photo_status());
        HLog.i("yck", "getApp().mBaseUser.getEmailStatus()_ActivityCertification : " + getApp().mBaseUser.getEmail_status());
        HLog.i("yck", "trim_getMember_type_ActivityCertification : " + join);
        // Member types other than "2" and "PHONE" are split on email status, and those two are
        // split on phone status.
        if (!join.equals("2") && !join.equals("PHONE")) {
            if (getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE")) {
                if (!getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
                    if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
                        onShowCertiPhotoIng();
                        return;
                    } else if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
                        onShowCertiPhotoFail();
                        return;
                    } else {
                        onShowCertiPhotoIdShoot();
                        return;
                    }
                }
                onShowCertiPhotoIdShoot();
                return;
            } else {
                if (!getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
                    if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
                        onShowCertiPhotoIng();
                        return;
                    } else if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
                        onShowCertiPhotoFail();
                        return;
                    } else {
                        onShowCertiPhotoIdShoot();
                        return;
                    }
                }
                onShowCertiPhotoIdShoot();
                return;
            }
        } else if (getApp().mBaseUser.getPhone_status().equals("PHONE_ACTIVATION_COMPLETE")) {
            HLog.i("hyt", "getApp().mBaseUser.getIdPhotoStatus() : " + getApp().mBaseUser.getId_photo_status());
            if (!getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
                if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
                    onShowCertiPhotoIng();
                    return;
                } else if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
                    onShowCertiPhotoFail();
                    return;
                } else {
                    onShowCertiPhotoIdShoot();
                    return;
                }
            }
            onShowCertiPhotoIdShoot();
            return;
        } else {
            HLog.i("hyt", "getApp().mBaseUser.getIdPhotoStatus() : " + getApp().mBaseUser.getId_photo_status());
            if (!getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
                if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
                    onShowCertiPhotoIng();
                    return;
                } else if (getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
                    onShowCertiPhotoFail();
                    return;
                } else {
                    onShowCertiPhotoIdShoot();
                    return;
                }
            }
            onShowCertiPhotoIdShoot();
        }
    }

    @Override
    public void onBackPressed() {

        // An ID photo under review sends the user back to login. The back stack check and
        // super.onBackPressed() below are skipped in that case.
        if(getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")){
            // With CLEAR_TOP and SINGLE_TOP, an ActivityLogIn already in the task has the
            // activities above it cleared and receives this intent instead of being recreated.
            // finish() also removes this screen in case no login instance sits below it.
            Intent intent = new Intent(ActivityCertification.this, ActivityLogIn.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // The title is set from the name of the top entry, which super.onBackPressed() then pops.
        // onShowCertiGetPhoto names its entry with the authentication title, so for that entry the
        // title stays the same.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            onUpdateTitle(fm.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        } else {
            // With nothing to pop, back leaves the verification flow for the login screen.
            Intent intent = new Intent(ActivityCertification.this, ActivityLogIn.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        // Runs after both branches of the check above; with an empty back stack the activity is
        // already finishing by this point.
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        titleBarSetting(getWindow());

        titleView = findViewById(R.id.tv_title);
        titleView.setIncludeFontPadding(false);

        imgBack = findViewById(R.id.img_back);
        // The toolbar back icon goes through the same onBackPressed routing as the system back
        // key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs after the title view exists, because every screen it can show calls onUpdateTitle.
        checkCerti();
    }

    //Email_인증번호
    public void onShowCertiEmail() {
        onUpdateTitle(getString(R.string.str_title_authentication));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The last two animations play only when the transaction is popped from the back stack.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, FragCertiEmailCerti.newInstance(null), getString(R.string.str_title_authentication)).commit();
    }


    /**
     * The only screen added to the back stack. Its entry name is what onBackPressed reads back as
     * the title, and back from it pops to the previous fragment instead of leaving for login.
     */
    public void onShowCertiGetPhoto() {
        onUpdateTitle(getString(R.string.str_title_authentication));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, FragCertiGetPhoto.newInstance(null), getString(R.string.str_title_authentication)).addToBackStack(getString(R.string.str_title_authentication)).commit();
    }

    /**
     * Shown by checkCerti when the ID photo status is "ID_PHOTO_ACTIVATION_FAILED". It is not
     * added to the back stack.
     */
    public void onShowCertiPhotoFail() {
        onUpdateTitle(getString(R.string.str_title_authentication));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, FragCertiPhotoFail.newInstance(null), getString(R.string.str_title_authentication)).commit();
    }

    //ID_사진촬영
    public void onShowCertiPhotoIdShoot() {
        onUpdateTitle(getString(R.string.str_title_authentication));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, FragCertiPhotoIdShoot.newInstance(null), getString(R.string.str_title_authentication)).commit();
    }

    //인증심사중_화면출력
    public void onShowCertiPhotoIng() {
        // popBackStack is asynchronous and removes only the top entry, so a photo-capture entry
        // left on the stack is dropped before the review screen replaces it.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        onUpdateTitle(getString(R.string.str_title_authentication));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // commitAllowingStateLoss lets this run even after the activity's state has been saved.
        // The cost is that the change is lost if the activity is later restored.
        transaction.replace(R.id.rl_root_main, FragCertiPhotoIng.newInstance(null), getString(R.string.str_title_authentication)).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, whether or not a session is stored, unlike ActivityContactUs.
        roseingMemberCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUpdateTitle(String str_title) {
        this.titleView.setText(str_title);
    }
}
