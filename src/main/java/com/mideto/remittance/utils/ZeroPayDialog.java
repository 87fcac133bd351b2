/*
 * Shows a full-screen panel with a checkbox for automatic main-account switching, an info icon and
 * two ways to close. The checkbox starts from the stored "PRE_AUTO_MAIN" preference, which
 * defaults to true. Each change is saved back to that preference and passed to
 * `AccountListener.onChangeAutoMain`. The caller decides whether the checkbox is shown at all.
 * `setTitle` writes into the layout's own title view.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.listener.AccountListener;

public class ZeroPayDialog extends Dialog {
    CheckBox autoMainCheck;

    public ZeroPayDialog(Context context, boolean isShowAutoChange, AccountListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_zero_pay, null);
        // Both the "diss" view and the close icon below simply dismiss the dialog.
        view.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView list = view.findViewById(R.id.list);
        ImageView close = view.findViewById(R.id.close);
        ImageView info = view.findViewById(R.id.info);
        autoMainCheck = view.findViewById(R.id.auto_main);
        // When hidden, the checkbox still gets its stored state and its listener; the user just
        // cannot reach it.
        autoMainCheck.setVisibility(isShowAutoChange ? View.VISIBLE : View.GONE);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), R.string.wallet_alert, Toast.LENGTH_LONG).show();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 주계좌 자동 변환
        autoMainCheck.setChecked(HUtils.getBooleanPreferences(context, "PRE_AUTO_MAIN", true));
        // The listener is attached after `setChecked`, so restoring the stored value neither
        // writes it back nor calls `onChangeAutoMain`.
        autoMainCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the listener runs, so a listener that reads
                // "PRE_AUTO_MAIN" sees the new value.
                HUtils.setBooleanPreferences(context, "PRE_AUTO_MAIN", isChecked);
                listener.onChangeAutoMain(isChecked);
            }
        });
        setContentView(view);
    }

    /**
     * Sets the text of the title view in the content layout rather than the window title, which
     * this theme does not show.
     */
    @Override
    public void setTitle(int title) {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }
}
