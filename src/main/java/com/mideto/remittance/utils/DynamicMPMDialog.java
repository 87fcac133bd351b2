/*
 * Shows a payment summary dialog built from a Res_mpm_payment response: store name, address, the
 * amount formatted by HUtils.NumberSetting, and the currency. Back press and outside touches
 * cannot close it, so the btn1 view is the only close action set up here. A click reports btn1 to
 * the listener and then dismisses the dialog.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_mpm_payment;

public class DynamicMPMDialog extends Dialog {

    TextView storeName;
    TextView address;
    TextView amount;
    TextView currency;

    public DynamicMPMDialog(Context context, Res_mpm_payment res, IDialogOnClickListener dialogListener) {
        super(context, R.style.DialogBase);
        // The layout is inflated with no parent, and setContentView at the end attaches it, so
        // every lookup and text assignment happens before the dialog owns the view.
        View view = View.inflate(getContext(), R.layout.dialog_dynamic_mpm, null);
        storeName = (TextView) view.findViewById(R.id.store_name);
        address = (TextView) view.findViewById(R.id.address);
        amount = (TextView) view.findViewById(R.id.amount);
        currency = (TextView) view.findViewById(R.id.currency);

        (view.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null; the dialog still dismisses after the click, and btn2
                // of the listener is not called anywhere in this class.
                if (dialogListener != null)
                    dialogListener.btn1();

                DynamicMPMDialog.this.dismiss();
            }
        });
        storeName.setText(res.getName());
        address.setText(res.getAddress());
        amount.setText(HUtils.NumberSetting(res.getTrxAmount(), false));
        currency.setText(res.getTrxCurrency());

        // With cancelable set to false and no cancel listener, back press and outside touches
        // leave the dialog open.
        setCancelable(false);
        setOnCancelListener(null);
        setContentView(view);
    }
}
