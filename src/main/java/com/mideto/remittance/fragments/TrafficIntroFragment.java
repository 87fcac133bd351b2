/*
 * Entry screen for the traffic card feature, with a single recharge action. Tapping it opens
 * TrafficTagActivity with "isBalance" set to true and then finishes the hosting TrafficActivity.
 * The host must therefore be a TrafficActivity, or the cast in getTrafficActivity fails.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.TrafficActivity;
import com.mideto.remittance.activities.TrafficTagActivity;
import com.mideto.remittance.base.BaseFragment;

public class TrafficIntroFragment extends BaseFragment implements View.OnClickListener {

    TextView rechargeButton;

    public TrafficIntroFragment() {
    }

    /**
     * Casts the host activity; a ClassCastException results if this fragment is attached to any
     * other activity type.
     */
    private TrafficActivity getTrafficActivity() {
        return (TrafficActivity) getActivity();
    }

    public static TrafficIntroFragment newInstance(Bundle bundle) {
        TrafficIntroFragment fragment = new TrafficIntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews(View contentView) {
        rechargeButton = (TextView) contentView.findViewById(R.id.recharge);
        rechargeButton.setOnClickListener(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.recharge:
                Intent intent = new Intent(getContext(), TrafficTagActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing TrafficTagActivity to the
                // front and clears activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isBalance", true);
                startActivity(intent);
                // The host is finished right after the start, so back navigation from the tag
                // screen does not return to this intro.
                getTrafficActivity().finish();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_traffic_intro, container, false);

        initViews(contentView);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
