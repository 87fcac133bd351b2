/*
 * Shows a full-screen list of saved amounts for one wallet card and hands the user's choice back
 * to the caller through `IDialogOnItemClickListener`. Construction binds the views and starts
 * `loadFavoriteAmounts`, which fetches the list for the member and card and builds a fresh
 * adapter. Picking a row returns its amount, and the add button returns an add flag; both then
 * close the dialog. A delete in a row first asks for confirmation through the host activity, then
 * calls `deleteFavoriteAmount`, whose success runs `loadFavoriteAmounts` again.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WalletMyQRActivity;
import com.mideto.remittance.adapter.WalletFavoriteAmountAdapter;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.listener.WalletFavoriteAmountDeleteListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.network.model.Res_wallet_get_favorite_amount;

import retrofit2.Call;
import retrofit2.Response;

public class WalletFavoriteAmountDialog extends Dialog {
    ListView listView;
    RelativeLayout addButton;
    WalletMyQRActivity activity;
    /**
     * Card whose number selects which favourite list the server returns.
     */
    Res_wallet_balance balance;
    /**
     * Replaced on every successful load; row clicks look up the tapped amount here by position.
     */
    WalletFavoriteAmountAdapter adapter;

    public WalletFavoriteAmountDialog(Context context, WalletMyQRActivity activity, Res_wallet_balance balance, IDialogOnItemClickListener listener) {
        // The dialog fills the screen with no title bar, so the inflated layout alone decides what
        // is visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_wallet_favorite_amount, null);
        this.balance = balance;

        listView = view.findViewById(R.id.list);
        TextView title = view.findViewById(R.id.title);
        addButton = view.findViewById(R.id.add);

        // 등록
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller tells the two outcomes apart by the extras: "add" set to true here,
                // or "amount" from a row tap.
                listener.onItemClick(new Intent().putExtra("add", true));
                dismiss();
            }
        });

        // Tapping the title closes the dialog without calling the listener, so the caller gets no
        // result.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must be set before `loadFavoriteAmounts` runs below, because the request reads the app
        // and member from this activity.
        this.activity = activity;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position `i` indexes the adapter built by the most recent load, so this reads
                // the amount of the row that was drawn.
                listener.onItemClick(new Intent().putExtra("amount", adapter.getItem(i).getAmount()));
                dismiss();
            }
        });

        setContentView(view);
        // The request is asynchronous; the dialog shows an empty list until the response arrives
        // and an adapter is attached.
        loadFavoriteAmounts();
    }

    void loadFavoriteAmounts() {
        // The member sequence number is turned into a string by joining it to "", and is sent with
        // the card number of `balance`.
        Call<Res_wallet_get_favorite_amount> call = RestClient.getService15(getContext(), activity.getApp()).getFavoriteAmount("" + activity.getApp().mBaseUser.getMember_seq(), balance.getCardNumber());
        Server.send(activity, call, new CallbackListener<Res_wallet_get_favorite_amount>() {
            // A failed load is ignored; the list keeps whatever adapter it had, which is none on
            // the first load.
            @Override
            public void onFailure(Call<Res_wallet_get_favorite_amount> call, Response<Res_wallet_get_favorite_amount> response) {
            }

            @Override
            public void onResponse(Call<Res_wallet_get_favorite_amount> call, Response<Res_wallet_get_favorite_amount> response) {
                // Each success builds a new adapter from the server's list, so after a delete the
                // rows show the server's current state rather than a local edit.
                adapter = new WalletFavoriteAmountAdapter(getContext(), response.body().getFavoriteAmountList(), new WalletFavoriteAmountDeleteListener() {
                    @Override
                    public void onDelete(String amount) {
                        // 삭제 확인 팝업
                        activity.showDialog("", getContext().getString(R.string.wallet_favorite_delete), getContext().getString(R.string.str_popup_title_done), getContext().getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                deleteFavoriteAmount(amount);
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }
                });
                listView.setAdapter(adapter);
            }
        });
    }

    void deleteFavoriteAmount(String amount) {
        // The delete is keyed by member and amount string only; unlike the load, no card number is
        // sent.
        Call<Res> call = RestClient.getService15(getContext(), activity.getApp()).deleteFavoriteAmount("" + activity.getApp().mBaseUser.getMember_seq(), amount);
        Server.send(activity, call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // After a successful delete the whole list is fetched again instead of removing
                // the row locally.
                loadFavoriteAmounts();
            }
        });
    }
}
