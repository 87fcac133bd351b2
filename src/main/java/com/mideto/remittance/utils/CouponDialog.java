/*
 * Shows a non-cancelable card for one coupon with these parts: its description, the expiry text up
 * to the first space, a design-type badge, a value line chosen by coupon type, and a status line.
 * The status is decided in this order: expired, then not used (useYn is not "Y"), then used.
 * updateBackground then picks the matching badge and image. Both buttons dismiss the dialog first
 * and then call the listener, if one was given.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_coupon_list;

public class CouponDialog extends Dialog {
    Res_coupon_list.Coupon coupon;
    ImageView couponImg;
    TextView typeText;
    TextView subTitleText;
    TextView titleText;
    TextView dateText;
    TextView isUseText;
    TextView dateTxt;

    public CouponDialog(Context context, Res_coupon_list.Coupon coupon, final IDialogOnClickListener listener) {
        super(context, R.style.DialogBase);


        View view = View.inflate(getContext(), R.layout.dialog_coupon, null);
        this.coupon = coupon;

        dateTxt = view.findViewById(R.id.date_txt);
        couponImg = view.findViewById(R.id.coupon_img);
        titleText = view.findViewById(R.id.title);
        dateText = view.findViewById(R.id.date);

        subTitleText = view.findViewById(R.id.sub_title);
        isUseText = view.findViewById(R.id.is_use);
        typeText = view.findViewById(R.id.type);
        TextView right = view.findViewById(R.id.btn1);
        TextView close = view.findViewById(R.id.btn2);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.btn1();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.btn2();
                }
            }
        });

        dateTxt.setText(context.getText(R.string.str_tv_history_content37));
        titleText.setText(coupon.getCouponDescription());
        if (!HUtils.isEmptyString(coupon.getExpiredDate())) {
            // Keeps only the text before the first space, so "A B" becomes "A".
            dateText.setText(coupon.getExpiredDate().split(" ")[0]);
        }
        typeText.setText(coupon.getDesignType());

        // A coupon type other than these three leaves the value line as laid out; a null type
        // would throw from the string switch.
        switch (coupon.getCouponType()) {
            case "AMOUNT":
                subTitleText.setText(coupon.getCouponValue() + " " + context.getString(R.string.won) + " " + context.getString(R.string.coupon_discount));
                break;

            case "RATIO":
                subTitleText.setText(coupon.getCouponValue() + " % " + context.getString(R.string.coupon_discount));
                break;

            case "FREE":
                subTitleText.setText(R.string.coupon_free);
                break;
        }


        // Expiry is checked first, so an expired coupon shows as expired whatever its useYn value.
        if (coupon.isExpired()) {
            isUseText.setText(R.string.coupon_expiration);
            // Expired and used coupons both get the grey "_off" look; only the unused branch
            // passes false.
            updateBackground(true);
        } else if (!"Y".equals(coupon.getUseYn())) {
            isUseText.setText(R.string.coupon_unuse);
            updateBackground(false);
        } else {
            isUseText.setText(R.string.coupon_use);
            updateBackground(true);
        }

        setCancelable(false);
        setOnCancelListener(null);
        setContentView(view);
    }


    /**
     * Sets the badge background and the coupon image from the design type. true gives one grey
     * badge and the drawable named "img_coupon_" plus the lower-cased type plus "_off"; false
     * gives a per-type badge and the same name without "_off". For example, type "VIP" with false
     * gives rectangle_round_f75b86 and img_coupon_vip.
     */
    void updateBackground(boolean usable) {
        int resId = 0;

        if (usable) {
            typeText.setBackgroundResource(R.drawable.rectangle_round_a2a2a2);

            resId = getContext().getResources().getIdentifier("img_coupon_" + coupon.getDesignType().toLowerCase() + "_off", "drawable", getContext().getPackageName());
        } else {
            // A design type other than NEW, VIP and EVENT keeps the badge's existing background.
            switch (coupon.getDesignType()) {
                case "NEW":
                    typeText.setBackgroundResource(R.drawable.rectangle_round_3d30ff);
                    break;

                case "VIP":
                    typeText.setBackgroundResource(R.drawable.rectangle_round_f75b86);
                    break;

                case "EVENT":
                    typeText.setBackgroundResource(R.drawable.rectangle_round_8c35d5);
                    break;


            }
            resId = getContext().getResources().getIdentifier("img_coupon_" + coupon.getDesignType().toLowerCase(), "drawable", getContext().getPackageName());
        }

        // getIdentifier returns 0 when no drawable has the built name, and a resource id of 0
        // clears the image's background.
        couponImg.setBackgroundResource(resId);
    }
}
