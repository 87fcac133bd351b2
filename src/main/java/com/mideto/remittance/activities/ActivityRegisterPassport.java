package com.mideto.remittance.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.PassportRegisterFragment;

import java.io.File;

/**
 * Passport registration. The photo is kept as filename + ".jpg" while the user works on it; the
 * camera screen is given that name as "from".
 */
public class ActivityRegisterPassport extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    /**
     * Base name of the passport photo file.
     */
    public String filename = "passport";
    /**
     * The caller's "from" extra. "FRAGCERTIPHOTOING" makes the fragment's cancel go to
     * MainActivity instead of back.
     */
    public String strNexttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        strNexttime = getIntent().getStringExtra("from");

        titleView.setIncludeFontPadding(false);
        onShowPassportRegister();
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The fragment hides the menu image it is given.
     */
    public void onShowPassportRegister() {
        String title = getString(R.string.str_tv_passport);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PassportRegisterFragment.newInstance(null, menuImage), title).commit();
    }

    /**
     * Deletes the photo taken or picked here (Pictures/mideto, where the camera and the
     * fragment's gallery pick write it).
     */
    public void deletesavedImage() {
        String picturesPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        new File(picturesPath + "/mideto", filename + ".jpg").delete();
    }
}
