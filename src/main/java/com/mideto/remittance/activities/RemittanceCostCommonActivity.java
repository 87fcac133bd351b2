/*
 * Shows the common remittance cost screen and makes its toolbar sub-menu button the entry point
 * for sending money. A tap walks a chain of checks against the Res_certi_getstatus snapshot held
 * in certiStatus: login, identity verification, ID photo status, registered accounts and
 * remittance PIN. Most failed checks show a dialog that offers to open the screen that fixes the
 * problem. requestCertiStatus fetches the snapshot on every resume while logged in, and again on
 * demand when a tap finds none. Only when every check passes, and the member is not of the one
 * excluded type, does the tap open RecipientListActivity and finish this screen.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RemittanceCostCommonFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.widget.SlideAnimation;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceCostCommonActivity extends BaseActivity
{
    ImageView backImage;
    ImageView menuImage;
    TextView subMenuImage;


    RelativeLayout backShadow;

    private TextView toolbarTitle;

    public String st_str_accountSeq;
    /**
     * Latest status from the server. It stays null until the first response arrives, and a failed
     * request leaves the previous value in place.
     */
    private Res_certi_getstatus certiStatus;


    public void attachFragment(){
        String titleName = getResources().getString(R.string.str_title_remittance_cost);
        this.onUpdateTitle(titleName);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.leave_to_left,
                R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        transaction.replace(R.id.rl_root_main, RemittanceCostCommonFragment.newInstance(null),
                getString(R.string.str_tv_main_content2)).commit();
    }

    public void init(){
        backShadow     = findViewById(R.id.rl_back_shadow);

        toolbarTitle = findViewById(R.id.toolbar_title);
        backImage    = findViewById(R.id.toolbar_back_img);
        subMenuImage =  findViewById(R.id.toolbar_sub_menu_img);
    }

    /**
     * Asynchronous: the result lands in certiStatus only when the response arrives, so a caller
     * cannot read it right after this returns. It reads the logged-in member's sequence from
     * getApp().mBaseUser, so that user must be set.
     */
    private void requestCertiStatus()
    {
        Call<Res_certi_getstatus> call = RestClient.getService15(this, getApp()).onGetCertiStatus(getApp().mBaseUser.getMember_seq());
        Server.send(this, call, new CallbackListener<Res_certi_getstatus>()
        {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response)
            {
                logEvent2("KNE", "onReqGetStatus isSuccessful");
                // Overwrites any earlier snapshot. If the body is null, the next sub-menu tap
                // simply fetches again.
                certiStatus = response.body();
            }

            // Failure is ignored, so certiStatus keeps its old value, which may be null.
            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response)
            {

            }
        });
    }

    /**
     * Shown when no remittance PIN is set. Confirming opens RemittancePasswordActivity, and
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance in the back stack; this screen stays
     * open.
     */
    void showRemittancePasswordDialog()
    {
        showDialog("", getString(R.string.remittance_pw_popup), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener()
        {
            @Override
            public void btn1()
            {
                Intent intent = new Intent(RemittanceCostCommonActivity.this, RemittancePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void btn2()
            {

            }
        });
    }

    /**
     * Every returned result closes the back shadow, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SlideAnimation animation = new SlideAnimation(this, backShadow);
        animation.CloseShadowAnim();
    }

    /**
     * The home button in the action bar acts as back.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return(super.onOptionsItemSelected(menuItem));
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());

        init();

        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }
        );

        // The regular menu button is removed from the layout with GONE, and the text sub-menu
        // button takes over as the remittance trigger.
        menuImage = findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);
        subMenuImage.setVisibility(View.VISIBLE);
        subMenuImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order and stop at the first that fails; a logged-out user only
                // sees the login dialog.
                if (!isLogin())
                {
                    showLoginDialog();
                    return;
                }

                // When no status is loaded yet, this tap only starts the request and returns, so
                // the user has to tap again once the response has arrived.
                if (certiStatus == null)
                {
                    requestCertiStatus();
                    return;
                }

                // An empty id type counts as unverified. Confirming opens ServiceRegisterActivity
                // with NEW_TASK, CLEAR_TOP and SINGLE_TOP, then finishes this screen.
                if (HUtils.isEmptyString(certiStatus.getIdType()))
                {
                    // 본인인증
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener()
                    {
                        @Override
                        public void btn1()
                        {
                            Intent intent = new Intent(RemittanceCostCommonActivity.this, ServiceRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void btn2()
                        {
                        }
                    });
                }
                else if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(certiStatus.getIdPhotoStatus()))
                {
                    // 본인인증 완료 - 사진등록
                    showDialog("", getString(R.string.main_popup3), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener()
                            {
                                @Override
                                public void btn1()
                                {
                                    // Same flags and finish as the verification branch, so this
                                    // screen is dropped once photo registration opens.
                                    Intent intent = new Intent(RemittanceCostCommonActivity.this, PhotoRegisterActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void btn2()
                                {
                                }
                            }
                    );
                }
                else if (!"ID_PHOTO_ACTIVATION_COMPLETE".equals(certiStatus.getIdPhotoStatus()))
                {
                    // Reached for any photo status other than the two named strings, including
                    // null, because equals on a constant string is false for null. The dialog has
                    // only a confirm label and an empty cancel label, and neither button acts.
                    showDialog("", getString(R.string.main_popup4), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener()
                            {
                                @Override
                                public void btn1()
                                {
                                }

                                @Override
                                public void btn2()
                                {
                                }
                            }
                    );
                }
                else if (certiStatus.getAccountCount() <= 0)
                {
                    // 보유계좌 등록 요청(가입인증 완료 상태)
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener()
                            {
                                @Override
                                public void btn1()
                                {
                                    // Reached only when verification and photo are complete but
                                    // the account count is zero or negative. Confirming opens
                                    // ActivityAccount and finishes this screen.
                                    Intent intent = new Intent(RemittanceCostCommonActivity.this, ActivityAccount.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void btn2()
                                {
                                }
                            }
                    );
                }
                else if (!certiStatus.isSetRemittancePin())
                {
                    // 송금패스워드
                    showRemittancePasswordDialog();
                }
                else if (hasMemberType("SAMSUNG_PAY"))
                {
                    // Samsung Pay members do not start a remittance here
                }
                else
                {
                    // 삼성페이 아닌경우 - 송금 시작
                    Intent intent = new Intent(RemittanceCostCommonActivity.this, RecipientListActivity.class);
                    // Reached when verification, photo, at least one account and a PIN are all in
                    // place, and hasMemberType was false. Example: id type set, photo status
                    // ID_PHOTO_ACTIVATION_COMPLETE, account count 2, PIN set, so the recipient
                    // list opens in place of this screen, which finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        attachFragment();
    }


    public void onUpdateTitle(String title)
    {
        toolbarTitle.setText(title);
    }

    @Override
    protected void onResume()
    {
        // Refreshes the status each time the screen returns to the foreground, so changes made
        // elsewhere, such as setting a PIN in RemittancePasswordActivity, are picked up before the
        // next tap.
        super.onResume();
        if(isLogin())
            requestCertiStatus();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Here roseingMemberCheck runs only while logged in, unlike the other screens, which run
        // it on every start.
        if(isLogin())
            roseingMemberCheck();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
