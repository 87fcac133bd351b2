/*
 * Shows a full-screen translucent dialog that lists bank accounts from a Res_BankAccountList
 * through AccountAdapter, and hands the chosen account to an AccountListener inside an Intent,
 * under "account". An optional checkbox mirrors the stored boolean preference "PRE_AUTO_MAIN" and
 * reports each change to the same listener; the checkbox and an info icon are shown only when
 * showAutoMain is true. Picking an account does not dismiss the dialog; the "diss" view and the
 * close icon both do.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.AccountAdapter;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.network.model.Res_BankAccountList;

public class AccountDialog extends Dialog {
    CheckBox autoMainCheck;

    public AccountDialog(Context context, Res_BankAccountList data, boolean showAutoMain, AccountListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


        View view = View.inflate(getContext(), R.layout.dialog_account, null);

        view.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.list);

        ImageView close = view.findViewById(R.id.close);
        ImageView info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AccountDialog.this.getContext(), R.string.wallet_alert, Toast.LENGTH_LONG).show();
            }
        });
        autoMainCheck = view.findViewById(R.id.auto_main);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        autoMainCheck.setVisibility(showAutoMain ? View.VISIBLE : View.GONE);
        info.setVisibility(showAutoMain ? View.VISIBLE : View.GONE);
        // The saved value is applied before the change listener is attached, so restoring it
        // neither writes the preference back nor calls onChangeAutoMain. A missing preference
        // reads as true.
        autoMainCheck.setChecked(HUtils.getBooleanPreferences(context, "PRE_AUTO_MAIN", true));
        autoMainCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the listener is told, so by the time the
                // listener runs the stored value already matches isChecked.
                HUtils.setBooleanPreferences(context, "PRE_AUTO_MAIN", isChecked);
                listener.onChangeAutoMain(isChecked);
            }
        });
        AccountAdapter adapter = new AccountAdapter(context, data);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("account", adapter.getItem(i));

                // The dialog stays open after a pick, so closing it is left to the listener or the
                // user.
                listener.onItemClick(intent);
            }
        });

        listView.setAdapter(adapter);

        setContentView(view);
    }


    /**
     * The title lookup needs the inflated content, and the constructor sets that content before
     * any caller can reach this method.
     */
    @Override
    public void setTitle(int rid) {
        ((TextView) findViewById(R.id.title)).setText(rid);
    }


}
