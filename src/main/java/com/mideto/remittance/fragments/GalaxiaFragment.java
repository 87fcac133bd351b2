/*
 * Shows a convenience-store payment barcode for a fixed amount and counts down until it expires.
 * onCreateView reads the amount and fee from the arguments, fills the amount labels, wires both
 * retry buttons and makes the first requestCvs call. Each successful response draws a new barcode
 * through showBarcode and starts a TimerUtil countdown. The countdown's end flips the shared
 * expired flag, and updateExpiredState then restyles the same views. The timer field is shared by
 * the retry handlers, the timer callbacks and onDestroyView, and each of them cancels it before
 * dropping it.
 */
package com.mideto.remittance.fragments;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.google.zxing.BarcodeFormat;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.GalaxiaActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_wallet_cvs;
import com.mideto.remittance.network.model.Res_wallet_cvs;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class GalaxiaFragment extends BaseFragment {
    /**
     * Countdown for the barcode on screen; null before the first response and after a retry or
     * view teardown.
     */
    TimerUtil timer;
    int amount;
    int cvsFeeAmount;
    Res_wallet_cvs cvsResponse;
    TextView pinNumberText;
    TextView expireText;
    TextView barcodeView;
    LinearLayout retryLayout;
    RelativeLayout expireRetryLayout;
    LinearLayout timeLayout;
    TextView timeText;
    TextView feeText;
    TextView amountText;
    TextView receiveAmountText;
    /**
     * Set false by each new response and true when the countdown ends; updateExpiredState reads it
     * to choose between the active and expired styling.
     */
    boolean expired;

    //barcode 생성 인스턴스
    Bitmap barcodeBitmap = null;

    /**
     * The arguments must hold int values under "amount" and "cvs_fee_amt", because onCreateView
     * reads both without a fallback.
     */
    public static GalaxiaFragment newInstance(Bundle args) {
        GalaxiaFragment fragment = new GalaxiaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private GalaxiaActivity getGalaxiaActivity() {
        return (GalaxiaActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_galaxia, container, false);

        amount = getArguments().getInt("amount");
        cvsFeeAmount = getArguments().getInt("cvs_fee_amt");

        feeText = (TextView)view.findViewById(R.id.fee);

        receiveAmountText = (TextView)view.findViewById(R.id.receive_amount);
        String amt = HUtils.NumberSetting(amount, false);
        receiveAmountText.setText(amt);

        amountText = (TextView)view.findViewById(R.id.amount);
        // The amount label shows the amount net of the fee, while receiveAmountText shows the full
        // amount; for example, amount 10000 with fee 500 shows 10000 and 9500.
        int deductAmount  = amount - cvsFeeAmount;
        String cvsDeduct = HUtils.NumberSetting(deductAmount, false);
        amountText.setText(cvsDeduct);

        feeText.setText(getString(R.string.fee) + " : " + HUtils.NumberSetting(cvsFeeAmount, false) + " "+getString(R.string.won)); //수수료

        timeLayout = (LinearLayout)view.findViewById(R.id.ll_time);
        expireText = (TextView)view.findViewById(R.id.expire);
        expireRetryLayout = (RelativeLayout)view.findViewById(R.id.expire_retry);
        pinNumberText = (TextView)view.findViewById(R.id.pin_number);
        barcodeView = (TextView)view.findViewById(R.id.barcode);
        retryLayout = (LinearLayout)view.findViewById(R.id.retry);
        timeText = (TextView)view.findViewById(R.id.time);
        // Both retry controls run the same steps: stop any running countdown first so that two
        // timers never drive timeText, then request a fresh barcode.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancelTimer();
                    timer = null;
                }
                requestCvs();
            }
        });
        expireRetryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancelTimer();
                    timer = null;
                }
                requestCvs();
            }
        });

        // The first barcode is requested as soon as the view exists, so the screen fills without
        // user action.
        requestCvs();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The timer writes into timeText, so it is stopped here before the views are released.
        if (timer != null) {
            timer.cancelTimer();
            timer = null;
        }
        super.onDestroyView();
    }

    void showBarcode(Res_wallet_cvs response) {
        // The previous barcode bitmap is recycled before a retry replaces it, so only one bitmap
        // is held at a time.
        if (barcodeBitmap != null) {
            barcodeBitmap.recycle();
            barcodeBitmap = null;
        }

        // Spaces are removed only for encoding; the PIN label below still shows the barcode string
        // with its spaces.
        String barcodeNumber = response.getBarcode().replaceAll(" ", "");
        barcodeBitmap = HUtils.generateBarcodeCode(barcodeNumber, HUtils.convertDpToPixel(R.dimen.space_300, getContext()),
                HUtils.convertDpToPixel(R.dimen.space_90, getContext()), BarcodeFormat.CODE_128);
        barcodeView.setBackground(new BitmapDrawable(getResources(), barcodeBitmap));
        pinNumberText.setText(response.getBarcode());
        // The color filter lives on the background drawable, so the BitmapDrawable that was just
        // created must have it applied again, or a new barcode would skip the expired or active
        // styling.
        updateExpiredState();
    }

    void requestCvs() {
        Req_wallet_cvs cvs = new Req_wallet_cvs();
        cvs.setMemberSeq(getApps().mBaseUser.getMember_seq());
        // The amount is sent as a string, and it is the full amount rather than the net of the
        // fee.
        cvs.setAmount(amount + "");
        Call<Res_wallet_cvs> call = RestClient.getService15(getContext(), getApps()).walletCVS(cvs);
        Server.send(getGalaxiaActivity(), call, new CallbackListener<Res_wallet_cvs>() {
            @Override
            public void onResponse(Call<Res_wallet_cvs> call, Response<Res_wallet_cvs> response) {
                cvsResponse = response.body();
                // The barcode is shown before the dates are parsed, so a ParseException still
                // leaves a visible barcode but starts no countdown, and expired stays false.
                expired = false;
                showBarcode(cvsResponse);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date expire = format.parse(cvsResponse.getExpirationDatetime());
                    Date request = format.parse(cvsResponse.getRequestDatetime());
                    // The countdown length is the server's expiration time minus its request time,
                    // not minus the device clock. For example, 10:00:00 to 10:30:00 gives 1800
                    // seconds, which is 30 minutes and 0 seconds.
                    long diffSec = (expire.getTime() - request.getTime()) / 1000L;
                    long minute = diffSec / 60;
                    long second = diffSec % 60;
                    // A whole number of minutes is shifted to one less minute plus 60 seconds, so
                    // 30:00 becomes 29 minutes and 60 seconds, the same total.
                    if (second == 0) {
                        minute--;
                        second = 60;
                    }
                    timer = new TimerUtil((int) minute, (int) second, timeText, new TimerListener() {
                        @Override
                        public void cancel() {
                            expired = true;
                            updateExpiredState();
                        }

                        @Override
                        public void end() {
                            // The null check skips the expiry styling when a retry or
                            // onDestroyView has already cleared the timer.
                            if (timer != null) {
                                timer.cancelTimer();
                                expired = true;
                                updateExpiredState();
                            }
                        }

                        @Override
                        public void start() {

                        }
                    });
                    timer.startTimer();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Res_wallet_cvs> call, Response<Res_wallet_cvs> response) {

            }
        });
    }

    void updateExpiredState() {
        // DST_IN keeps the barcode pixels scaled by the filter color's alpha. The expired colors
        // carry a leading alpha byte that the active ones lack, so they fade the barcode, its
        // compound drawables and the PIN text.
        if (expired) {
            // When the barcode expires, the countdown and the plain retry button are hidden, and
            // the expiry notice with its own retry button is shown in their place.
            barcodeView.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#193c3c3b"), BlendModeCompat.DST_IN));
            TextViewCompat.setCompoundDrawableTintList(barcodeView,
                    ColorStateList.valueOf(Color.parseColor("#193c3c3b")));
            pinNumberText.setTextColor(Color.parseColor("#19333333"));
            timeLayout.setVisibility(View.GONE);
            expireText.setVisibility(View.VISIBLE);
            expireRetryLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
        } else {
            barcodeView.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#3c3c3b"), BlendModeCompat.DST_IN));
            TextViewCompat.setCompoundDrawableTintList(barcodeView,
                    ColorStateList.valueOf(Color.parseColor("#3c3c3b")));
            pinNumberText.setTextColor(Color.parseColor("#333333"));
            // The active state is the reverse: the countdown and the plain retry button are
            // visible, and the expiry views are hidden.
            timeLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            expireText.setVisibility(View.GONE);
            expireRetryLayout.setVisibility(View.GONE);
        }
    }
}
