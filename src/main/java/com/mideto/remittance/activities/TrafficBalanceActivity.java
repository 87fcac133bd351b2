/*
 * Shows the card balance screen. TrafficBalanceFragment is placed in rl_root_main with the
 * "Req_traffic_charge" extra from the launching intent, and the toolbar uses the
 * traffic_card_recharge_intro3 string as its title. The menu icon is hidden, and the back arrow
 * delegates to onBackPressed.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.TrafficBalanceFragment;

public class TrafficBalanceActivity extends BaseActivity {

    private TextView titleView;

    ImageView backImage, menuImage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs on every onCreate, including recreation, and replaces the container's current
        // fragment.
        attach();

    }


    public void attach() {

        Bundle bundle = new Bundle();
        // Forwards the intent extra under the same key; it is null when the extra was not
        // supplied.
        bundle.putSerializable("Req_traffic_charge", getIntent().getSerializableExtra("Req_traffic_charge"));

        Fragment fragment = TrafficBalanceFragment.newInstance(bundle);

        String title = getResources().getString(R.string.traffic_card_recharge_intro3);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, getString(R.string.traffic_card_recharge_intro3)).commit();

    }


    public void init() {

        titleView = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);

        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }


}
