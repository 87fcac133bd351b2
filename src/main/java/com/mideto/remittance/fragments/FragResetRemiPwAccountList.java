/*
 * Lets the user pick one of their bank accounts during the remittance-password reset. The list is
 * requested when the view is created and filled in by setAccountList. Tapping a row stores the
 * account on the host activity and moves to its next step. A missing or empty list shows a toast
 * and closes the activity.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.adapter.CustomListViewAdapter_accountlistNew;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.utils.HLog;

import retrofit2.Call;
import retrofit2.Response;

public class FragResetRemiPwAccountList extends BaseFragment implements View.OnClickListener {

    private ListView accountListView;

    /**
     * Assumes the host is ActivityResetRemiPw; the item handler writes select_account on it.
     */
    private ActivityResetRemiPw getResetActivity() {
        return (ActivityResetRemiPw) getActivity();
    }

    private void loadAccountList() {
        // Queries the member's accounts with the "auto_manual" argument and false through the
        // service returned by RestClient.getService15, sent by Server.send.
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getApps()).onGetBankAccount(getApps().mBaseUser.getMember_seq(), "auto_manual", false);
        Server.send(getActivity(), call, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("hyt", "onReqAccountList isSuccessful");
                Res_BankAccountList res_BankAccountList = response.body();
                if (res_BankAccountList != null) {
                    HLog.w("hyt", "onReqAccountList size  : " + res_BankAccountList.getAccountBankList().size());
                }
                // An account must exist to continue the reset, so a null body or zero accounts
                // ends the flow.
                if (res_BankAccountList != null && res_BankAccountList.getAccountBankList().size() > 0) {
                    setAccountList(res_BankAccountList);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.str_tst_account_content51), Toast.LENGTH_SHORT).show();
                    getResetActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
            }
        });
    }

    public static FragResetRemiPwAccountList newInstance(Bundle args) {
        FragResetRemiPwAccountList fragment = new FragResetRemiPwAccountList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_resetremipw_accountlist, container, false);

        accountListView = (ListView) v.findViewById(R.id.lv_accoutlist);

        loadAccountList();

        return v;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        getResetActivity().fragmentEventTracking(getActivity(), this);
    }

    /**
     * Builds a fresh adapter on each call, replacing any previous one.
     */
    public void setAccountList(Res_BankAccountList account_list) {
        final CustomListViewAdapter_accountlistNew adapter = new CustomListViewAdapter_accountlistNew(getActivity(), account_list, false, null);
        accountListView.setAdapter(adapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select_account is set before onShowResetRemiPenny, so the next step can read the
                // chosen account.
                getResetActivity().select_account = adapter.getItem(position);
                getResetActivity().onShowResetRemiPenny();

            }
        });
    }


}
