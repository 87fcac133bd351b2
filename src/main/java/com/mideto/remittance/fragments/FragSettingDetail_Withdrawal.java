/*
 * Starts account withdrawal by sending the member to the contact screen, with a warning first if
 * the wallet still holds money. onCreateView wires the withdraw button and calls
 * loadMainInformation, which fetches the member's main information into mainInfo. The button does
 * nothing until that reply arrives. After that, a positive wallet balance shows a two-button
 * dialog with the formatted amount, while a zero or missing balance goes straight to
 * ActivityContactUs and finishes the settings activity.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingDetail_Withdrawal extends BaseFragment {
    private TextView withdrawButton;

    private ActivitySetting getSettingActivity() {
        return (ActivitySetting) getActivity();
    }

    public static FragSettingDetail_Withdrawal newInstance(Bundle args, ImageView setting_Back_IV) {
        FragSettingDetail_Withdrawal f = new FragSettingDetail_Withdrawal();
        f.setArguments(args);
        setting_Back_IV.setVisibility(View.GONE);

        return f;
    }

    /**
     * Null until loadMainInformation's reply arrives; the button handler reads null as not ready.
     */
    Res_main mainInfo;
    void loadMainInformation() {
        Call<Res_main> call = RestClient.getService15(getContext(), getApps()).getMainInformation(getApps().mBaseUser.getMember_seq());
        Server.send(getSettingActivity(), call, new CallbackListener<Res_main>() {

            @Override
            public void onResponse(Call<Res_main> call, Response<Res_main> response) {
                mainInfo = response.body();
            }

            @Override
            public void onFailure(Call<Res_main> call, Response<Res_main> response) {
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_detail_withdrawal, container, false);

        withdrawButton = (TextView) view.findViewById(R.id.tv_withdrawal);
        withdrawButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the reply is dropped silently, with no message.
                if (mainInfo == null) return;
                // A missing balance object or a balance of 0 or less skips the warning; e.g.
                // balance 0 opens the contact screen at once, while balance 1500 shows the dialog
                // first.
                if (mainInfo.getWalletBalance() != null && mainInfo.getWalletBalance().getBalance() > 0) {
                    BaseActivity activity = getSettingActivity();
                    // The amount is formatted by HUtils.NumberSetting with false as its second
                    // argument and inserted into the withdrawal1 string.
                    activity.showDialog("", getString(R.string.withdrawal1, HUtils.NumberSetting(mainInfo.getWalletBalance().getBalance(), false))
                            , getString(R.string.str_tv_signup_content33), getString(R.string.str_tv_setting_content33), new IDialogOnClickListener() {

                                @Override
                                public void btn1() {
                                }

                                @Override
                                public void btn2() {
                                    // With CLEAR_TOP and SINGLE_TOP, an ActivityContactUs already
                                    // in the task is reused and the activities above it are
                                    // cleared; finishing the host then removes the settings
                                    // screen.
                                    Intent intent = new Intent(getContext(), ActivityContactUs.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                } else {
                    Intent intent = new Intent(getContext(), ActivityContactUs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        loadMainInformation();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Passes getActivity(), which is the same object the cast returns.
        getSettingActivity().fragmentEventTracking(getActivity(), this);
    }

}
