package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.AllServiceFragment;

/**
 * The grid of all services, opened from MainActivity's "more" button. Guests may see it; the
 * fragment asks them to log in where a service needs it.
 */
public class AllServiceActivity extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        titleView.setIncludeFontPadding(false);
        onShowAllService();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);

        menuImage.setVisibility(View.GONE);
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
     * The main screen's data and the domestic-remittance property go on to the fragment under the
     * same keys.
     */
    public void onShowAllService() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("res_main", getIntent().getSerializableExtra("res_main"));
        bundle.putSerializable("domesticRemittance", getIntent().getSerializableExtra("domesticRemittance"));

        String title = getString(R.string.str_title_all_service);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, AllServiceFragment.newInstance(bundle), title).commit();
    }
}
