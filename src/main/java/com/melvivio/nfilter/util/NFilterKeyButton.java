/*
 * Layout that fills itself with a Button and an ImageView, both matching the parent size, for
 * whichever constructor is used.
 */
package com.melvivio.nfilter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NFilterKeyButton extends RelativeLayout
{
	private Context context = null;

	public NFilterKeyButton (Context context) {
		super(context);
		this.context = context;
		this.addChildViews();
	}

	public NFilterKeyButton (Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		this.addChildViews();
	}

	public NFilterKeyButton (Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		this.addChildViews();
	}

	private void addChildViews () {
		// A single params object is shared by both children, so both fill the whole layout.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button btn = new Button(this.context);
		btn.setLayoutParams(params);

		ImageView imageview = new ImageView(this.context);
		imageview.setLayoutParams(params);

		this.addView(btn);
		// The ImageView is added last, so it is drawn over the button.
		this.addView(imageview);
	}
}
