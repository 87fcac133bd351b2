/*
 * Shows the screen that follows photo registration and offers two ways out. Both buttons go
 * through onClick: the account button opens ActivityAccount with clear-top flags and then falls
 * through to close the register activity, while skip only closes it. The time text fills a string
 * resource with two fixed time ranges. photoForeigner sends a register-info request through the
 * same Server.send path the other screens use.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_register_info;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoCompleteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Casts the host activity, so this fragment must run inside PhotoRegisterActivity.
     */
    private PhotoRegisterActivity getRegisterActivity() {
        return (PhotoRegisterActivity) getActivity();
    }

    TextView accountButton, skipButton, timeText;

    public static PhotoCompleteFragment newInstance(Bundle bundle){
        PhotoCompleteFragment fragment = new PhotoCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.account:
                Intent intent = new Intent(getContext(), ActivityAccount.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing ActivityAccount in the task and
                // removes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // falls through so the register screen closes as well
            case R.id.skip:
                getRegisterActivity().finish();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_complete, container, false);

        accountButton = v.findViewById(R.id.account);
        skipButton = v.findViewById(R.id.skip);
        timeText = v.findViewById(R.id.time);

        accountButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // The two ranges fill the format arguments of photo_register_complete2 in the order given.
        timeText.setText(getString(R.string.photo_register_complete2, "09:00 ~ 22:00", "10:00 ~ 19:00"));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void photoForeigner(){
        // Builds the register-info call through the same service as the other screens and sends it
        // with the register activity as the host.
        Call<Res_register_info> call = RestClient.getService15(getContext(), getRegisterActivity().getApp()).registerInfo();
        Server.send(getRegisterActivity(), call, new CallbackListener<Res_register_info>() {
            @Override
            public void onFailure(Call<Res_register_info> call, Response<Res_register_info> response) {

            }

            @Override
            public void onResponse(Call<Res_register_info> call, Response<Res_register_info> response) {

            }
        });
    }
}
