/*
 * Hosts the my-info editing fragment. onCreate looks up the shared toolbar views, hides the menu
 * icon, routes the back arrow to onBackPressed and replaces rl_root_main with a new fragment under
 * the my_info title. onStart calls roseingMemberCheck from the base class each time the screen
 * comes back into view.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.MyInfoFragment;

/**
 * 내 정보 수정 액티비티
 */
public class MyInfoActivity extends BaseActivity {

    RelativeLayout backShadow;
    private TextView titleView;
    ImageView backImage;
    private ImageView menuImage;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // init must run before the next lines, which use the views it finds.
        init();
        // The menu icon is hidden but keeps its layout space, so the title does not shift.
        menuImage.setVisibility(View.INVISIBLE);
        titleView.setIncludeFontPadding(false); // 앱 타이틀 간격 줄임

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init()
    {
        backShadow = findViewById(R.id.rl_back_shadow);
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The fragment is tagged with the title text and is not added to the back stack, so back
     * closes the activity rather than leaving an empty container.
     */
    public void attachFragment() {
        onUpdateTitle(getResources().getString(R.string.my_info));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = MyInfoFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.my_info));
        // A plain commit is enough because this runs from onCreate, before state is saved.
        fragmentTransaction.commit();
    }
}
