/*
 * Shows the outcome of a payment or a refund. onCreate reads the Res_mpm_payment extra and
 * attaches one of four fragments, chosen by its type and its result code. The four attach methods
 * differ only in the fragment class; each passes the same payment object under the same key and
 * sets the same title. When the activity is destroyed for any reason other than a configuration
 * change, it brings MainActivity to the front.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ZeroPayCompleteFragment;
import com.mideto.remittance.fragments.ZeroPayFailFragment;
import com.mideto.remittance.fragments.ZeroPayRefundCompleteFragment;
import com.mideto.remittance.fragments.ZeroPayRefundFailFragment;
import com.mideto.remittance.network.model.Res_mpm_payment;

public class ZeroPayResultActivity extends BaseActivity {
    private TextView titleText;

    ImageView backImage;

    RelativeLayout backShadowLayout;

    private ImageView menuImage;

    /**
     * Set once in onCreate from the intent and passed to whichever fragment is attached.
     */
    Res_mpm_payment paymentResult;

    /**
     * Shown for an approval, or a result with no type, whose result code is anything other than
     * "0".
     */
    public void attachFailFragment() {
        this.onUpdateTitle(getResources().getString(R.string.payment2));
        Bundle args = new Bundle();
        args.putSerializable("Res_mpm_payment", this.paymentResult);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, ZeroPayFailFragment.newInstance(args), getString(R.string.payment2)).commit();
    }

    /**
     * Shown for refund results whose code is not "0".
     */
    public void attachRefundFailFragment() {
        this.onUpdateTitle(getResources().getString(R.string.payment2));
        Bundle args = new Bundle();
        args.putSerializable("Res_mpm_payment", this.paymentResult);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, ZeroPayRefundFailFragment.newInstance(args), getString(R.string.payment2)).commit();
    }

    /**
     * Shown for refund results with code "0".
     */
    public void attachRefundSuccessFragment() {
        this.onUpdateTitle(getResources().getString(R.string.payment2));
        Bundle args = new Bundle();
        args.putSerializable("Res_mpm_payment", this.paymentResult);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, ZeroPayRefundCompleteFragment.newInstance(args), getString(R.string.payment2)).commit();
    }

    /**
     * Shown for approvals and untyped results with code "0".
     */
    public void attachSuccessFragment() {
        this.onUpdateTitle(getResources().getString(R.string.payment2));
        Bundle args = new Bundle();
        args.putSerializable("Res_mpm_payment", this.paymentResult);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replacing rather than adding keeps a single result fragment in rl_root_main.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, ZeroPayCompleteFragment.newInstance(args), getString(R.string.payment2)).commit();
    }

    public void init() {
        this.backShadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
        this.backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        this.menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        this.menuImage.setVisibility(View.INVISIBLE);
        this.titleText.setIncludeFontPadding(false);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra must be present, because getType is called on it directly.
        this.paymentResult = (Res_mpm_payment) getIntent().getSerializableExtra("Res_mpm_payment");
        // A null type skips the switch and falls back to the result code alone.
        if (this.paymentResult.getType() != null) {
            switch (this.paymentResult.getType()) {
                case "payApprovalResult":
                    // Writing "0".equals makes a null result code count as failure: "0" shows
                    // success, while "1" or null shows failure.
                    if ("0".equals(this.paymentResult.getResultCode())) {
                        attachSuccessFragment();
                        return;
                    } else {
                        attachFailFragment();
                        return;
                    }
                case "payRefundResult":
                    if ("0".equals(this.paymentResult.getResultCode())) {
                        attachRefundSuccessFragment();
                        return;
                    } else {
                        attachRefundFailFragment();
                        return;
                    }
                default:
                    // Unknown result types show no fragment
                    return;
            }
        }
        // For example, an untyped result with resultCode "0" shows the payment success screen.
        if ("0".equals(this.paymentResult.getResultCode())) {
            attachSuccessFragment();
        } else {
            attachFailFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Every destroy but a configuration change's starts MainActivity. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance and removes the activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isChangingConfigurations())
            startActivity(intent);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every attach method calls this, so titleText must already have been set by init.
     */
    public void onUpdateTitle(String title) {
        this.titleText.setText(title);
    }
}
