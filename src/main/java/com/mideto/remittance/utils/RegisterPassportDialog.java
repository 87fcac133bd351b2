/*
 * Builds and shows a non-cancelable passport-registration dialog whose title, two content lines
 * and two buttons each appear only when their text is non-empty. Each shown button dismisses the
 * dialog before calling the matching listener method, and show returns the live dialog so the
 * caller can dismiss it later.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mideto.remittance.R;

public class RegisterPassportDialog extends Dialog {
    public RegisterPassportDialog(Context context) {
        super(context, R.style.DialogBase);
    }

    public static RegisterPassportDialog show(final Activity context, String title, String text, String text2, String btn1, String btn2, final IDialogOnClickListener listener) {
        final RegisterPassportDialog dialog = new RegisterPassportDialog(context);
        View container = context.getLayoutInflater().inflate(R.layout.dialog_register_passport_layout, null, false);
        // A finishing activity gets null instead of a dialog, so callers must handle a null
        // return.
        if (context == null || context.isFinishing()) {
            return null;
        } else {
            final TextView tv_title = (TextView) container.findViewById(R.id.tv_title);
            final TextView tv_dialog_content1 = (TextView) container.findViewById(R.id.tv_dialog_content1);
            final TextView tv_dialog_content2 = (TextView) container.findViewById(R.id.tv_dialog_content2);
            final TextView btn1_tv = (TextView) container.findViewById(R.id.btn1);
            final TextView btn2_tv = (TextView) container.findViewById(R.id.btn2);
            // An empty title removes the title view with GONE, so the content moves up instead of
            // leaving a blank row.
            if (HUtils.isEmptyString(title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setText(title);
            }

            if (HUtils.isEmptyString(text)) {
                tv_dialog_content1.setVisibility(View.GONE);
            } else {
                // VISIBLE is set explicitly on the content lines; the title branch leaves its
                // view's visibility as the layout defines it.
                tv_dialog_content1.setVisibility(View.VISIBLE);
                tv_dialog_content1.setText(text);
            }

            if (HUtils.isEmptyString(text2)) {
                tv_dialog_content2.setVisibility(View.GONE);
            } else {
                tv_dialog_content2.setVisibility(View.VISIBLE);
                tv_dialog_content2.setText(text2);
            }

            // An empty label hides the button and attaches no listener; with both labels empty the
            // dialog shows no button at all.
            if (HUtils.isEmptyString(btn1)) {
                btn1_tv.setVisibility(View.GONE);
            } else {
                btn1_tv.setText(btn1);
                btn1_tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismissing first means the listener runs with the dialog already
                        // closing.
                        dialog.dismiss();
                        listener.btn1();
                    }
                });
            }

            if (HUtils.isEmptyString(btn2)) {
                btn2_tv.setVisibility(View.GONE);
            } else {
                btn2_tv.setText(btn2);
                btn2_tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.btn2();
                    }
                });
            }

            dialog.setCancelable(false);
            // Back and outside taps cannot close it, and no cancel callback is registered.
            dialog.setOnCancelListener((OnCancelListener) null);
            dialog.setContentView(container);
            dialog.show();

            return dialog;
        }
    }
}
