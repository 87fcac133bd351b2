/*
 * Shows the detail of one ATM history entry. onCreate inflates the shared base layout, binds the
 * toolbar, routes the back arrow to onBackPressed, and places a single detail fragment that
 * receives the intent's "history" extra unchanged.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ATMHistoryDetailFragment;

public class ATMHistoryDetailActivity extends BaseActivity {

    ImageView backImage, menuImage;
    private TextView titleText;

    /**
     * Must run after setContentView, because onUpdateTitle relies on titleText being bound here.
     */
    public void init(){
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());

        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //여기서 어디에 해당하는 프래그먼트인지 지정해주어야 함.
        attachHistory();
    }


    /**
     * Runs on every onCreate, including after recreation, so each time a fresh detail fragment
     * built from the intent replaces the container's content. The fragment is tagged with the same
     * title string shown in the toolbar.
     */
    public void attachHistory(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("history",getIntent().getSerializableExtra("history"));

        onUpdateTitle(getResources().getString(R.string.wallet_history_detail_title));
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ATMHistoryDetailFragment.newInstance(bundle),getString(R.string.wallet_history_detail_title)).commit();
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    public void onUpdateTitle(String _title){
        titleText.setText(_title);

    }
}
