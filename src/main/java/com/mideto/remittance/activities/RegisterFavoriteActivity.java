/*
 * Shows the register-favorite screen inside the close-style base layout and hosts a
 * RegisterFavoriteFragment in the root container. onCreate binds views through init, sets up the
 * back button and then attaches the fragment. That order matters because attachFragment updates
 * the title view that init looks up. When a started activity returns, the back shadow view is
 * animated closed, and onStart runs roseingMemberCheck on every start.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RegisterFavoriteFragment;
import com.mideto.remittance.widget.SlideAnimation;

public class RegisterFavoriteActivity extends BaseActivity
{
    ImageView backImage;

    RelativeLayout backShadow;

    private TextView toolbarTitle;

    /**
     * Replaces whatever is in rl_root_main and tags the fragment with the same title string. The
     * fragment is created with a null argument bundle.
     */
    public void attachFragment(){
        String titleName = getResources().getString(R.string.str_title_register_favorite);
        this.onUpdateTitle(titleName);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.leave_to_left,
                R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        transaction.replace(R.id.rl_root_main, RegisterFavoriteFragment.newInstance(null),
                getString(R.string.str_title_register_favorite)).commit();
    }

    public void init(){
        backShadow     = findViewById(R.id.rl_back_shadow);

        toolbarTitle = findViewById(R.id.toolbar_title);
        backImage    = findViewById(R.id.toolbar_back_img);
    }

    /**
     * Runs for every returned result, whatever the request or result code, and closes the shadow
     * over backShadow, which init must already have bound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SlideAnimation animation = new SlideAnimation(this, backShadow);
        animation.CloseShadowAnim();
    }

    /**
     * The action bar home button is treated like a back press; all other items fall through to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return(super.onOptionsItemSelected(menuItem));
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_close);

        titleBarSetting(getWindow());

        init();

        // Drops the extra font padding so the title text sits closer to the toolbar's vertical
        // bounds.
        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }
        );
        attachFragment();

    }


    public void onUpdateTitle(String title)
    {
        toolbarTitle.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
