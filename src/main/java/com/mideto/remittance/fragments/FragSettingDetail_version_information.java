/*
 * Displays a fixed layout as one detail page of the settings screen, with no views bound after
 * inflation, so all content comes from frag_setting_detail_version. Its only behaviour is
 * reporting itself to the hosting activity's event tracking on each start, which requires that
 * host to be an ActivitySetting.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;

public class FragSettingDetail_version_information extends BaseFragment {
    private ActivitySetting getSettingActivity() { return (ActivitySetting) this.getActivity(); }



    public static FragSettingDetail_version_information newInstance(Bundle args) {
        FragSettingDetail_version_information fragment = new FragSettingDetail_version_information();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_detail_version, container, false);




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment is started again, so every return to this page is
        // reported, not only the first.
        this.getSettingActivity().fragmentEventTracking(getSettingActivity(), this);
    }
}
