/*
 * Shows the app's own version next to the version the server reports, and offers a store update
 * button. onCreateView writes the fixed version string, wires the button and calls
 * getServiesStatus. That call sends the same version string and a version code to the
 * service-status endpoint. Only when it answers are the response kept in serviceStatus, the server
 * version filled in and the button revealed. The click handler then reads the store id from the
 * saved response.
 */
package com.mideto.remittance.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_service_status;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingDetail_VersionInfo extends BaseFragment {
    private TextView appVersionView;
    private TextView serverVersionView;
    private Button updateButton;

    private ActivitySetting getSettingActivity() {
        return (ActivitySetting) getActivity();
    }

    public static FragSettingDetail_VersionInfo newInstance(Bundle args, ImageView setting_Back_IV) {
        FragSettingDetail_VersionInfo f = new FragSettingDetail_VersionInfo();
        f.setArguments(args);
        setting_Back_IV.setVisibility(View.GONE);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_detail_version, container, false);

        appVersionView = (TextView) view.findViewById(R.id.tv_vesion_value);
        serverVersionView = (TextView) view.findViewById(R.id.tv_server_vesion_value);
        updateButton = (Button) view.findViewById(R.id.version_update);
        // getServiesStatus sends the same literal, so keep the two equal; otherwise the screen
        // shows one version and asks the server about another.
        appVersionView.setText("3.3.4");
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until serviceStatus holds a response with an app version and a
                // non-empty store id.
                if(serviceStatus!=null && serviceStatus.getAppversion()!=null && !HUtils.isEmptyString(serviceStatus.getAppversion().getStoreUrl())) {
                    try {
                        // The market: scheme opens a store app directly; if no app handles it,
                        // ActivityNotFoundException falls back to the web store page built from
                        // the same id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + serviceStatus.getAppversion().getStoreUrl())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + serviceStatus.getAppversion().getStoreUrl())));
                    }
                }
            }
        });
        getServiesStatus();
        return view;
    }

    /**
     * Null until the status call answers; it is set in onResponse and read by the update button's
     * handler.
     */
    Res_service_status serviceStatus;
    public void getServiesStatus(){
        // The version code goes to the request as a string, next to the version name.
        String versionCode = String.valueOf(202);
        Call<Res_service_status> call = RestClient.getService15(getContext(), getSettingActivity().getApp()).getServiceStatus("3.3.4", versionCode);
        Server.send(getSettingActivity(), call, new CallbackListener<Res_service_status>() {

            @Override
            public void onResponse(Call<Res_service_status> call, Response<Res_service_status> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                serviceStatus = response.body();
                serverVersionView.setText(serviceStatus.getAppversion().getVersionName());
                // The button appears only after a response, which pairs with the null checks in
                // its click handler.
                updateButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Res_service_status> call, Response<Res_service_status> response) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        getSettingActivity().fragmentEventTracking(getSettingActivity(), this);
    }

}
