/*
 * Shows a member's wallet transactions for one month, picked from the current month and the eleven
 * before it. initView wires the views and builds the month list. The previous/next arrows, the
 * month picker dialog, pull-to-refresh and first creation all end in updateMonthButtons, which
 * refetches the list and sets the arrow states. getWallet sends the member sequence and the
 * displayed month label to the server, then fills the adapter or shows the empty-state label.
 * Tapping a row opens a detail screen for that item.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WalletHistoryActivity;
import com.mideto.remittance.activities.WalletHistoryDetailActivity;
import com.mideto.remittance.adapter.WalletHistoryAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_wallet_history;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class WalletHistoryFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ListView.OnScrollListener {

    WalletHistoryAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    TextView dateText;

    TextView emptyText;

    ImageButton preMonthButton;
    ImageButton nextMonthButton;

    /**
     * Months are stored newest first: index 0 is offset 0 from today's month and index 11 is
     * eleven months back, so a larger selectedIndex means an older month.
     */
    ArrayList<String> monthList;
    /**
     * Starts at 0 by Java default, so the first screen matches monthList index 0.
     */
    int selectedIndex;
    Dialog dialog;
    /**
     * The host must be a WalletHistoryActivity, or this cast throws ClassCastException.
     */
    private WalletHistoryActivity getHistoryActivity() {
        return (WalletHistoryActivity) getActivity();
    }

    public static WalletHistoryFragment newInstance(Bundle bundle) {
        WalletHistoryFragment fragment = new WalletHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void getWallet() {
        // The month sent comes from the label text, not from selectedIndex, so dateText must be
        // set before each call; every '.' is stripped from the label, so a dotted month label goes
        // out as digits only.
        Call<Res_wallet_history> call = RestClient.getService15(getContext(), getHistoryActivity().getApp()).getWalletList
                (getHistoryActivity().getApp().mBaseUser.getMember_seq(),
                        dateText.getText().toString().replaceAll("\\.", ""));
        Server.send(getHistoryActivity(), call, new CallbackListener<Res_wallet_history>() {
            @Override
            public void onResponse(Call<Res_wallet_history> call, Response<Res_wallet_history> response) {
                final Res_wallet_history result = response.body();
                // A missing list and an empty list are treated alike: the adapter is cleared with
                // null and the empty label is shown.
                if(result.getWalletList() != null && result.getWalletList().size() != 0) {
                    adapter.setData(result);
                    emptyText.setVisibility(View.GONE);
                }
                else {
                    adapter.setData(null);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            // On failure the list and the empty label keep whatever they showed for the previous
            // month.
            @Override
            public void onFailure(Call<Res_wallet_history> call, Response<Res_wallet_history> response) {

            }
        });
    }

    public void initView(View view) {
        dateText = view.findViewById(R.id.tv_date);
        emptyText = view.findViewById(R.id.tv_empty_history);
        preMonthButton = view.findViewById(R.id.pre_month);
        nextMonthButton = view.findViewById(R.id.next_month);
        preMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        dateText.setOnClickListener(this);

        listView = view.findViewById(R.id.list_wallet_view);
        swipeRefresh = view.findViewById(R.id.swipeWalletRefresh);

        listView.setOnScrollListener(this);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new WalletHistoryAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WalletHistoryDetailActivity.class);
                // The tapped row's adapter item goes to the detail screen under the key "history".
                intent.putExtra("history",adapter.getItem(position));
                startActivity(intent);
            }
        });

        monthList = new ArrayList<>();
        // Offsets 0, -1, … -11 are added, and the loop stops when month reaches -12, so the list
        // holds twelve months.
        int month = 0;
        while (month > -12) {
            monthList.add(HUtils.addMonth(HUtils.getMonthToday(), month));
            month --;
        }
    }

    private void updateMonthButtons() {
        // Fetching here means every month change and every refresh reloads the list. The arrow
        // states below depend only on selectedIndex.
        getWallet();

        // At index 0 there is no newer month, and at the last index (11) there is no older one.
        // Disabling the matching arrow keeps the ++ and -- in onClick inside monthList's bounds.
        if(selectedIndex == 0)
            nextMonthButton.setEnabled(false);
        else
            nextMonthButton.setEnabled(true);

        if(selectedIndex == (monthList.size() - 1))
            preMonthButton.setEnabled(false);
        else
            preMonthButton.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_month : {
                // "Previous month" increments the index because the list is ordered newest first.
                selectedIndex ++;
                dateText.setText(monthList.get(selectedIndex));
                updateMonthButtons();
            }break;
            case R.id.next_month : {
                selectedIndex --;
                dateText.setText(monthList.get(selectedIndex));
                updateMonthButtons();
            }break;
            case R.id.tv_date : {
                dialog = PopupDialog.show_string_list(getActivity(), false, monthList, new IDialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Intent intent) {
                        // The picker shows monthList itself, so the row position it returns under
                        // "position" indexes monthList directly.
                        selectedIndex = intent.getIntExtra("position", -1);
                        dateText.setText(monthList.get(selectedIndex));

                        updateMonthButtons();

                        dialog.dismiss();
                    }
                });
            }break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        initView(view);
        // The label is set before the first fetch because getWallet reads the month from it.
        dateText.setText(HUtils.getMonthToday());
        updateMonthButtons();

        return view;
    }

    @Override
    public void onRefresh() {
        updateMonthButtons();
        // The refresh spinner is cleared at once, without waiting for the network response.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getHistoryActivity().fragmentEventTracking(getHistoryActivity(), this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
