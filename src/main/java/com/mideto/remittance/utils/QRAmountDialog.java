/*
 * Full-screen translucent dialog showing two amounts, mine and yours, each in a tappable row that
 * calls the listener's btn1 or btn2.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;

public class QRAmountDialog extends Dialog {
    public QRAmountDialog(Context context, String my, String you, IDialogOnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_qr_amount, null);
        //닫기
        view.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout ll_my = (LinearLayout) view.findViewById(R.id.my);
        LinearLayout ll_you = (LinearLayout) view.findViewById(R.id.you);
        TextView tv_my = (TextView) view.findViewById(R.id.my_amount);
        TextView tv_you = (TextView) view.findViewById(R.id.you_amount);
        // The amounts are shown exactly as passed, with no formatting.
        tv_my.setText(my);
        tv_you.setText(you);

        // Both the diss view and this close icon simply dismiss the dialog.
        ImageView iv_close = (ImageView) view.findViewById(R.id.close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Row taps call the listener without dismissing, so the listener decides whether the
        // dialog closes.
        ll_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.btn1();
            }
        });

        ll_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.btn2();
            }
        });

        // Left cancelable by default, so the back key also dismisses it.
        setContentView(view);
    }
}
