/*
 * Collects a recharge amount typed in thousands of won, checks it against server limits and the
 * wallet balance, and hands it to GalaxiaActivity after a PIN check. onCreateView binds the views,
 * reads the wallet from the arguments and calls loadProperties, whose response sets the limits,
 * fee text and input length. A text watcher reformats the input and shows the amount left after
 * the fee; the quick-add buttons write to the same field. The recharge button validates and opens
 * EnterPinActivity for a result, and the returned PIN is confirmed with the server before
 * GalaxiaActivity starts with the amount in won.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.GalaxiaActivity;
import com.mideto.remittance.activities.GalaxiaAmountActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.view.ColorTextView;

import retrofit2.Call;
import retrofit2.Response;

public class GalaxiaAmountFragment extends BaseFragment implements View.OnClickListener {

    TextView validateText, minMaxText, rechargeButton, addButton1, addButton2, addButton3, addButton4, rechargeAmountText;
    EditText amountInput;
    /**
     * Raw server values until loadProperties parses them, then overwritten with formatted display
     * text ending in the won unit; validation never reads them.
     */
    String minAmount, maxAmount;
    /**
     * Charge limits, wallet cap and fee in won, all 0 until the properties response arrives; while
     * the maximum is still 0, every positive amount fails validation.
     */
    int maxWalletBalance, minChargeAmount, maxChargeAmount, cvsFee;
    ColorTextView feeText;
    /**
     * Taken from the Wallet argument; validateAmount adds its balance to the requested amount.
     */
    Res_wallet_balance walletBalance;

    private GalaxiaAmountActivity getAmountActivity() {
        return (GalaxiaAmountActivity) this.getActivity();
    }

    public static GalaxiaAmountFragment newInstance(Bundle bundle) {
        GalaxiaAmountFragment fragment = new GalaxiaAmountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Steps are in thousands of won, like the typed value: with 20 in the field, addAmount(50)
     * writes 70, which the text watcher then reformats. An empty field counts as 0.
     */
    void addAmount(int addAmt) {
        int inputAmt = 0;
        int newAmt = 0;
        if (!HUtils.isEmptyString(amountInput.getText().toString())) {
            inputAmt = Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));
        }
        newAmt = inputAmt + addAmt;
        amountInput.setText("" + newAmt);
    }

    /**
     * Returns true only when the typed value times 1000 lies between minChargeAmount and
     * maxChargeAmount and keeps balance plus amount at or below maxWalletBalance. Example: 30
     * typed becomes 30000 won; with balance 480000 and cap 500000, 510000 exceeds the cap and
     * shows wallet_validate4. Each failure shows its message and returns false; an empty field
     * shows wallet_validate5 and reaches the final return false.
     */
    boolean validateAmount() {
        if (HUtils.isEmptyString(amountInput.getText().toString())) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(getString(R.string.wallet_validate5));
        } else {
            int inputAmounts = Integer.parseInt(amountInput.getText().toString().replaceAll(",",""))*1000; //충전할 금액
            if (minChargeAmount > inputAmounts) {
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(R.string.wallet_validate1);
                return false;
            }

            if (maxChargeAmount < inputAmounts) {
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(R.string.wallet_validate2);
                return false;
            }

            if (maxWalletBalance < walletBalance.getBalance() + inputAmounts) {
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(R.string.wallet_validate4);
                return false;
            }

            validateText.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    void loadProperties() {

        // The four property keys go out as one pipe-separated string; the response returns
        // key/value pairs, matched by name below.
        Call<Res_properties> requestGet = RestClient.getService15(getContext(), getAmountActivity().getApp()).getProperties(
                new Req_properties("min_cvs_charge_amt|" +
                        "max_cvs_charge_amt|" +
                        "max_wallet_balance_amt|" +
                        "cvs_fee_amt"));

        Server.send(getAmountActivity(), requestGet, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {
                // Without limits the recharge button is disabled, since validation would otherwise
                // compare against zeros.
                rechargeButton.setEnabled(false);
            }


            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties propertiesRes = response.body();


                for (Res_properties.Property property : propertiesRes.getPropertiesFields()) {
                    if ("min_cvs_charge_amt".equals(property.getKey())) {
                        minAmount = property.getValue();
                    } else if ("max_cvs_charge_amt".equals(property.getKey())) {
                        maxAmount = property.getValue();
                    } else if ("max_wallet_balance_amt".equals(property.getKey())) {
                        maxWalletBalance = Integer.parseInt(property.getValue());
                    } else if ("cvs_fee_amt".equals(property.getKey())) {
                        cvsFee = Integer.parseInt(property.getValue());
                        feeText.setText(getText(R.string.fee) + " ;" + HUtils.NumberSetting(cvsFee, false) + "; KRW");
                    }
                }

                // Both the min and max keys must be in the response, because their values are
                // parsed here after the loop.
                minChargeAmount = Integer.parseInt(minAmount);
                maxChargeAmount = Integer.parseInt(maxAmount);

                InputFilter[] filterArray = new InputFilter[1];
                // The length limit is the character count of the formatted maximum in thousands: a
                // maximum of 500000 gives 500, so the field accepts no more characters than that
                // formatted text has.
                filterArray[0] = new InputFilter.LengthFilter(HUtils.NumberSetting(maxChargeAmount/1000, false).length());
                amountInput.setFilters(filterArray);

                // From here on minAmount and maxAmount hold display text, not numbers.
                minAmount = HUtils.NumberSetting(minAmount, false) + getString(R.string.won);
                maxAmount = HUtils.NumberSetting(maxAmount, false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minAmount, maxAmount));

            }
        });

    }

    /**
     * Sends the encrypted PIN, biometric session and member sequence for confirmation; only a
     * success response starts GalaxiaActivity, and a failure does nothing here.
     */
    void confirmRemittancePassword(String pin, String bioSession) {
        Req_remipassword_confirm req = new Req_remipassword_confirm();
        req.setRemittancePassword(pin);
        req.setBioSessionId(bioSession);
        req.setMemberSeq(getAmountActivity().getApp().mBaseUser.getMember_seq());

        Call<Res> reqPwCheck = RestClient.getService15(getContext(), getAmountActivity().getApp()).remipasswordConfirm(req);

        Server.send(
                getAmountActivity(),
                reqPwCheck,
                new CallbackListener<Res>() {
                    @Override
                    public void onFailure(Call<Res> call, Response<Res> response) {
                    }
                    @Override
                    public void onResponse(Call<Res> call, Response<Res> response) {
                        Intent intent = new Intent(getContext(), GalaxiaActivity.class);
                        // The amount is read from the field when the response arrives, stripped of
                        // commas and converted to won: 70 typed is sent as 70000.
                        intent.putExtra("amount", Integer.parseInt(amountInput.getText().toString().replaceAll(",",""))*1000);
                        intent.putExtra("cvs_fee_amt", cvsFee);

                        startActivity(intent);
                    }
                }
        );

    }

    public void launchEnterPinActivity() {
        Intent intent = new Intent( getContext() , EnterPinActivity.class);
        // Request code 9000 is what onActivityResult matches to receive the PIN.
        startActivityForResult(intent, 9000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled PIN entry and other request codes are ignored; on success the EncryptedPin and
        // BioSession extras go to the server check.
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            String encPin = data.getStringExtra("EncryptedPin");
            String bioSession = data.getStringExtra("BioSession");

            confirmRemittancePassword(encPin, bioSession);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_recharge:
                // The PIN screen opens only after validateAmount passes.
                if (validateAmount())launchEnterPinActivity();
                break;
            case R.id.add1:
                addAmount(10);
                break;
            case R.id.add2:
                addAmount(50);
                break;
            case R.id.add3:
                addAmount(100);
                break;
            case R.id.add4:
                addAmount(500);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_galaxia_amount, container, false);

        // The caller must supply a Res_wallet_balance under the Wallet key, since validateAmount
        // reads its balance.
        walletBalance = (Res_wallet_balance) getArguments().getSerializable("Wallet");

        validateText = view.findViewById(R.id.wallet_validate);
        minMaxText = view.findViewById(R.id.wallet_min_max);
        rechargeButton = view.findViewById(R.id.wallet_recharge);
        amountInput = view.findViewById(R.id.et_amount);
        rechargeAmountText = view.findViewById(R.id.galaxia_recharge_amount);

        addButton1 = view.findViewById(R.id.add1);
        addButton2 = view.findViewById(R.id.add2);
        addButton3 = view.findViewById(R.id.add3);
        addButton4 = view.findViewById(R.id.add4);
        rechargeButton.setOnClickListener(this);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            // Holds the formatted text this watcher last wrote into the field.
            private String current = "";

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(!HUtils.isEmptyString(s.toString())) {
                    // the formatted text set below comes back here and is skipped
                    if (s.toString().equals(current)) {
                        return;
                    }

                    String cleanString = s.toString().replaceAll(",", "");
                    current = HUtils.NumberSetting(cleanString, false);

                    amountInput.setText(current);
                    // setText resets the cursor, so it is moved to the end of the new text.
                    amountInput.setSelection(current.length());

                    if (Integer.parseInt(cleanString) > 0) {
                        // Shows what arrives after the fee: typed 50 with cvsFee 1000 gives 50000
                        // - 1000 = 49000. Before the properties load, cvsFee is 0 and the full
                        // amount shows.
                        cleanString = "" + (Integer.parseInt(cleanString) * 1000 - cvsFee);
                        rechargeAmountText.setText(HUtils.NumberSetting(cleanString, false));
                        return;
                    }
                }
                // Reached for an empty field or a value of zero.
                rechargeAmountText.setText("0");
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // All views, this one included, must be bound before loadProperties, because its callback
        // writes to feeText, amountInput and minMaxText.
        feeText = view.findViewById(R.id.fee);

        loadProperties();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's event tracking on every start; the host must be a
        // GalaxiaAmountActivity for the cast to succeed.
        this.getAmountActivity().fragmentEventTracking(getAmountActivity(), this);
    }
}
