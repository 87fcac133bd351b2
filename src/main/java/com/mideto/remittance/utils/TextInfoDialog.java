/*
 * Shows a full-screen translucent dialog with a title and body text, taken from resource ids or
 * plain strings. Both constructors inflate dialog_text_info and close the dialog on the diss view
 * or the close icon. The setTitle override writes into the layout's title view instead of the
 * window title.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;

public class TextInfoDialog extends Dialog {

    /**
     * title and contents are string resource ids, which setText resolves.
     */
    public TextInfoDialog(Context context, int title, int contents) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = View.inflate(getContext(), R.layout.dialog_text_info, null);

        v.findViewById(R.id.diss).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        ImageView iv = v.findViewById(R.id.close);

        TextView titleTV = v.findViewById(R.id.title);
        TextView contentsTV = v.findViewById(R.id.contents);

        titleTV.setText(title);
        contentsTV.setText(contents);

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(v);

    }

    public TextInfoDialog(Context context, String title, String contents) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = View.inflate(getContext(), R.layout.dialog_text_info, null);

        v.findViewById(R.id.diss).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        ImageView iv = v.findViewById(R.id.close);

        TextView titleTV = v.findViewById(R.id.title);
        TextView contentsTV = v.findViewById(R.id.contents);

        titleTV.setText(title);
        contentsTV.setText(contents);

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(v);

    }

    /**
     * Finds the title view through the dialog's content, which exists only after setContentView,
     * the last step of each constructor. Calling this on a constructed dialog changes the layout's
     * title rather than the window title that Dialog.setTitle would set.
     */
    @Override
    public void setTitle(int titleId) {

        ((TextView)findViewById(R.id.title)).setText(titleId);

    }

}
