/*
 * Shows the detail of one history entry for a non-member. The history object from the intent is
 * forwarded to the detail fragment, and the screen reports RESULT_CANCELED to its caller unless a
 * later setResult replaces it. onStart only calls the base class.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.NonMemberHistoryDetailFragment;

public class NonMemberHistoryDetailActivity extends BaseActivity {
    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // init must run first, because backImage and titleView are used next.
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        attachHistory();
        // Sets a default result up front, so a caller that started this screen for a result sees
        // RESULT_CANCELED if the user simply backs out.
        setResult(RESULT_CANCELED);
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The bundle is built before the transaction; the history extra is forwarded as the same
     * Serializable under the same key, and as null when it is absent.
     */
    public void attachHistory() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("history", getIntent().getSerializableExtra("history"));
        onUpdateTitle(getResources().getString(R.string.wallet_history_detail_title));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        Fragment convertFragment;
        convertFragment = NonMemberHistoryDetailFragment.newInstance(bundle);
        // The fragment is tagged with the detail title text; with no back-stack entry, back closes
        // the activity.
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment, getString(R.string.wallet_history_detail_title));
        fragmentTransaction.commit();
    }
}
