/*
 * Shows one fixed image inside a horizontal linear container: the constructor stores the bitmap,
 * then inflates the banner layout into this view and hands the bitmap to its image child. No
 * setter exists, so the picture is set once per instance.
 */
package com.mideto.remittance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mideto.remittance.R;

@SuppressLint("AppCompatCustomView")
public class BannerView  extends LinearLayout {

    ImageView imageView;
    Bitmap bitmap;

    public BannerView(Context context, Bitmap bitmap) {
        super(context);

        this.bitmap = bitmap;

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_banner_image, this, true);
        imageView = findViewById(R.id.iv_banner);
        imageView.setImageBitmap(bitmap);
    }
}
