/*
 * Shows the recharge result after success, using the activity_base_close layout. It passes the
 * "Req_traffic_confirm" intent extra to TrafficCompleteFragment and sets the recharge result
 * title. The toolbar back arrow delegates to onBackPressed.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.TrafficCompleteFragment;

public class TrafficCompleteActivity extends BaseActivity {


    private TextView titleView;

    ImageView backImage;

    RelativeLayout backShadowLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_close);

        titleBarSetting(getWindow());
        init();

        // Turns off the title's extra top and bottom font padding in this layout.
        titleView.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        attachFragment();

    }

    public void attachFragment() {

        onUpdateTitle(getResources().getString(R.string.wallet_recharge_result));

        Bundle bundle = new Bundle();
        bundle.putSerializable("Req_traffic_confirm", getIntent().getSerializableExtra("Req_traffic_confirm"));


        // Unlike the other recharge screens, this transaction sets no custom animations; the tag
        // is the title string.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_root_main,
                TrafficCompleteFragment.newInstance(bundle), getString(R.string.wallet_recharge_result)).commit();
    }

    public void init() {

        backShadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
    }


    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

}
