/*
 * Slide-in menu that shows the member's contact, remittance limits and balances, and navigates to
 * other screens. onResume first fills the texts from static fields on MainActivity. It then
 * requests the certification status, and when that answer arrives it stores it and requests member
 * info, which overwrites the same texts with server values. The menu rows open their screen with
 * clear-top/single-top and finish the menu. The account row is gated on the stored certification
 * status. The logout icon asks for confirmation, then posts a logout and, on success, clears the
 * session and opens the login screen.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseUser;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_myInfo;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.widget.SlideAnimation;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMyInfoDropMenu extends BaseActivity implements View.OnClickListener {
    TextView sendButton, accountButton, historyButton, contactButton, settingButton, eventButton, faqButton, myInfoButton;
    ImageView closeIcon, logoutIcon, snsIcon, logoImage, identityStatusIcon;
    TextView emailText, standardDateText, dailyLimitText, dailyBalanceText, annualLimitText, annualBalanceText;
    /**
     * Shared between onClick and the dialog callback and reassigned on each navigation, so it only
     * ever holds the most recent target.
     */
    Intent intent;
    /**
     * Null until a status response arrives with a body. While null, the account row ignores taps.
     */
    Res_certi_getstatus certiStatus;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_drop_menu);
        titleBarSetting(getWindow());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static values from MainActivity are shown first, so the fields are not empty while the
        // two requests run.
        getData();

        // Starts a chain: member info is requested only from the status success callback. If the
        // status call fails, the static values stay on screen.
        loadCertiStatus();

    }

    private void loadCertiStatus() {
        // Status is fetched by the current user's member sequence. The failure callback is empty,
        // so no error is shown for this request.
        Server.send(this, RestClient.getService15(this, getApp()).onGetCertiStatus(getApp().mBaseUser.getMember_seq()), new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
            }

            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                logEvent2("KNE", "onReqGetStatus isSuccessful");
                // body() can be null, and then the account row stays inactive because of the null
                // check in onClick.
                certiStatus = response.body();

                // Runs after the status is stored, so the two responses are always handled in this
                // order.
                loadMyInfo();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * init views
     */
    public void initViews() {
        logoutIcon = findViewById(R.id.img_logout);
        myInfoButton = findViewById(R.id.my_info);
        identityStatusIcon = findViewById(R.id.identity_status);
        sendButton = findViewById(R.id.send);
        accountButton = findViewById(R.id.account);
        historyButton = findViewById(R.id.history);
        contactButton = findViewById(R.id.contact);
        settingButton = findViewById(R.id.setting);
        eventButton = findViewById(R.id.event);
        faqButton = findViewById(R.id.faq);
        closeIcon = findViewById(R.id.img_x_box_icon);
        logoImage = findViewById(R.id.img_mideto_logo);

        emailText = findViewById(R.id.txt_myinfo_user_email);
        snsIcon = findViewById(R.id.img_connect_sns);
        standardDateText = findViewById(R.id.txt_standard_date);
        dailyLimitText = findViewById(R.id.txt_daily_limit_value);
        dailyBalanceText = findViewById(R.id.txt_daily_balance_value);
        annualLimitText = findViewById(R.id.txt_annual_limit_value);
        annualBalanceText = findViewById(R.id.txt_annual_balance_value);

        myInfoButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);

        // Logout needs confirmation: btn1 is the OK choice and runs logout, btn2 (cancel) does
        // nothing.
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("", getString(R.string.str_popup_content4), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        logout();
                    }

                    @Override
                    public void btn2() {

                    }
                });
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo returns to MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing
                // instance and drops the screens above it.
                new SlideAnimation(ActivityMyInfoDropMenu.this).CloseActivityAnim();
                intent = new Intent(ActivityMyInfoDropMenu.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * check onclick
     */
    @Override
    public void onClick(View v) {
        // Each case only chooses the target Intent; the shared lines after the switch start it and
        // close the menu.
        switch (v.getId()) {
            case R.id.send:
                intent = new Intent(this, RemittanceCostCommonActivity.class);
                break;
            case R.id.my_info:
                intent = new Intent(this, MyInfoActivity.class);
                break;
            case R.id.account:
                // Taps on the account row are ignored until the certification status has loaded.
                if (certiStatus == null) return;
                // With no ID type on record, a dialog offers registration instead of the account
                // screen. Confirming opens ServiceRegisterActivity in a new task with
                // clear-top/single-top and finishes the menu.
                if (HUtils.isEmptyString(certiStatus.getIdType())) {
                    showDialog("", getString(R.string.main_popup0), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            intent = new Intent(ActivityMyInfoDropMenu.this, ServiceRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void btn2() {

                        }
                    });

                    // Returning here skips the shared start, so the menu stays open behind the
                    // dialog.
                    return;
                }
                intent = new Intent(this, ActivityAccount.class);
                break;
            case R.id.history:
                intent = new Intent(this, ActivityHistory.class);
                break;
            case R.id.contact:
                intent = new Intent(this, ActivityContactUs.class);
                break;
            case R.id.setting:
                intent = new Intent(this, ActivitySetting.class);
                break;
            case R.id.event:
                intent = new Intent(this, EventActivity.class);
                break;
            case R.id.faq:
                intent = new Intent(this, ActivityFAQ.class);
                break;
            // Unknown view ids return before the shared tail, which would otherwise start a stale
            // or null intent.
            default:
                return;
        }
        // Every navigation finishes the menu, so it is never left in the back stack under the
        // opened screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation runs after the default back handling has finished the activity.
        new SlideAnimation(this).CloseActivityAnim();
    }

    private void logout() {
        // The loading indicator is hidden again in both the response and failure callbacks.
        showProgressLoadingAnim(mActivity);
        // Adds language and os headers to the stored authorization map. Any exception is only
        // printed, and the request below still goes out with whatever map is stored.
        try {
            Map<String, String> map = getApp().mBaseUser.getAuthorization();
            map.put("Accept-Language", HUtils.getLanguage(this));
            map.put("os", "aos");
            getApp().mBaseUser.setAuthorization(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses Retrofit enqueue directly instead of Server.send, so success and error handling are
        // all done in this callback.
        getUserService().onLogout(getApp().mBaseUser.getAuthorization(), HUtils.getSession(getApp())).enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                hideDialogLoading();

                // On success the saved member session is cleared, the in-memory user is replaced
                // by a blank BaseUser, and the login screen is started with clear-top/single-top.
                if (response.isSuccessful()) {
                    HUtils.clearMemSeqSession(mActivity);
                    getApp().mBaseUser = new BaseUser();
                    Intent i = new Intent(ActivityMyInfoDropMenu.this, ActivityLogIn.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else {
                    // The error body is parsed into a numeric code for the popup. Network failures
                    // below use -1 instead.
                    int error = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(mBaseActivity, "", error);
                }
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                hideDialogLoading();
                HUtils.errorPopup(mBaseActivity, "", -1);
            }
        });
    }

    private void loadMyInfo() {
        // Same request pattern as the status call, keyed by member sequence. A null body is
        // absorbed by the null check in getData(Res_myInfo).
        Server.send(this, RestClient.getService15(this, getApp()).onMyInfo(getApp().mBaseUser.getMember_seq()), new CallbackListener<Res_myInfo>() {
            @Override
            public void onFailure(Call<Res_myInfo> call, Response<Res_myInfo> response) {

            }

            @Override
            public void onResponse(Call<Res_myInfo> call, Response<Res_myInfo> response) {
                logEvent2("KNE", "onReqGetStatus isSuccessful");

                Res_myInfo res_myInfo = response.body();

                getData(res_myInfo);

            }
        });
    }

    /**
     * Fills the views from static MainActivity fields. The provider icon ends up GONE in every
     * branch; only its image source depends on the stored provider name.
     */
    public void getData() {
        if(MainActivity.st_str_sns_check!=null) {
            snsIcon.setVisibility(View.GONE);
            if (MainActivity.st_str_sns_check.equals("google")) {
                snsIcon.setImageResource(R.drawable.google);
            } else if (MainActivity.st_str_sns_check.equals("facebook")) {
                snsIcon.setImageResource(R.drawable.facebook);
            }
        }else{
            snsIcon.setVisibility(View.GONE);
        }
        // Phone-type members see their phone number instead of an email. Calling equals on the
        // literal avoids a NullPointerException when memberType is null.
        emailText.setText("PHONE".equals(MainActivity.memberType) ? MainActivity.phone_number : MainActivity.st_str_email);

        standardDateText.setText(HUtils.transDateType1(MainActivity.st_str_current_date));
        // Each amount is shown as value, a space and the currency; for example, 1000 and KRW give
        // "1000 KRW".
        dailyLimitText.setText(MainActivity.st_daily_limit + " " + MainActivity.st_str_currency);
        dailyBalanceText.setText(MainActivity.st_daily_balance + " " + MainActivity.st_str_currency);
        annualLimitText.setText(MainActivity.st_annual_limit + " " + MainActivity.st_str_currency);
        annualBalanceText.setText(MainActivity.st_annual_balance + " " + MainActivity.st_str_currency);
    }

    public void getData(Res_myInfo res_myInfo) {
        // A null body leaves the values already shown from MainActivity in place.
        if (res_myInfo == null) return;
        // Requires a non-null remittance summary. Each getter below fetches it again from the
        // response.
        String dailyLimit = res_myInfo.getRemittanceSummary().getDailyLimit();
        String dailyBalance = res_myInfo.getRemittanceSummary().getDailyBalance();
        String annualLimit = res_myInfo.getRemittanceSummary().getAnnualLimit();
        String annualBalance = res_myInfo.getRemittanceSummary().getAnnualBalance();
        String str_currency = res_myInfo.getRemittanceSummary().getCurrency();
        String str_current = res_myInfo.getRemittanceSummary().getCurrent();

        String str_email = res_myInfo.getEmail();

        // Same phone-or-email rule as the static version, now using the server's memberType.
        emailText.setText("PHONE".equals(res_myInfo.getMemberType()) ? res_myInfo.getPhoneNumber() : str_email);

        standardDateText.setText(HUtils.transDateType1(str_current));
        dailyLimitText.setText(dailyLimit + " " + str_currency);
        dailyBalanceText.setText(dailyBalance + " " + str_currency);
        annualLimitText.setText(annualLimit + " " + str_currency);
        annualBalanceText.setText(annualBalance + " " + str_currency);
        // The identity badge shows only for the two listed photo statuses. Any other value, null
        // included, hides it.
        identityStatusIcon.setVisibility("ID_PHOTO_ACTIVATION_ON".equals(res_myInfo.getIdPhotoStatus()) || "ID_PHOTO_ACTIVATION_FAILED".equals(res_myInfo.getIdPhotoStatus()) ? View.VISIBLE : View.GONE);
    }
}
