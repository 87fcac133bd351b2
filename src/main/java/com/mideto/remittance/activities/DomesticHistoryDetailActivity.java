/*
 * Shows the detail of one domestic remittance history record. onCreate inflates the base layout
 * and binds the toolbar. It then wires the back arrow and passes the intent's "history" extra to
 * one detail fragment. The fragment is the only screen, placed without a back-stack entry, so a
 * back press leaves the activity.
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
import com.mideto.remittance.fragments.RemittanceDomesticHistoryDetailFragment;

public class DomesticHistoryDetailActivity extends BaseActivity {

    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    ImageView menuButton;

    public void attachHistory() {
        Bundle b = new Bundle();
        // The history object is forwarded unchanged; a missing extra becomes null in the bundle.
        b.putSerializable("history", getIntent().getSerializableExtra("history"));
        onUpdateTitle(getResources().getString(R.string.domestic_detail));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment tag matches the title text, but no back-stack entry is created.
        ft.replace(R.id.rl_root_main, RemittanceDomesticHistoryDetailFragment.newInstance(b), getString(R.string.domestic_detail)).commit();
    }

    public void init(){
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        // Unlike the prepaid detail screen, the menu icon is bound but left in its layout default
        // visibility.
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
    }
    /**
     * call life cycle onCreate() method
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachHistory();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
