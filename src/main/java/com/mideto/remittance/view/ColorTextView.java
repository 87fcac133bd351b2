/*
 * Text view that treats semicolons in new text as markers: each pair encloses a run drawn in
 * changeColor, and optionally bold and at a fixed pixel size, after the semicolons are removed.
 * setText records marker positions, strips them, and applies spans to the stored Spannable, with
 * style values taken from layout attributes or setChangeColor.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.utils.HLog;

import java.util.ArrayList;

public class ColorTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int changeColor;
    private boolean bold = false;
    private int textSize = -1;
    ArrayList<Integer> indexes;

    public ColorTextView(Context context) {
        this(context, null, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs, defStyleAttr);
    }

    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView, defStyleAttr, 0);

        changeColor = a.getColor(1, Color.RED);
        bold = a.getBoolean(0, false);
        textSize = a.getDimensionPixelSize(2, 0);

    }

    /**
     * Appends the position of every semicolon at or after from into indexes, one recursive call
     * per match; indexes must be created before the call.
     */
    void findSemicolons(String org, int from) {
        int targetLoc = org.indexOf(";", from);
        if (targetLoc > -1) {
            indexes.add(targetLoc);
            targetLoc = targetLoc + 1;
            findSemicolons(org, targetLoc);
        }
    }

    public void setChangeColor(int color, int id) {
        changeColor = color;
        setText(id);
    }

    public void setChangeColor(int color, String text) {
        changeColor = color;
        setText(text);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) text = "";
        HLog.d("COLOR", "getText().toString() = " + getText().toString());
        HLog.d("COLOR", "text.toString() = " + text.toString());
        HLog.d("COLOR", "ChangeColor = " + changeColor);

        // Only text that differs from what is shown is re-parsed; otherwise the earlier marker
        // positions are reused on the same stripped text.
        if(!getText().toString().equals(text.toString())) {
            indexes = new ArrayList<Integer>();
            findSemicolons(text.toString(), 0);
            text = text.toString().replaceAll(";", "");
        }
        // NORMAL is upgraded to SPANNABLE so the cast to Spannable below holds.
        super.setText(text, type == TextView.BufferType.NORMAL ? TextView.BufferType.SPANNABLE : type);

        Spannable str = (Spannable) getText();
        if (indexes != null && indexes.size() > 0) {
            // Pairs markers (0,1), (2,3) and so on, so an unpaired last semicolon is ignored.
            // Subtracting the count of earlier markers maps positions onto the stripped text: for
            // "a;bc;d" indexes are 1 and 4, giving a span from 1 to 3 over "bc" in "abcd".
            for (int i = 1; i < indexes.size(); i = i + 2) {
                //match color
                str.setSpan(new ForegroundColorSpan(changeColor), indexes.get(i - 1) - (i - 1), indexes.get(i) - (i), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                //match bold
                if (bold) {
                    str.setSpan(new StyleSpan(Typeface.BOLD), indexes.get(i - 1) - (i - 1), indexes.get(i) - (i), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                //match size
                if (textSize > 0) {
                    str.setSpan(new AbsoluteSizeSpan(textSize), indexes.get(i - 1) - (i - 1), indexes.get(i) - (i), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
    }


}
