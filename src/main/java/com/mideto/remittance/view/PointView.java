/*
 * Single page-indicator dot whose background is swapped between two oval drawables; it can only be
 * built from code, since the sole constructor takes just a Context.
 */
package com.mideto.remittance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mideto.remittance.R;

@SuppressLint("AppCompatCustomView")
public class PointView extends LinearLayout {
    ImageView pointImage;

    public PointView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_banner_point, this, true);
        pointImage = findViewById(R.id.iv_point);
    }

    public void setColor(boolean selected){
        // Always resets to the unselected drawable first, then replaces it when selected.
        pointImage.setBackground(getResources().getDrawable(R.drawable.oval_ececec));
        if(selected)
            pointImage.setBackground(getResources().getDrawable(R.drawable.oval_1a6eca_0_0));
    }
}
