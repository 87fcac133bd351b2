/*
 * Builds a non-cancelable text dialog from the dialog_text layout in two shapes. The short
 * constructor shows an optional title, one content line and a single button, the layout's btn2,
 * which reports through the listener's btn1 callback. The full constructor adds a second content
 * line, a sub-button with its own click listener, and two buttons labelled from string resources
 * that report btn1 and btn2. In both, an empty title, content or label hides its view, and the
 * title container is hidden together with the title text.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;

public class TextDialog extends Dialog {

    /**
     * Simple alert shape: btn1, the second content line and the sub-button are always hidden here.
     */
    public TextDialog(Context context, String title, String content1, String btnText, final IDialogOnClickListener dialogListener) {
        super(context, R.style.DialogBase);

        View v = View.inflate(getContext(), R.layout.dialog_text, null);

        RelativeLayout relativeLayout = v.findViewById(R.id.rl_title);

        TextView titleView = v.findViewById(R.id.tv_title);
        TextView tvContent1View = v.findViewById(R.id.tv_dialog_content1);
        TextView tvContent2View = v.findViewById(R.id.tv_dialog_content2);
        TextView btn1 = v.findViewById(R.id.btn1);
        TextView btn2 = v.findViewById(R.id.btn2);

        Button btnSub = v.findViewById(R.id.btnSub);

        btn1.setVisibility(View.GONE);
        tvContent2View.setVisibility(View.GONE);
        btnSub.setVisibility(View.GONE);

        if(HUtils.isEmptyString(title)) {
            titleView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);

        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        }

        if(HUtils.isEmptyString(content1)) {
            tvContent1View.setVisibility(View.GONE);
        } else {
            tvContent1View.setVisibility(View.VISIBLE);
            tvContent1View.setText(content1);
        }

        // With an empty btnText no button is shown. Because the dialog is not cancelable, closing
        // it is then left to the caller.
        if(HUtils.isEmptyString(btnText)) {
            btn2.setVisibility(View.GONE);
        } else {

            btn2.setText(btnText);
            // In this variant the btn2 view reports through the listener's btn1 callback, since
            // there is only one action.
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener may be null, in which case the button only dismisses.
                    if(dialogListener != null) {
                        dialogListener.btn1();
                    }
                }
            });
        }

        // Back presses and outside touches do not close the dialog, so it closes only through a
        // dismiss call.
        setCancelable(false);
        setOnCancelListener(null);

        setContentView(v);

    }

    /**
     * btn1Title and btn2Title are string resource ids and must resolve. A label whose resource is
     * an empty string hides its button. btnSubListener is attached even when the sub-button ends
     * up hidden.
     */
    public TextDialog (Context context, String title, String content1, String content2, String btnSubText,
               View.OnClickListener btnSubListener, int btn1Title, int btn2Title, final IDialogOnClickListener dialogListener) {
        super(context, R.style.DialogBase);

        View v = View.inflate(getContext(), R.layout.dialog_text, null);

        RelativeLayout relativeLayout = v.findViewById(R.id.rl_title);

        TextView titleView = v.findViewById(R.id.tv_title);
        TextView tvContent1View = v.findViewById(R.id.tv_dialog_content1);
        TextView tvContent2View = v.findViewById(R.id.tv_dialog_content2);
        TextView btn1 = v.findViewById(R.id.btn1);
        TextView btn2 = v.findViewById(R.id.btn2);

        Button btnSub = v.findViewById(R.id.btnSub);

        btnSub.setOnClickListener(btnSubListener);

        if(HUtils.isEmptyString(title)) {
            titleView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        }

        if(HUtils.isEmptyString(content1)) {
            tvContent1View.setVisibility(View.GONE);
        } else {
            tvContent1View.setVisibility(View.VISIBLE);
            tvContent1View.setText(content1);
        }

        if(HUtils.isEmptyString(content2)) {
            tvContent2View.setVisibility(View.GONE);
        } else {
            tvContent2View.setVisibility(View.VISIBLE);
            tvContent2View.setText(content2);
        }

        if(HUtils.isEmptyString(btnSubText)) {
            btnSub.setVisibility(View.GONE);
        } else {
            btnSub.setVisibility(View.VISIBLE);
            btnSub.setText(btnSubText);
        }

        // Emptiness is checked on the resolved text. The id itself is then passed to setText,
        // which resolves it again.
        if(HUtils.isEmptyString(getContext().getResources().getString(btn1Title))) {
            btn1.setVisibility(View.GONE);
        } else {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(btn1Title);

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(dialogListener != null) {
                        dialogListener.btn1();
                    }
                }
            });
        }

        if(HUtils.isEmptyString(getContext().getResources().getString(btn2Title))) {
            btn2.setVisibility(View.GONE);
        } else {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(btn2Title);

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(dialogListener != null) {
                        dialogListener.btn2();
                    }
                }
            });
        }

        setCancelable(false);

        setOnCancelListener(null);
        setContentView(v);

    }

}
