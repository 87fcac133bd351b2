/*
 * Hosts the notice list fragment under a toolbar in the shared base layout. The toolbar title
 * follows the fragment back stack, using each entry's name as its title. The menu icon opens the
 * drop menu for a result while a shadow animation plays, and any result closes the shadow again.
 * Back with an empty fragment back stack brings MainActivity to the front and finishes this
 * screen.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragNoticeList;
import com.mideto.remittance.network.model.Res_faqlist;
import com.mideto.remittance.widget.SlideAnimation;

public class ActivityNotice extends BaseActivity {
    private TextView titleText;
    /**
     * Static, so it is shared across the process and outlives this activity. Nothing in this class
     * reads or writes it.
     */
    public static Res_faqlist.categories selectedCategories;
    ImageView menuIcon, backIcon;
    RelativeLayout backShadow;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        // Removes the extra top and bottom font padding from the toolbar title.
        titleText.setIncludeFontPadding(false);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityNotice.this, ActivityMyInfoDropMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0. onActivityResult does not check the code and closes the shadow
                // for any returning result.
                startActivityForResult(intent, 0);
                // The shadow opened here is closed in onActivityResult when the menu returns.
                new SlideAnimation(ActivityNotice.this, backShadow).OpenSlideActivityShadowAnim();
            }
        });

        onShowNoticeList();
    }
    public void init() {
        backShadow = findViewById(R.id.rl_back_shadow);
        titleText = findViewById(R.id.toolbar_title);
        menuIcon = findViewById(R.id.toolbar_menu_img);
        backIcon = findViewById(R.id.toolbar_back_img);
    }


    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // The title is taken from the top back stack entry's name, so fragments pushed onto the
        // stack need their title as the entry name.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            onUpdateTitle(entry.getName());
        }

        // No fragments on the stack: MainActivity is brought forward with clear-top/single-top
        // before the default back handling runs.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);     // 플래그 설정
            startActivity(intent);

            this.finish();  // 이 액티비티를 종료시킨다.
        }

        super.onBackPressed();

    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new SlideAnimation(this, backShadow).CloseShadowAnim();

    }

    /**
     * The list replaces the root container without addToBackStack, so it is the base screen. Back
     * from it therefore takes the MainActivity path.
     */
    public void onShowNoticeList() {
        onUpdateTitle(getResources().getString(R.string.str_title_notice));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment gets a null first argument and the toolbar menu icon. The notice title
        // string is used as its tag.
        ft.replace(R.id.rl_root_main, FragNoticeList.newInstance(null, menuIcon), getResources().getString(R.string.str_title_notice))
                .commit();
    }
}
