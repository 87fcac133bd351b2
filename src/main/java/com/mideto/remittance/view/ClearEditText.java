/*
 * Edit text that shows a clear icon at the right edge while focused, enabled and non-empty, and
 * empties the field when that icon is tapped. It installs itself as its own text, touch and focus
 * listener, and the overridden setters store any outside listener so its own handlers forward
 * events to it instead of being replaced.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mideto.remittance.R;

public class ClearEditText extends androidx.appcompat.widget.AppCompatEditText implements
        android.text.TextWatcher,
        android.view.View.OnTouchListener,
        android.view.View.OnFocusChangeListener {


    private Drawable clearIcon;
    private android.view.View.OnTouchListener touchListener;
    private android.view.View.OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearIcon = androidx.core.graphics.drawable.DrawableCompat.wrap( androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.btn_input_delete));
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden; focus or typing later reveals it.
        setClearIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    private void setClearIconVisible(boolean visible) {
        if(isEnabled()){
            clearIcon.setVisible(visible, false);
            // Passes null for start, top and bottom, so any other compound drawables on this field
            // are removed each time visibility changes.
            setCompoundDrawables(null, null, visible ? clearIcon : null, null);
        }
        else{
            clearIcon.setVisible(false, false);
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as text set by code, leave the icon as it is.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        int x = (int) event.getX();
        // The hit area is everything right of the icon's left edge, measured inside the right
        // padding; with width 600, padding 20 and icon 48 that is x > 532.
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText(null);
            }

            // Consumes the whole gesture on the icon so normal editing does not also handle it;
            // the text is cleared only on ACTION_UP.
            return true;

        }

        // Without an outside listener this returns false, leaving touch handling to the edit text
        // itself.
        return touchListener != null && touchListener.onTouch(v, event);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        focusChangeListener = onFocusChangeListener;
    }


}
