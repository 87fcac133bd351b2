/*
 * Shows one bank account's transactions in a list, with the covered date range above it, and loads
 * further pages as the user scrolls to the bottom. onCreateView reads the BankAccount from the
 * "BankAccount" argument, creates the adapter and requests the first page with null trace info.
 * Each response is kept in transactionList, whose next-page flag and trace info drive the next
 * request from the scroll listener. The loading flag is set before each send and cleared in both
 * callbacks, so a second page request cannot start while one is in flight.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.adapter.CustomListViewAdapter_accountHistory;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_transaction_list;
import com.mideto.remittance.network.model.Res_transaction_list;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class BankAccountHistoryFragment extends BaseFragment implements View.OnClickListener {
    TextView dateText;
    ListView historyList;

    /**
     * The latest page response, null until the first one arrives. Its trace info is the token for
     * the following page.
     */
    Res_transaction_list transactionList;
    // True while a page request is in flight.
    private boolean loading;

    CustomListViewAdapter_accountHistory historyAdapter;
    BankAccount account;

    private ActivityAccount getAccountActivity() {
        return (ActivityAccount) getActivity();
    }

    public static BankAccountHistoryFragment newInstance(Bundle args) {
        BankAccountHistoryFragment fragment = new BankAccountHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a fixed inquiry type "A" and order "D". traceInfo is null for the first page and is
     * the previous response's trace info after that.
     */
    public void onAccountHistory(BankAccount account, String traceInfo) {
        Req_transaction_list req_transaction_list = new Req_transaction_list();
        req_transaction_list.setMemberSeq(getAccountActivity().getApp().mBaseUser.getMember_seq());
        req_transaction_list.setAccountSeq(account.getAccountSeq());
        req_transaction_list.setInquiryType("A");
        req_transaction_list.setOrderby("D");
        req_transaction_list.setInquiryTraceInfo(traceInfo);

        Call<Res_transaction_list> call = RestClient.getService15(getContext(), getAccountActivity().getApp()).getTransactionList(req_transaction_list);
        loading = true;
        Server.send(getAccountActivity(), call, new CallbackListener<Res_transaction_list>() {
            @Override
            public void onResponse(Call<Res_transaction_list> call, Response<Res_transaction_list> response) {
                loading = false;
                transactionList = response.body();

                // The server's from and to dates are converted from yyyyMMdd to yyyy.MM.dd and
                // joined with " ~ ".
                dateText.setText(
                        HUtils.convertStringDateFormat("yyyyMMdd", "yyyy.MM.dd", transactionList.getFromDate())
                                + " ~ "
                                + HUtils.convertStringDateFormat("yyyyMMdd", "yyyy.MM.dd", transactionList.getToDate())
                );

                // Passes the current page's list to the adapter.
                historyAdapter.setData(transactionList.getResList());
            }

            @Override
            public void onFailure(Call<Res_transaction_list> call, Response<Res_transaction_list> response) {
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bank_account_history, container, false);

        dateText = v.findViewById(R.id.date);
        historyList = v.findViewById(R.id.history_list);
        historyList.setAdapter(historyAdapter);
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false only when the list cannot move further down, so
                // this runs when a scroll-state change finds the bottom.
                if(!historyList.canScrollVertically(1)) {
                    HLog.i("KNE", "End of list");

                    // load the next page when the bottom is reached
                    if(!loading && (transactionList != null) && ("Y".equals(transactionList.getNextPageYn()))) {
                        // The next page is requested only when no request is in flight, a response
                        // exists and its nextPageYn is exactly "Y". The request passes back that
                        // response's trace info.
                        onAccountHistory(account, transactionList.getInquiryTraceInfo());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The account comes from the fragment arguments, so callers of newInstance must put it
        // under the key "BankAccount".
        account = (BankAccount)getArguments().getSerializable("BankAccount");
        historyAdapter = new CustomListViewAdapter_accountHistory(getContext());

        // The adapter is created and attached after the account is read, before the first page
        // request, so the response has an adapter to fill.
        historyList.setAdapter(historyAdapter);
        onAccountHistory(account, null);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host activity's event tracking each time it starts.
        getAccountActivity().fragmentEventTracking(getAccountActivity(),this);
    }

}
