/*
 * Edits the member's nickname. The field starts with the name passed in the arguments, and a
 * counter under it shows the current length out of 30. The done button sends the text to the
 * server; on a success response a toast confirms and the host activity finishes. onFailure does
 * nothing, so the screen stays open after a failed request.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.NicknameActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_nickname;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class NicknameFragment extends BaseFragment {
    ClearEditText nicknameInput;
    TextView lengthText;

    private NicknameActivity getNicknameActivity() {
        return (NicknameActivity) getActivity();
    }

    public static NicknameFragment newInstance(Bundle aArguments) {
        NicknameFragment fragment = new NicknameFragment();
        fragment.setArguments(aArguments);
        return fragment;
    }

    void submitNickname() {
        Req_nickname param = new Req_nickname();
        // The text is sent as typed, with no trimming or length check here.
        param.setNickname(nicknameInput.getText().toString());

        Call<Res> call = RestClient.getService15(getContext(), getApps()).putNickname(getApps().mBaseUser.getMember_seq(), param);
        Server.send(getNicknameActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                Toast.makeText(getContext(), R.string.nickname4, Toast.LENGTH_LONG).show();

                getNicknameActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nickname, container, false);
        nicknameInput = (ClearEditText) rootView.findViewById(R.id.nickname);
        lengthText = (TextView) rootView.findViewById(R.id.length);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters in the current text: "abcd" shows 4/30. The 30 is only
                // displayed; this code does not enforce it.
                lengthText.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the watcher is attached so the counter also reflects the prefilled name; this
        // requires that arguments were supplied, because getArguments() is used directly.
        nicknameInput.setText(getArguments().getString("name"));

        rootView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });
        return rootView;
    }
}
