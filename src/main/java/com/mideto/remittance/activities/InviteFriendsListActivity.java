/*
 * Hosts the invited-friends history list. onCreate looks up the shared toolbar views, hides the
 * menu icon, makes the back arrow behave like the system back key and puts the list fragment into
 * rl_root_main under the invite_friends1 title. onStart only calls through to the base class.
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
import com.mideto.remittance.fragments.InvateFriendsListFragment;

/**
 * 친구초대 내역보기 액티비티
 */
public class InviteFriendsListActivity extends BaseActivity {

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
        // init must come first, because the next lines use the views it looks up.
        init();
        menuImage.setVisibility(View.INVISIBLE);
        titleView.setIncludeFontPadding(false); // 앱 타이틀 간격 줄임

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it acts like the system back
                // key.
                onBackPressed();
            }
        });

        attachFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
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
     * Sets the title, then replaces the container's content with a new list fragment tagged with
     * the title text. No back-stack entry is added, so back closes the activity.
     */
    public void attachFragment() {
        onUpdateTitle(getResources().getString(R.string.invite_friends1));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = InvateFriendsListFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.invite_friends1));
        // A plain commit is enough here because this runs during onCreate, before any state has
        // been saved.
        fragmentTransaction.commit();
    }
}
