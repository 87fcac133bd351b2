/*
 * Shows a refund code screen: a QR code and a CODABAR barcode, both built from the server's refund
 * response, with a countdown until they expire. On first creation the dialog binds its views and
 * calls `requestRefund`. Each response resets the layout to QR mode, redraws both codes and starts
 * a `TimerUtil` sized from the gap between the response's request and expiration times. When the
 * timer ends or is cancelled, `expired` is set and `applyTint` dims both codes and shows the limit
 * text. Tapping either code switches between a QR-centred layout and a barcode-centred one, and
 * retry stops the countdown and requests a new refund. The fields `refundResponse`, `expired` and
 * `barcodeFocused` tie these paths together.
 */
package com.mideto.remittance.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.google.zxing.BarcodeFormat;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_zeropay_refund;
import com.mideto.remittance.network.model.Res_zeropay_refund;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Response;

public class ZeroPayRefundDialog extends Dialog {
    /**
     * These views and the layouts below are looked up in `onCreate`, so they stay null until the
     * dialog is first shown.
     */
    TextView qrView, retryView, timeView, barcodeText;
    TimerUtil timer;
    LinearLayout timeLayout, qrLayout, barcodeLayout, defaultLayout;
    TextView barcodeView;
    /**
     * The dialog owns both code bitmaps; each redraw recycles the old one before making its
     * replacement.
     */
    Bitmap qrBitmap = null;
    Bitmap barcodeBitmap = null;
    /**
     * Set when the countdown ends or is cancelled, and cleared on each new response; `applyTint`
     * reads it to choose between dimmed and normal codes.
     */
    boolean expired;
    /**
     * True while `showBarcodeMode` last drew the codes; `applyTint` uses it to decide whether the
     * QR view also shows the limit text.
     */
    boolean barcodeFocused = false;
    Req_zeropay_refund request;
    /**
     * Null until the first response arrives; both tap handlers return early while it is null.
     */
    Res_zeropay_refund refundResponse;
    BaseActivity activity;

    public ZeroPayRefundDialog(Context context, Req_zeropay_refund request, BaseActivity activity) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(getContext(), R.layout.dialog_zero_pay, null);
        view.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(R.string.pament_cancel);
        this.request = request;
        this.activity = activity;
        setContentView(view);
    }

    /**
     * Redraws both codes at barcode-mode sizes (QR 120dp square, barcode 300 by 90dp) and fills
     * the readable barcode text.
     */
    void showBarcodeMode(Res_zeropay_refund refundResponse) {
        barcodeFocused = true;
        // The old bitmap is recycled before a new one replaces it, so repeated mode switches do
        // not pile up bitmaps.
        if(qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        qrBitmap = HUtils.generateRQCode(refundResponse.getQrCode(), HUtils.convertDpToPixel(R.dimen.space_120, getContext()), HUtils.convertDpToPixel(R.dimen.space_120, getContext()));
        qrView.setBackground(new BitmapDrawable(getContext().getResources(), qrBitmap));
        if(barcodeBitmap != null) {
            barcodeBitmap.recycle();
            barcodeBitmap = null;
        }
        // Spaces are removed only for encoding: "1234 5678" is drawn as "12345678", while the text
        // below still shows "1234 5678".
        barcodeBitmap = HUtils.generateBarcodeCode(refundResponse.getBarcode().replaceAll(" ", ""), HUtils.convertDpToPixel(R.dimen.space_300, getContext()), HUtils.convertDpToPixel(R.dimen.space_90, getContext()), BarcodeFormat.CODABAR);
        barcodeView.setBackground(new BitmapDrawable(getContext().getResources(), barcodeBitmap));
        barcodeText.setText(refundResponse.getBarcode());
        // The tint must be applied after the new backgrounds are set, because the colour filter
        // sits on the drawable and each new `BitmapDrawable` starts without one.
        applyTint(barcodeView);
        applyTint(qrView);
    }

    /**
     * Same as `showBarcodeMode`, but at QR-mode sizes: QR 75dp square and barcode 300 by 56dp,
     * with `barcodeFocused` cleared.
     */
    void showQrMode(Res_zeropay_refund refundResponse) {
        barcodeFocused = false;
        if(qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        qrBitmap = HUtils.generateRQCode(refundResponse.getQrCode(), HUtils.convertDpToPixel(R.dimen.space_75, getContext()), HUtils.convertDpToPixel(R.dimen.space_75, getContext()));
        qrView.setBackground(new BitmapDrawable(getContext().getResources(), qrBitmap));
        if(barcodeBitmap != null) {
            barcodeBitmap.recycle();
            barcodeBitmap = null;
        }
        barcodeBitmap = HUtils.generateBarcodeCode(refundResponse.getBarcode().replaceAll(" ", ""), HUtils.convertDpToPixel(R.dimen.space_300, getContext()), HUtils.convertDpToPixel(R.dimen.space_56, getContext()), BarcodeFormat.CODABAR);
        barcodeView.setBackground(new BitmapDrawable(getContext().getResources(), barcodeBitmap));
        barcodeText.setText(refundResponse.getBarcode());
        applyTint(barcodeView);
        applyTint(qrView);
    }

    /**
     * Puts the layout back into QR mode, matching the restore branch of the barcode tap handler,
     * and then draws the codes. `refundResponse` must be set before this runs.
     */
    void resetLayout() {
        barcodeLayout.setPadding(0, 0, 0, 0);
        barcodeView.setVisibility(View.VISIBLE);
        // The view is removed before it is added again because Android throws if a view that
        // already has a parent is added again. Index 1 puts it back below the first child.
        defaultLayout.removeView(barcodeLayout);
        defaultLayout.addView(barcodeLayout, 1);
        barcodeText.setVisibility(View.GONE);
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        qrView.setVisibility(View.VISIBLE);
        qrLayout.setOrientation(LinearLayout.HORIZONTAL);
        qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, getContext()), 0, HUtils.convertDpToPixel(R.dimen.space_24, getContext()));
        showQrMode(refundResponse);
    }

    /**
     * The DST_IN filter keeps the code's pixels scaled by the alpha of the filter colour. The
     * expired colour carries an alpha prefix, while the live colour has none, so
     * `Color.parseColor` treats it as opaque and the code is drawn as is.
     */
    void applyTint(TextView view) {
        if (expired) {
            view.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#19414c5d"), BlendModeCompat.DST_IN));
            TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(Color.parseColor("#19414c5d")));
            // While expired, the barcode view always gets the limit text; the QR view gets it only
            // while `barcodeFocused` is true, and otherwise falls through to empty text.
            if(barcodeFocused || (view.getId() != R.id.qr)) {
                view.setText(R.string.limit);
                return;
            }
        } else {
            view.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#414c5d"), BlendModeCompat.DST_IN));
            TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(Color.parseColor("#414c5d")));
        }
        // Live codes, and an expired QR in QR mode, end up with no text over the code image.
        view.setText("");
    }

    @Override
    public void dismiss() {
        if (timer != null)
            timer.cancelTimer();
        super.dismiss();
    }

    void requestRefund() {
        // The same `request` from the constructor is sent on the first call and on every retry.
        Call<Res_zeropay_refund> call = RestClient.getService15(getContext(), activity.getApp()).zeropayRefund(request);
        Server.send(activity, call, new CallbackListener<Res_zeropay_refund>() {
            @Override
            public void onFailure(Call<Res_zeropay_refund> call, Response<Res_zeropay_refund> response) {

            }

            @Override
            public void onResponse(Call<Res_zeropay_refund> call, Response<Res_zeropay_refund> response) {
                refundResponse = response.body();
                // A timer from an earlier answer is stopped before this answer starts its own.
                if (timer != null)
                    timer.cancelTimer();
                // `expired` is cleared before `resetLayout`, so the `applyTint` calls inside
                // `showQrMode` draw the live colours.
                expired = false;
                resetLayout();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Both datetimes use the same pattern and default time zone, so the difference
                    // is the validity window in whole seconds.
                    long diff = (dateFormat.parse(refundResponse.getExpirationDatetime()).getTime() - dateFormat.parse(refundResponse.getRequestDatetime()).getTime()) / 1000;
                    long min = diff / 60;
                    long sec = diff % 60;
                    // For example, 180 s gives min 3, sec 0, which becomes 2 min 60 sec; 125 s
                    // stays 2 min 5 sec.
                    if (sec == 0) {
                        min = min - 1;
                        sec = 60;
                    }
                    // The timer is given `timeView`, and its callbacks below flip `expired` and
                    // redraw the tint on both code views.
                    timer = new TimerUtil((int) min, (int) sec, timeView, new TimerListener() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void cancel() {
                            expired = true;
                            applyTint(barcodeView);
                            applyTint(qrView);
                        }

                        @Override
                        public void end() {
                            // Only acts while a timer is still held; retry sets `timer` to null,
                            // so a late `end` from a stopped timer does nothing.
                            if (timer != null) {
                                timer.cancelTimer();
                                expired = true;
                                applyTint(barcodeView);
                                applyTint(qrView);
                            }
                        }
                    });
                    timer.startTimer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zero_pay_refund);
        findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        barcodeLayout = findViewById(R.id.ll_barcode);
        defaultLayout = findViewById(R.id.default_view);
        barcodeText = findViewById(R.id.str_barcode);
        barcodeText.setVisibility(View.GONE);
        qrView = findViewById(R.id.qr);
        timeLayout = findViewById(R.id.ll_time);
        barcodeView = findViewById(R.id.barcode);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first response is ignored, because both modes draw from
                // `refundResponse`.
                if (refundResponse == null)
                    return;
                // With the QR visible, a barcode tap moves the barcode block to the top (index 0)
                // with 40dp padding, hides the QR and shows the readable text; otherwise it
                // restores the QR layout.
                if(qrView.getVisibility() == View.VISIBLE) {
                    barcodeLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_40, getContext()), 0, 0);
                    defaultLayout.removeView(barcodeLayout);
                    defaultLayout.addView(barcodeLayout, 0);
                    timeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    qrView.setVisibility(View.GONE);
                    barcodeText.setVisibility(View.VISIBLE);
                    showBarcodeMode(refundResponse);
                    // `qrLayout` is only assigned further down in `onCreate`, but this runs on a
                    // tap, after `onCreate` has finished.
                    qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_20, getContext()), 0, HUtils.convertDpToPixel(R.dimen.space_24, getContext()));
                } else {
                    barcodeLayout.setPadding(0, 0, 0, 0);
                    defaultLayout.removeView(barcodeLayout);
                    defaultLayout.addView(barcodeLayout, 1);
                    timeLayout.setOrientation(LinearLayout.VERTICAL);
                    qrView.setVisibility(View.VISIBLE);
                    barcodeText.setVisibility(View.GONE);
                    showQrMode(refundResponse);
                    qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, getContext()), 0, HUtils.convertDpToPixel(R.dimen.space_24, getContext()));
                }
            }
        });
        qrLayout = findViewById(R.id.ll_qr);
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundResponse == null)
                    return;
                // A QR tap keeps the QR and hides the barcode view instead. Both branches still
                // draw through the two mode methods, so when expired the QR shows the limit text
                // only in the barcode-focused state.
                if (barcodeView.getVisibility() == View.VISIBLE) {
                    qrLayout.setOrientation(LinearLayout.VERTICAL);
                    timeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    barcodeView.setVisibility(View.GONE);
                    showBarcodeMode(refundResponse);
                    qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_40, getContext()), 0, HUtils.convertDpToPixel(R.dimen.space_20, getContext()));
                } else {
                    qrLayout.setOrientation(LinearLayout.HORIZONTAL);
                    timeLayout.setOrientation(LinearLayout.VERTICAL);
                    barcodeView.setVisibility(View.VISIBLE);
                    showQrMode(refundResponse);
                    qrLayout.setPadding(0, HUtils.convertDpToPixel(R.dimen.space_49, getContext()), 0, HUtils.convertDpToPixel(R.dimen.space_24, getContext()));
                }
            }
        });
        retryView = findViewById(R.id.retry);
        timeView = findViewById(R.id.time);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled and nulled before the new request, so a late `end`
                // callback cannot dim the codes of the next response.
                if (timer != null) {
                    timer.cancelTimer();
                    timer = null;
                }
                requestRefund();
            }
        });
        // The first request is sent only after every view is bound, because the response handler
        // uses them straight away.
        requestRefund();
    }
}
