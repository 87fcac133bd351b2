/*
 * Collects a wallet top-up amount, entered in thousands of won, checks it against server limits
 * and the current wallet balance, and then asks the server to open a phone-bill charge.
 * onCreateView reads the Res_wallet_balance from the "Wallet" argument, wires the recharge and
 * quick-add buttons and starts loadProperties. That call fills the minimum, maximum and wallet-cap
 * fields that validateAmount later compares against. A valid tap on recharge calls
 * requestPhonebill, whose reply is passed as "Res_phonebill" to DanalActivity. A TextWatcher keeps
 * reformatting the amount field, so every reader strips commas before parsing.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DanalActivity;
import com.mideto.remittance.activities.DanalAmountActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_phonebill;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Res_phonebill;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;

import java.math.BigInteger;

import retrofit2.Call;
import retrofit2.Response;

public class DanalAmountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Balance read from the arguments; validateAmount adds the new amount to it for the wallet-cap
     * check.
     */
    Res_wallet_balance walletBalance;

    TextView validateText;
    TextView minMaxText;
    TextView rechargeButton;
    TextView addButton1;
    TextView addButton2;
    TextView addButton3;
    TextView addButton4;
    EditText amountEdit;

    /**
     * Limits in won, filled by loadProperties; they stay 0 until its reply arrives.
     */
    int minAmountValue;
    int maxChargeAmount;
    int maxWalletBalance;
    /**
     * These first hold the raw server strings, then the formatted text with the won suffix that
     * minMaxText shows.
     */
    String minAmountText;
    String maxAmountText;
    private DanalAmountActivity getAmountActivity() {
        return ((DanalAmountActivity) getActivity());
    }

    public static DanalAmountFragment newInstance(Bundle args) {
        DanalAmountFragment fragment = new DanalAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a quick-add step, in thousands, using BigInteger so long typed values cannot overflow;
     * for example "1,200" plus 50 gives 1250, which the TextWatcher then reformats.
     */
    void addAmount(int amount) {
        BigInteger oldValue = HUtils.isEmptyString(amountEdit.getText().toString()) ? BigInteger.ZERO : new BigInteger(amountEdit.getText().toString().replaceAll(",", ""));
        BigInteger newValue = oldValue.add(BigInteger.valueOf(amount));
        amountEdit.setText("" + newValue);
    }

    /**
     * Returns true only when the field is non-empty, the amount in won lies within minAmountValue
     * and maxChargeAmount, and the wallet stays at or under maxWalletBalance afterwards; each
     * failure shows its own message.
     */
    boolean validateAmount() {
        if (HUtils.isEmptyString(amountEdit.getText().toString())) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(getString(R.string.wallet_validate5));
            return false;
        }

        // the field holds thousands of won
        BigInteger thousands = new BigInteger(amountEdit.getText().toString().replaceAll(",", ""));
        // Clamping to the long range keeps longValue from wrapping on huge input. Example: "1,500"
        // parses to 1500 and becomes 1,500,000 won; with a minimum of 5000, "4" gives 4000 and
        // fails the first check.
        long amount = thousands.multiply(BigInteger.valueOf(1000))
                .max(BigInteger.valueOf(Long.MIN_VALUE)).min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();

        if (minAmountValue > amount) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate1);
            return false;
        } else if (maxChargeAmount < amount) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate2);
            return false;
        } else if (maxWalletBalance < walletBalance.getBalance() + amount) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate4);
            return false;
        }
        // INVISIBLE rather than GONE keeps the message's space in the layout.
        validateText.setVisibility(View.INVISIBLE);

        return true;
    }

    void loadProperties() {
        // One request asks for all three keys joined by "|"; each returned property is matched by
        // its key, so the order of the reply does not matter.
        Call<Res_properties> call = RestClient.getService15(getContext(), getAmountActivity().getApp()).getProperties(new Req_properties("min_phonebill_charge_amt|max_phonebill_charge_amt|max_wallet_balance_amt"));
        Server.send(getAmountActivity(), call, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {
                // Without limits the amount cannot be checked, so recharging is turned off.
                rechargeButton.setEnabled(false);
            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties res_properties = response.body();
                for (Res_properties.Property property: res_properties.getPropertiesFields()) {
                    if ("min_phonebill_charge_amt".equals(property.getKey())) {
                        minAmountText = property.getValue();
                    } else if ("max_phonebill_charge_amt".equals(property.getKey())) {
                        maxAmountText =  property.getValue();
                    } else if ("max_wallet_balance_amt".equals(property.getKey())) {
                        maxWalletBalance = Integer.parseInt(property.getValue());
                    }
                }
                // Parsed after the loop, once all keys have been seen, while the strings are still
                // raw; they are formatted just below.
                minAmountValue = Integer.parseInt(minAmountText);
                maxChargeAmount = Integer.parseInt(maxAmountText);

                minAmountText = HUtils.NumberSetting(minAmountText, false) + getString(R.string.won);
                maxAmountText = HUtils.NumberSetting(maxAmountText, false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minAmountText, maxAmountText));
            }
        });
    }

    void requestPhonebill() {
        Req_phonebill req = new Req_phonebill();
        // Converts the field back into won by stripping commas and appending three zeros, e.g.
        // "15" becomes "15000"; onClick calls this only after validateAmount has passed, so the
        // field is not empty here.
        String amount = amountEdit.getText().toString().replaceAll(",", "") + "000";
        req.setAmount(amount);
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        Call<Res_phonebill> call = RestClient.getService15(getContext(), getAmountActivity().getApp()).phonebill(req);
        Server.send(getAmountActivity(), call, new CallbackListener<Res_phonebill>() {
            @Override
            public void onFailure(Call<Res_phonebill> call, Response<Res_phonebill> response) {
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(Call<Res_phonebill> call, Response<Res_phonebill> response) {
                Res_phonebill res_phonebill = response.body();

                Intent intent = new Intent(getContext(), DanalActivity.class);
                // DanalFragment reads its Res_phonebill from its arguments under this same key.
                intent.putExtra("Res_phonebill", res_phonebill);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the activity's event tracking each time it starts.
        getAmountActivity().fragmentEventTracking(getAmountActivity(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_recharge:
                if (validateAmount()) {
                    requestPhonebill();
                }
                break;
            // Quick-add steps are in thousands, so 10 adds 10,000 won.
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
        View view = inflater.inflate(R.layout.fragment_danal_amount, container, false);

        // The "Wallet" argument is required; the arguments and the balance are used without null
        // checks.
        walletBalance = (Res_wallet_balance) getArguments().getSerializable("Wallet");
        validateText = (TextView) view.findViewById(R.id.wallet_validate);
        minMaxText = (TextView) view.findViewById(R.id.wallet_min_max);
        rechargeButton = (TextView) view.findViewById(R.id.wallet_recharge);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        addButton1 = (TextView)view.findViewById(R.id.add1);
        addButton2 = (TextView)view.findViewById(R.id.add2);
        addButton3 = (TextView)view.findViewById(R.id.add3);
        addButton4 = (TextView)view.findViewById(R.id.add4);

        rechargeButton.setOnClickListener(this);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {
            // Last text written by the watcher; matching it stops the setText below from
            // reformatting again without end.
            String previousText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this method again; that time the text equals previousText,
                // so the recursion ends after one pass.
                if (!HUtils.isEmptyString(s.toString()) && !s.toString().equals(previousText)) {
                    previousText = HUtils.NumberSetting(s.toString().replaceAll(",", ""), false);
                    amountEdit.setText(previousText);
                    // Puts the cursor at the end, since setText would otherwise reset its
                    // position.
                    amountEdit.setSelection(previousText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        // The limits are requested again each time the view is created.
        loadProperties();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
