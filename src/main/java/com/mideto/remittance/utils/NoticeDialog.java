/*
 * Full-screen, translucent notice with a title, body text, an OK button and a close icon, built
 * entirely in either constructor; one takes string resource ids, the other plain strings, and both
 * wire the same layout the same way. Only OK reports back, by calling the listener's complete
 * after dismissing; the close icon just dismisses. The dialog is not cancelable, so the back key
 * and outside touches cannot close it.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;

public class NoticeDialog extends Dialog {
    /**
     * title and contents are string resource ids resolved by setText.
     */
    public NoticeDialog(Context context, int title, int contents, IDialogOnCompleteListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_notice, null);

        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_contents = (TextView) view.findViewById(R.id.contents);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        ImageView iv_close = (ImageView) view.findViewById(R.id.close);

        tv_title.setText(title);
        tv_contents.setText(contents);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // listener is called with no null check, so callers must pass one.
                listener.complete();
            }
        });

        setCancelable(false);
        setContentView(view);
    }

    public NoticeDialog(Context context, String title, String contents, IDialogOnCompleteListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_notice, null);

        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_contents = (TextView) view.findViewById(R.id.contents);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        ImageView iv_close = (ImageView) view.findViewById(R.id.close);

        tv_title.setText(title);
        tv_contents.setText(contents);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.complete();
            }
        });

        setCancelable(false);
        setContentView(view);
    }

    /**
     * Works only after setContentView, which both constructors have already done, and writes into
     * the same title view.
     */
    @Override
    public void setTitle(int res) {
        ((TextView) findViewById(R.id.title)).setText(res);
    }
}
