/*
 * Shows the details of one payment history entry and lets the user cancel it. onCreateView binds
 * the views, reads the PayHistory summary passed under "history" and asks the server for the full
 * detail. The response fills in the date, time, amount, merchant name, status label and colour,
 * and whether the cancel row is visible. Tapping cancel opens a refund dialog for ZeroPay entries.
 * Any other entry first goes through PIN entry, then a password check, and only then a cancel
 * request. The cancel request is built from detailResponse, so the detail must have loaded before
 * a cancel can be sent.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.PaymentHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.PayHistory;
import com.mideto.remittance.network.model.Req_pay_cancel;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_zeropay_refund;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_payment_detail_history;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.ZeroPayRefundDialog;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentHistoryDetailFragment extends BaseFragment{
    /**
     * Casts the host activity, so this fragment must be hosted by PaymentHistoryDetailActivity or
     * the cast fails with a ClassCastException.
     */
    private PaymentHistoryDetailActivity getPaymentActivity() {
        return (PaymentHistoryDetailActivity) getActivity();
    }


    private TextView dateText;
    private TextView timeText;
    private TextView amountText;
    private TextView statusText;
    private TextView storeNameText;
    private TextView withdrawTitleText;

    /**
     * Acts as the cancel button and is shown only when the loaded detail reports the entry as
     * refundable.
     */
    LinearLayout    cancelLayout;


    /**
     * Summary entry taken from the fragment arguments; its sequence number keys the detail request
     * and its merchant code picks the cancel path.
     */
    PayHistory payHistory;
    /**
     * Set only when the detail response arrives; requestCancelPayment reads it, so cancelling
     * depends on this load having completed.
     */
    Res_payment_detail_history detailResponse;

    private void loadPaymentDetail() {
        // The detail is looked up by the entry's AppTxnPaySeq together with the logged-in member's
        // sequence.
        Call<Res_payment_detail_history> call = RestClient.getService15(getContext(), getPaymentActivity().getApp()).paymentDetailHistory(payHistory.getAppTxnPaySeq(), getPaymentActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getPaymentActivity(), call, new CallbackListener<Res_payment_detail_history>() {
            @Override
            public void onFailure(Call<Res_payment_detail_history> call, Response<Res_payment_detail_history> response) {

            }

            @Override
            public void onResponse(Call<Res_payment_detail_history> call, Response<Res_payment_detail_history> response) {
                int color;
                // The status badge background is fetched here so it can be tinted with the status
                // colour once that colour is chosen.
                Drawable drawable = statusText.getBackground();

                detailResponse = response.body();
                dateText.setText(detailResponse.getPayHistory().getDate());
                timeText.setText(detailResponse.getPayHistory().getTime());

                // Formats the amount with HUtils.NumberSetting and appends a space and the
                // currency code.
                amountText.setText(HUtils.NumberSetting(detailResponse.getPayHistory().getAmount(), false)+ " " + detailResponse.getPayHistory().getCurrency());


                // Visibility is set in both branches, so the row always matches the latest
                // refundable flag rather than the layout default.
                if(detailResponse.getPayHistory().isRefundable())
                {
                    cancelLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    cancelLayout.setVisibility(View.GONE);
                }

                // Sets the default amount title first; only COMPLETE and CANCEL overwrite it with
                // withdraw_amount below.
                withdrawTitleText.setText(R.string.payment_detail0);

                int status = 0;

                // The status comes from the freshly loaded detail, like the amount and refund flag.
                // Any status string not listed maps to -1 and shows the error text.
                switch(detailResponse.getPayHistory().getStatus())
                {
                    case "PAY_REQUEST":
                        status = 0;
                        break;
                    case "PAY_REQ_FAIL":
                        status = 1;
                        break;
                    case "WAITTING":
                        status = 2;
                        break;
                    case "PAY_FAIL":
                        status = 3;
                        break;
                    case "COMPLETE":
                        status = 4;
                        break;
                    case "PAY_CHECK":
                        status = 5;
                        break;
                    case "CANCEL":
                        status = 6;
                        break;
                    case "CANCEL_FAIL":
                        status = 7;
                        break;
                    case "CANCEL_CHECK":
                        status = 8;
                        break;
                    default:
                        status = -1;
                        break;
                }


                // Turns the status index into a label and colour. For example, "COMPLETE" gives 4,
                // which shows payment_state5 in color_00d3a7 and retitles the amount. The label
                // resources do not follow the index order: 6 uses payment_state8, 7 uses
                // payment_state10 and 8 uses payment_state9.
                switch(status)
                {
                    case 0:
                        statusText.setText(R.string.payment_state1);
                        color = getResources().getColor(R.color.color_0579ff);
                        break;
                    case 1:
                        statusText.setText(R.string.payment_state2);
                        color = getResources().getColor(R.color.color_ec1e1e);
                        break;
                    case 2:
                        statusText.setText(R.string.payment_state3);
                        color = getResources().getColor(R.color.color_5855d7);
                        break;
                    case 3:
                        statusText.setText(R.string.payment_state4);
                        color = getResources().getColor(R.color.color_ec1e1e);
                        break;
                    case 4:
                        withdrawTitleText.setText(R.string.withdraw_amount);
                        statusText.setText(R.string.payment_state5);
                        color = getResources().getColor(R.color.color_00d3a7);
                        break;
                    case 5:
                        statusText.setText(R.string.payment_state6);
                        color = getResources().getColor(R.color.color_262626);
                        break;
                    case 6:
                        withdrawTitleText.setText(R.string.withdraw_amount);
                        statusText.setText(R.string.payment_state8);
                        color = getResources().getColor(R.color.color_9b9b9b);
                        break;
                    case 7:
                        statusText.setText(R.string.payment_state10);
                        color = getResources().getColor(R.color.color_ec1e1e);
                        break;
                    case 8:
                        statusText.setText(R.string.payment_state9);
                        color = getResources().getColor(R.color.color_262626);
                        break;
                    default:
                        statusText.setText(R.string.remittance_status_error);
                        color = getResources().getColor(R.color.color_262626);
                        break;
                }

                // The same colour goes to the text, to the badge background through an SRC_ATOP
                // filter that keeps the drawable's shape, and to the compound drawables' tint.
                statusText.setTextColor(color);
                drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(statusText, ColorStateList.valueOf(color));
                
                storeNameText.setText(detailResponse.getPayHistory().getMerchantName());
            }
        });
    }

    /**
     * The bundle must carry a Serializable PayHistory under "history", because onCreateView reads
     * it without a fallback.
     */
    public static PaymentHistoryDetailFragment newInstance(Bundle bundle){
        PaymentHistoryDetailFragment fragment = new PaymentHistoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The click listeners read payHistory only when tapped, so it does not matter that
     * onCreateView assigns payHistory after this call.
     */
    public void initViews(View v){
        dateText = v.findViewById(R.id.use_date);
        timeText = v.findViewById(R.id.use_time);
        amountText = v.findViewById(R.id.withdraw_amount);
        cancelLayout = v.findViewById(R.id.cancel);

        statusText = v.findViewById(R.id.history_status);

        storeNameText = v.findViewById(R.id.store_name);

        withdrawTitleText = v.findViewById(R.id.withdraw_title);

        Button doneButton = v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A merchant code of "H_ZEROPAY" routes to the refund dialog with a request built
                // from the argument summary; every other code requires PIN entry first.
                if("H_ZEROPAY".equals(payHistory.getPaymentMerchantCode()))
                {
                    Req_zeropay_refund  req = new Req_zeropay_refund();

                    req.setAppTxnPaySeq(payHistory.getAppTxnPaySeq());
                    req.setMemberSeq(getPaymentActivity().getApp().mBaseUser.getMember_seq());

                    new ZeroPayRefundDialog(getContext(), req, getBaseActivity()).show();

                }
                else
                {
                    launchEnterPinActivity();
                }
            }
        });
    }

    public void launchEnterPinActivity()
    {
        Intent intent = new Intent(getContext(), EnterPinActivity.class);
        // 9000 is the request code that onActivityResult matches to continue with the password
        // check.
        startActivityForResult(intent, 9000);
    }


    /**
     * Builds the cancel request from the loaded detail, not from the argument summary.
     */
    void requestCancelPayment()
    {
        Req_pay_cancel  req = new Req_pay_cancel();
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req.setAppTxnPaySeq(detailResponse.getPayHistory().getAppTxnPaySeq());
        req.setPaymentMerchantCode(detailResponse.getPayHistory().getPaymentMerchantCode());

        // A negative amount is flipped on the stored detail object itself, so -5000 becomes 5000
        // both in the request and in detailResponse afterwards.
        if(detailResponse.getPayHistory().getAmount() < 0)
            detailResponse.getPayHistory().setAmount(detailResponse.getPayHistory().getAmount() * -1);

        req.setAmount(detailResponse.getPayHistory().getAmount());

        Call<Res> call = RestClient.getService15(getContext(), getPaymentActivity().getApp()).payCancel(req);

        Server.send(getPaymentActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {

            }
        });
    }


    /**
     * Second step of the PIN, password check and cancel chain. It sends the encrypted PIN and
     * biometric session id for the current member.
     */
    void confirmRemittancePassword(String encryptedPin, String bioSession)
    {
        Req_remipassword_confirm req = new Req_remipassword_confirm();

        req.setRemittancePassword(encryptedPin);
        req.setBioSessionId(bioSession);
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());

        Call<Res> call = RestClient.getService15(getContext(), getApps()).remipasswordConfirm(req);

        Server.send(getPaymentActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // The cancel request is sent only after the password check reaches onResponse.
                requestCancelPayment();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result continues the flow; if PIN entry is backed out, nothing is sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9000:
                    // Reads the extras "EncryptedPin" and "BioSession", which the PIN screen is
                    // expected to return.
                    confirmRemittancePassword(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_history_detail, container, false);
        initViews(v);

        // Assigned before loadPaymentDetail, which needs its AppTxnPaySeq for the request.
        payHistory = (PayHistory) getArguments().getSerializable("history");

        loadPaymentDetail();

        return v;
    }
}
