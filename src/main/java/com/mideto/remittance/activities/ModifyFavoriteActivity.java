/*
 * Hosts the favorite-recipient edit fragment under a close-style toolbar layout. onCreate takes
 * the favorite record passed in the intent, logs it as JSON, then attaches the fragment, which is
 * created with no arguments. The record is kept in a public field. Any result returned to this
 * activity triggers a slide animation that removes the background shadow.
 */
package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ModifyFavoriteFragment;
import com.mideto.remittance.network.model.Res_RecipientFavorite;
import com.mideto.remittance.widget.SlideAnimation;

/**
 * 즐겨찾기 수정 액티비티
 */
public class ModifyFavoriteActivity extends BaseActivity {

    RelativeLayout backShadow;
    private TextView titleView;
    ImageView backImage;

    /**
     * Favorite recipient passed under the Res_RecipientFavorite extra; null if the caller sent
     * none. It is not put into the fragment's arguments.
     */
    public Res_RecipientFavorite resRecipientFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uses activity_base_close rather than activity_base; there is no titleBarSetting call
        // here, and init looks up only three views.
        setContentView(R.layout.activity_base_close);

        // The cast expects the extra to have been stored as a Res_RecipientFavorite; a missing
        // extra yields null.
        resRecipientFavorite = (Res_RecipientFavorite) getIntent().getSerializableExtra("Res_RecipientFavorite");

        logEvent2("FAV", "ModifyFavoriteActivity > onCreate() > resRecipientFavorite : " + toJson2(resRecipientFavorite));

        // init runs after the extra is read but must come before the titleView and backImage uses
        // below.
        init();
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

    public void init() {
        backShadow = findViewById(R.id.rl_back_shadow);
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Sets the title, then replaces rl_root_main with a new edit fragment tagged with the same
     * title text; no back-stack entry is added.
     */
    public void attachFragment() {
        onUpdateTitle(getResources().getString(R.string.str_title_modify_favorite));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = ModifyFavoriteFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.str_title_modify_favorite));
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs for every request code and result code, including cancellation, and always closes the
     * background shadow over backShadow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new SlideAnimation is built for each result, around the shadow layout found in init.
        SlideAnimation slideAnimation = new SlideAnimation(this, backShadow);
        slideAnimation.CloseShadowAnim(); //배경 그림자 없애줌
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The action-bar home button takes the same path as the back arrow.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
