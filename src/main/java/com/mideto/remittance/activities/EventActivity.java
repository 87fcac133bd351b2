/*
 * Shows the event list in one fragment under the base layout. onCreate inflates the layout, and
 * init binds the toolbar, hides the menu icon and routes the back arrow to onBackPressed.
 * onShowEvent then sets the title and places the fragment. This screen skips the titleBarSetting
 * call that the other activities make.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.EventFragment;

public class EventActivity extends BaseActivity {

    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    ImageView menuButton;
    TextView subMenuButton;


    /**
     * init layout component.
    */
    public void init() {

        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
        // Bound here, but no listener or visibility is set in this class.
        subMenuButton = (TextView) findViewById(R.id.toolbar_sub_menu_img);
        menuButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * call life cycle onCreate() method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        // Must follow init because onUpdateTitle writes to titleText.
        onShowEvent();
    }

    public void onShowEvent(){
        onUpdateTitle(getString(R.string.str_tv_menu_content14));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment replaces the container without a back-stack entry, so unless another entry
        // is added later, back finds a count of zero, keeps the title and closes the activity.
        ft.replace(R.id.rl_root_main, EventFragment.newInstance(null), getString(R.string.str_tv_menu_content14)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Management of sequence using fragment backstack
     */
    @Override
    public void onBackPressed() {
        // The title is taken from the top entry, the one being popped, not from the entry below it
        // as in DingPrepaidActivity.
        if (getSupportFragmentManager().getBackStackEntryCount()>0)
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        super.onBackPressed();
    }
    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
