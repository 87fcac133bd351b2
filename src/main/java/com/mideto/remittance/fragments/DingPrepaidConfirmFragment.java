/*
 * Shows a read-only summary of a prepaid order before PIN entry. Every value is read from the
 * arguments as a string, except the order request, which is deserialized and also supplies the
 * phone number. Next passes that same order request, unchanged, to the host activity's PIN step.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Req_ding_order;
import com.mideto.remittance.utils.HUtils;

public class DingPrepaidConfirmFragment extends BaseFragment implements View.OnClickListener {
    TextView chargeCountryView;
    TextView providerView;
    TextView productView;
    TextView phoneView;
    TextView amountView;
    TextView localCurrencyView;
    TextView exchangeRateView;
    Button nextButton;
    /**
     * The display strings below come from the argument keys "provider", "prepaid_country", "KRW",
     * "amount", "currency" and "rate"; KRW is shown as the payment amount.
     */
    String provider;
    String prepaidCountry;
    String krwAmount;
    String amount;
    String currency;
    String rate;
    /**
     * Must be present in the arguments, because initViews reads its phone number and Next forwards
     * it.
     */
    Req_ding_order orderRequest;

    private DingPrepaidActivity getPrepaidActivity() {
        return (DingPrepaidActivity) getActivity();
    }

    public static DingPrepaidConfirmFragment newInstance(Bundle bundle) {
        DingPrepaidConfirmFragment fragment = new DingPrepaidConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the Next button is bound to this listener, so other ids never reach here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            getPrepaidActivity().launchEnterPinActivity(orderRequest);
        }
    }

    /**
     * The arguments are read before any setText call, since every label is filled from them in the
     * same pass.
     */
    public void initViews(View rootView) {
        orderRequest = (Req_ding_order) getArguments().getSerializable("Req_ding_order");
        prepaidCountry = getArguments().getString("prepaid_country");
        provider = getArguments().getString("provider");
        krwAmount = getArguments().getString("KRW");
        amount = getArguments().getString("amount");
        currency = getArguments().getString("currency");
        rate = getArguments().getString("rate");
        chargeCountryView = rootView.findViewById(R.id.prepaid_charge_country);
        providerView = rootView.findViewById(R.id.provider);
        productView = rootView.findViewById(R.id.prepaid_product);
        phoneView = rootView.findViewById(R.id.charge_phone_no);
        amountView = rootView.findViewById(R.id.payment_amount);
        localCurrencyView = rootView.findViewById(R.id.local_currency);
        exchangeRateView = rootView.findViewById(R.id.prepaid_exchange_rate);
        chargeCountryView.setText(prepaidCountry);
        providerView.setText(provider);
        // amount and rate are formatted with the true flag and krwAmount with false, the same
        // split the estimate screen uses.
        productView.setText(HUtils.NumberSetting(amount, true));
        phoneView.setText(orderRequest.getPhoneNumber());
        amountView.setText(HUtils.NumberSetting(krwAmount, false));
        // The formatted amount and the currency code are combined through the local_currency
        // format string.
        localCurrencyView.setText(getString(R.string.local_currency, HUtils.NumberSetting(amount, true), currency));
        exchangeRateView.setText(getString(R.string.prepaid_exchange_rate, currency, HUtils.NumberSetting(rate, true)));
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_ding_prepaid_confirm, container, false);
        initViews(rootView);
        return rootView;
    }
}
