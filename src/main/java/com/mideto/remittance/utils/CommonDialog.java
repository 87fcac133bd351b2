/*
 * Builds and shows a non-cancelable message dialog with an optional sub-message and up to two
 * buttons. It returns the dialog, or null when the activity is null or finishing. A button appears
 * only when its label is non-empty, and tapping it dismisses the dialog before calling btn1 or
 * btn2 on the listener.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;

public class CommonDialog extends Dialog {

    /**
     * Applies the DialogBase style; show is the method that fills in and displays the content.
     */
    public CommonDialog(Context context) {
        super(context, R.style.DialogBase);
    }

    public static CommonDialog show(Activity mContext, final String subContent, final String content, final String strBtn1, final String strBtn2, final IDialogOnClickListener listener) {
        // Nothing is shown for a null or finishing activity, so callers must handle a null result.
        if (mContext != null && !mContext.isFinishing()) {
            CommonDialog dialog = new CommonDialog(mContext);
            View dlgView = mContext.getLayoutInflater().inflate(R.layout.dialog_layout, null, false);
            TextView tvSubContent = (TextView) dlgView.findViewById(R.id.tv_dialog_sub_content);
            TextView tvContent = (TextView) dlgView.findViewById(R.id.tv_dialog_content);

            // A null sub-content and an empty one are treated the same way: both hide the view.
            if (subContent == null || subContent.length() == 0) {
                tvSubContent.setVisibility(View.GONE);
            } else {
                tvSubContent.setVisibility(View.VISIBLE);
                tvSubContent.setText(subContent);
            }
            tvContent.setText(content);

            Button vBtn1 = (Button) dlgView.findViewById(R.id.btn1);
            Button vBtn2 = (Button) dlgView.findViewById(R.id.btn2);

            if (strBtn1 == null || strBtn1.length() == 0) {
                vBtn1.setVisibility(View.GONE);
            } else {
                vBtn1.setText(strBtn1);
                vBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The listener is called without a null check, so it must be non-null
                        // whenever a button label is given.
                        listener.btn1();
                    }
                });
            }
            if (strBtn2 == null || strBtn2.length() == 0) {
                vBtn2.setVisibility(View.GONE);
            } else {
                vBtn2.setText(strBtn2);
                vBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.btn2();
                    }
                });
            }
            // Back presses cannot close the dialog. With both labels empty no button is shown, and
            // only a dismiss call on the returned dialog closes it.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(null);
            dialog.setContentView(dlgView);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
