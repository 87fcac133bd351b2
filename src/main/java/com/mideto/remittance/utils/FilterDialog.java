/*
 * A full-screen filter picker with four options. Each option sends an int code to the listener
 * through onClick and then closes the dialog. The close and diss views only dismiss it and report
 * nothing.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mideto.remittance.R;

public class FilterDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the filter code chosen in onClick.
     */
    IDialogOnClickIntListener listener;
    TextView allButton;
    TextView availableButton;
    TextView usedButton;
    TextView expireButton;

    public FilterDialog(Context context, IDialogOnClickIntListener listener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.listener = listener;
        View v = View.inflate(getContext(), R.layout.dialog_filter, null);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterDialog.this.dismiss();
            }
        });

        v.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterDialog.this.dismiss();
            }
        });

        // All four option views share this dialog as their click handler, so the mapping from view
        // to code lives only in onClick.
        allButton = (TextView) v.findViewById(R.id.all);
        availableButton = (TextView)v.findViewById(R.id.available);
        usedButton = (TextView)v.findViewById(R.id.used);
        expireButton = (TextView)v.findViewById(R.id.expire);

        allButton.setOnClickListener(this);
        availableButton.setOnClickListener(this);
        usedButton.setOnClickListener(this);
        expireButton.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // all sends 2, available sends 1, used sends 3 and expire sends 4; these codes must stay
        // in step with whatever implements IDialogOnClickIntListener.
        switch (v.getId()) {
            case R.id.all:
                listener.onClick(2);
                break;
            case R.id.available:
                listener.onClick(1);
                break;
            case R.id.used:
                listener.onClick(3);
                break;
            case R.id.expire:
                listener.onClick(4);
                break;
        }
        // The dialog closes after every option click, once the listener call has returned.
        FilterDialog.this.dismiss();
    }
}
