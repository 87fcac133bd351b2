/*
 * Drives the prepaid card recharge flow inside one activity_base screen. onCreate sets up the
 * toolbar and calls attachAmount, which shows PrepaidFragment and turns the sub-menu text into a
 * details button. The payment and confirm steps are added on top with back stack entries, while
 * the complete and fail result steps replace the container and rebind the back icon to finish.
 * Each step sets the toolbar title through onUpdateTitle, and onBackPressed restores the title
 * from the entry being popped. So the back stack names must match the titles of the screens
 * underneath.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.PrepaidCompleteFragment;
import com.mideto.remittance.fragments.PrepaidConfirmFragment;
import com.mideto.remittance.fragments.PrepaidFailFragment;
import com.mideto.remittance.fragments.PrepaidFragment;
import com.mideto.remittance.fragments.PrepaidPaymentFragment;
import com.mideto.remittance.network.model.Req_recharge;
import com.mideto.remittance.network.model.Res_recharge;

/**
 * 선불카드 충전
 */
public class PrepaidActivity extends BaseActivity {

    private TextView titleText;
    TextView subMenuText;
    ImageView backImage;
    ImageView menuImage;
    RelativeLayout shadowLayout;

    public void attachAmount(){
        // Styles the sub-menu text as an outlined details button and makes it visible; every later
        // step hides it again.
        subMenuText.setText(R.string.details);
        subMenuText.setTextColor(Color.parseColor("#151515"));
        subMenuText.setBackgroundResource(R.drawable.rectangle_round_8_151515);

        subMenuText.setVisibility(View.VISIBLE);

        subMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebActivity with a fixed page URL and the recharge title as extras.
                Intent intent = new Intent(PrepaidActivity.this, WebActivity.class);
                intent.putExtra("title", getResources().getString(R.string.prepaid_charge));
                intent.putExtra("url", "https://www.remit-app.example/static/remittance/dinginfo.html");
                // CLEAR_TOP with SINGLE_TOP reuses a WebActivity already in the task instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        onUpdateTitle(getResources().getString(R.string.prepaid_charge));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PrepaidFragment.newInstance(null),getString(R.string.prepaid_charge)).commit();
    }

    public void attachComplete(Res_recharge res_recharge){
        subMenuText.setVisibility(View.GONE);

        // From the result screen the back icon finishes the activity instead of returning to
        // earlier steps.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle mBundle= new Bundle();
        mBundle.putSerializable("Res_recharge",res_recharge);

        onUpdateTitle(getResources().getString(R.string.result_charge));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PrepaidCompleteFragment.newInstance(mBundle),getString(R.string.result_charge)).commit();
    }

    public void attachConfirm(Req_recharge req_recharge){
        subMenuText.setVisibility(View.GONE);

        Bundle mBundle= new Bundle();
        mBundle.putSerializable("Req_recharge",req_recharge);

        onUpdateTitle(getResources().getString(R.string.confirm_charge_info));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // add keeps the current fragment in rl_root_main beneath the new one, and the back stack
        // name payment_charge is what onBackPressed restores as the title when this step is
        // popped.
        transaction.add(R.id.rl_root_main, PrepaidConfirmFragment.newInstance(mBundle),getString(R.string.confirm_charge_info)).addToBackStack(getString(R.string.payment_charge)).commit();
    }

    /**
     * Mirrors attachComplete but shows PrepaidFailFragment, with the failed result under the same
     * Res_recharge key and the same result title.
     */
    public void attachFail(Res_recharge rechargeResult){
        subMenuText.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle mBundle= new Bundle();
        mBundle.putSerializable("Res_recharge",rechargeResult);

        onUpdateTitle(getResources().getString(R.string.result_charge));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PrepaidFailFragment.newInstance(mBundle),getString(R.string.result_charge)).commit();
    }

    public void attachPayment(String akey,Req_recharge req_pay){
        subMenuText.setVisibility(View.GONE);

        Bundle mBundle= new Bundle();
        mBundle.putSerializable("Req_recharge",req_pay);
        // The akey string is stored with putSerializable under encAkey next to the request, so the
        // payment fragment gets both.
        mBundle.putSerializable("encAkey",akey);

        onUpdateTitle(getResources().getString(R.string.payment_charge));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The tag and back stack name are prepaid_charge while the shown title is payment_charge;
        // popping this step sets the title back to prepaid_charge, the title attachAmount shows.
        transaction.add(R.id.rl_root_main, PrepaidPaymentFragment.newInstance(mBundle),getString(R.string.prepaid_charge)).addToBackStack(getString(R.string.prepaid_charge)).commit();
    }

    public void init() {
        // slide menu
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        // toolbar
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        subMenuText = (TextView) findViewById(R.id.toolbar_sub_menu_img);
    }

    @Override
    public void onBackPressed() {
        // Example: with entries [prepaid_charge, payment_charge], the top name payment_charge
        // becomes the title and then super pops that entry; with no entries the title is untouched
        // and super finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String backStackTitle = getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount()-1).getName();
            onUpdateTitle(backStackTitle);
        }
        super.onBackPressed();
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        // The menu icon is hidden with GONE, and the title drops its extra font padding before the
        // first step sets its text.
        menuImage.setVisibility(View.GONE);
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // attachAmount runs last because it uses subMenuText and titleText, which init looks up.
        attachAmount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home item takes the same path as the back key, including the title
            // restore.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }


}
