/*
 * Shows a full-screen translucent dialog with two choice buttons and forwards the choice to an
 * IDialogOnClickListener. The close icon and the dim backdrop only dismiss the dialog. Each button
 * dismisses first and then calls the listener's btn1 or btn2.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.mideto.remittance.R;

public class SelectWalletDialog extends Dialog {



    /**
     * listener must be non-null, because the button handlers call it without a check.
     */
    public SelectWalletDialog(Context context, final IDialogOnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);



        View v = View.inflate(getContext(), R.layout.dialog_select_wallet, null);

        Button btn1 = v.findViewById(R.id.btn1);

        Button btn2 = v.findViewById(R.id.btn2);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        v.findViewById(R.id.dim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.btn1();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.btn2();
            }
        });

        // Passing null clears any cancel listener, so a back-press cancel notifies no one.
        setOnCancelListener(null);
        setContentView(v);
    }

}
