/*
 * Shows the outcome of an ATM withdrawal. The intent's Res_atm extra selects either a completion
 * fragment or a failure fragment, and both receive the same result object. The back arrow goes
 * through the overridden onBackPressed, and onDestroy sends the user back to MainActivity.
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
import com.mideto.remittance.fragments.ATMCompleteFragment;
import com.mideto.remittance.fragments.ATMFailFragment;
import com.mideto.remittance.network.model.Res_atm;
import com.mideto.remittance.utils.HLog;

public class ATMResultActivity extends BaseActivity {
    ImageView backImage;
    RelativeLayout backShadow;
    private TextView titleText;

    public Res_atm res_atm;
    public void init(){
        backShadow = findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
    }

    /**
     * Before the default back handling runs, sets the toolbar title to the name of the newest back
     * stack entry, if one exists.
     */
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            onUpdateTitle(
                    getSupportFragmentManager().getBackStackEntryAt(
                            getSupportFragmentManager().getBackStackEntryCount() - 1
                    ).getName());
        }
        getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_close);
        titleBarSetting(getWindow());
        init();
        titleText.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Read before attachFragment, which branches on its result code.
        res_atm = (Res_atm) getIntent().getSerializableExtra("Res_atm");
        attachFragment();
    }


    //성공하면 complete 실패하면 fail
    public void attachFragment(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("Res_atm",res_atm);
        if(res_atm != null) HLog.d("res_atm", ""+res_atm.getResultCode());
        // Only result code "0" counts as success, so any other code, such as "1", shows the
        // failure fragment. Calling equals on the literal sends a null code down the failure path
        // too.
        if ("0".equals(res_atm.getResultCode())) {
            onUpdateTitle(getResources().getString(R.string.remittance_result));
            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
            // Both branches put the remittance result title in the toolbar but tag the fragment
            // with its own complete or fail title string.
            transaction.replace(R.id.rl_root_main, ATMCompleteFragment.newInstance(bundle),getString(R.string.str_title_remittance_complete)).commit();
        } else {
            onUpdateTitle(getResources().getString(R.string.remittance_result));
            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
            transaction.replace(R.id.rl_root_main, ATMFailFragment.newInstance(bundle),getString(R.string.str_title_remittance_fail)).commit();
        }

    }

    /**
     * Any destroy of this screen but a configuration change's starts MainActivity. With CLEAR_TOP
     * and SINGLE_TOP, an existing MainActivity is reused and the activities above it are finished.
     */
    @Override
    protected void onDestroy() {

        Intent intent = new Intent(ATMResultActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Skipped during a configuration change, because the activity is recreated immediately.
        if (!isChangingConfigurations())
            startActivity(intent);
        super.onDestroy();
    }

    public void onUpdateTitle(String _title){
        titleText.setText(_title);
    }
}
