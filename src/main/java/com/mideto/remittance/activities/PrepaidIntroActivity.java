/*
 * Shows the prepaid card introduction. onCreate sets up the activity_base layout and toolbar, then
 * attach sets the prepaid charge title and replaces rl_root_main with PrepaidIntroFragment, adding
 * no back stack entry. The back icon calls onBackPressed, and the menu icon opens
 * ActivityMyInfoDropMenu for a result.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.PrepaidIntroFragment;

public class PrepaidIntroActivity extends BaseActivity {
    private TextView titleText;
    ImageView menuImage;
    ImageView backImage;
    public void attach(){
        onUpdateTitle(getResources().getString(R.string.prepaid_charge));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The title string doubles as the fragment tag, so the fragment can be found by that same
        // text.
        transaction.replace(R.id.rl_root_main, PrepaidIntroFragment.newInstance(null),getString(R.string.prepaid_charge)).commit();
    }
    public void init() {

        // toolbar
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // Both listeners below need init to have found the icons first.
        init();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepaidIntroActivity.this, ActivityMyInfoDropMenu.class);
                // CLEAR_TOP with SINGLE_TOP brings back an ActivityMyInfoDropMenu already in the
                // task instead of creating another; request code 0 is the value any result for it
                // will carry.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 0);
            }
        });
        attach();
    }


    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
