/*
 * Focus listener that opens the filter's secure input for a field when the field gains focus and
 * no input is active, using the field settings captured at construction.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FocusChangeListener implements View.OnFocusChangeListener {
    public final NFilter filter;
    public final int index;
    public final String key;
    public final int maxLength;
    public final String name;
    public final String hint;
    public final int style;
    public final int width;

    public FocusChangeListener(NFilter filter, int index, String key, int maxLength,
                               String name, String hint, int style, int width) {
        this.filter = filter;
        this.index = index;
        this.key = key;
        this.maxLength = maxLength;
        this.name = name;
        this.hint = hint;
        this.style = style;
        this.width = width;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !NFilter.isInputActive(filter)) {
            // maxLength is passed as a string, and the flags true, false and 1 are the same for
            // every field.
            NFilter.startInput(filter, v, index, key, maxLength + "",
                    name, hint, style, true, false, 1, width);
        }
        // The active flag is cleared on every focus change, gained or lost, so the next time focus
        // is gained input can start again.
        NFilter.setInputActive(filter, false);
    }
}
