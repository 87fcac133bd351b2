package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.HistoryDetailFragment;

/**
 * Shows one overseas remittance of the history. The intent's "remittance" extra is forwarded to
 * the fragment as is. The screen has no toolbar: the remittance section's close button finishes
 * it.
 */
public class ActivityHistoryListDetail extends BaseActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list_detail_base);
        titleBarSetting(getWindow());

        attachFragment();
    }

    public void attachFragment() {
        Bundle b = new Bundle();
        b.putSerializable("remittance", getIntent().getSerializableExtra("remittance"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Replace without a back stack entry, so back finishes the activity.
        ft.replace(R.id.rl_root_main, HistoryDetailFragment.newInstance(b)).commit();
    }
}
