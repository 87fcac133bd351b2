/*
 * Lets the user enter a wallet charge amount, either typed or built up with four fixed-increment
 * buttons, and returns it to the hosting WalletMyQRActivity. On creation it requests the minimum
 * and maximum charge amounts from the server and displays them; the confirm button checks the
 * input against those limits. When the "favorite" argument is true, the amount is first saved on
 * the server for the card from the "Wallet" argument and handed back only on success. Otherwise it
 * is handed back at once. Handing back means calling setAmount on the activity with commas
 * removed, then removing this fragment and popping the back stack.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WalletMyQRActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_wallet_add_favorite_amount;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class WalletFavoriteAmountFragment extends BaseFragment implements View.OnClickListener {
    TextView walletFavoriteButton, validationMessage, minMaxText;
    TextView add1Button, add2Button, add3Button, add4Button;
    EditText amountInput;
    Res_wallet_balance walletBalance;
    /**
     * These are set only in the success callback of loadAmountLimits. Until then both stay 0, so
     * validateAmount rejects any positive amount as above the maximum.
     */
    int minLimit, maxLimit;
    /**
     * These first hold the raw server strings, then are overwritten with display text ending in
     * the won label.
     */
    String minAmount, maxAmount;

    private WalletMyQRActivity getMyQRActivity() {
        return (WalletMyQRActivity) getActivity();
    }

    public static WalletFavoriteAmountFragment newInstance(Bundle bundle) {
        WalletFavoriteAmountFragment fragment = new WalletFavoriteAmountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds a button increment to the current input. An empty field counts as 0, and thousands
     * separators are stripped before parsing. For example, "12,000" plus 10000 gives 22000, which
     * setText writes unformatted and the text watcher then reformats.
     */
    void addAmount(int amount) {
        int currentAmount = HUtils.isEmptyString(amountInput.getText().toString()) ? 0 : Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));
        currentAmount += amount;
        amountInput.setText("" + currentAmount);
    }

    /**
     * Shows wallet_validate5 for an empty field, wallet_validate1 below the minimum and
     * wallet_validate2 above the maximum. Both bounds are inclusive, so an amount equal to either
     * limit passes and hides the message.
     */
    boolean validateAmount() {
        if (HUtils.isEmptyString(amountInput.getText().toString())) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(getString(R.string.wallet_validate5));
            return false;
        }
        int chargeAmount = Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));

        if (minLimit > chargeAmount) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.wallet_validate1);
            return false;
        } else if (maxLimit < chargeAmount) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.wallet_validate2);
            return false;
        }
        validationMessage.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Posts the amount, stripped of commas, together with the currency and card number of the
     * wallet from the arguments, under the logged-in member's sequence number. Only a successful
     * response hands the amount back and closes this fragment. The failure callback is empty, so
     * on failure the screen stays open.
     */
    void saveFavoriteAmount() {
        Req_wallet_add_favorite_amount request = new Req_wallet_add_favorite_amount();
        request.setAmount(amountInput.getText().toString().replaceAll(",", ""));
        request.setCurrency(walletBalance.getCurrency());
        request.setCardNumber(walletBalance.getCardNumber());

        Call<Res> favoriteCall = RestClient.getService15(getContext(), getMyQRActivity().getApp()).addFavoriteAmount(getMyQRActivity().getApp().mBaseUser.getMember_seq() + "", request);
        Server.send(getMyQRActivity(), favoriteCall, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Reads the field again at response time, so the value handed back is whatever the
                // field shows when the server answers.
                getMyQRActivity()
                        .setAmount(amountInput.getText().toString().replaceAll(",", ""));

                // Removes this fragment explicitly and also pops the back stack, so the previous
                // back stack entry is restored as well.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().remove(WalletFavoriteAmountFragment.this).commit();
                fm.popBackStack();
            }
        });
    }

    /**
     * Requests both limits in one call by joining the two property keys with "|". On failure the
     * confirm button is disabled, since there are no limits to check against.
     */
    void loadAmountLimits() {
        Call<Res_properties> propertiesCall = RestClient
                .getService15(getContext(), getMyQRActivity().getApp()).getProperties(new Req_properties("min_wallet_charge_amt|max_wallet_charge_amt"));
        Server.send(getMyQRActivity(), propertiesCall, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {
                walletFavoriteButton.setEnabled(false);
            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                // Picks out the two values by key regardless of their order, ignoring other keys.
                // If either key is absent, its field stays null and parseInt below throws.
                for (Res_properties.Property property : response.body().getPropertiesFields()) {
                    if ("min_wallet_charge_amt".equals(property.getKey()))
                        minAmount = property.getValue();
                    else if ("max_wallet_charge_amt".equals(property.getKey()))
                        maxAmount = property.getValue();
                }

                minLimit = Integer.parseInt(minAmount);
                maxLimit = Integer.parseInt(maxAmount);
                // From here on these strings are display text: a minimum of "10000", for example,
                // becomes the NumberSetting form of 10000 followed by the won label. Both then
                // fill the wallet_min_max template.
                minAmount = HUtils.NumberSetting(minAmount, false) + getString(R.string.won);
                maxAmount = HUtils.NumberSetting(maxAmount, false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minAmount, maxAmount));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_favorite:
                if (validateAmount()) {
                    // With no arguments, or with "favorite" false, the amount is only passed back
                    // locally and no server call is made.
                    if (getArguments() != null && getArguments().getBoolean("favorite")) {
                        saveFavoriteAmount();
                    } else {
                        getMyQRActivity()
                                .setAmount(amountInput.getText().toString().replaceAll(",", ""));

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        fm.beginTransaction().remove(WalletFavoriteAmountFragment.this).commit();
                        fm.popBackStack();
                    }
                }
                break;
            case R.id.add1:
                addAmount(10000);
                break;
            case R.id.add2:
                addAmount(50000);
                break;
            case R.id.add3:
                addAmount(100000);
                break;
            case R.id.add4:
                addAmount(500000);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_wallet_favorite_amount, container, false);
        // The wallet data is used only by saveFavoriteAmount, for its currency and card number;
        // getArguments() must not be null at this point.
        walletBalance = (Res_wallet_balance) getArguments().getSerializable("Wallet");
        validationMessage = (TextView) contentView.findViewById(R.id.wallet_validate);
        minMaxText = (TextView) contentView.findViewById(R.id.wallet_min_max);
        walletFavoriteButton = (TextView) contentView.findViewById(R.id.wallet_favorite);
        amountInput = (EditText) contentView.findViewById(R.id.et_amount);
        add1Button = (TextView) contentView.findViewById(R.id.add1);
        add2Button = (TextView) contentView.findViewById(R.id.add2);
        add3Button = (TextView) contentView.findViewById(R.id.add3);
        add4Button = (TextView) contentView.findViewById(R.id.add4);

        walletFavoriteButton.setOnClickListener(this);
        add1Button.setOnClickListener(this);
        add2Button.setOnClickListener(this);
        add3Button.setOnClickListener(this);
        add4Button.setOnClickListener(this);

        // Reformats the amount with thousands separators as the user types
        amountInput.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote. setText below fires onTextChanged again with that same
            // text, and the equality check against this value returns early, ending the recursion.
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // An emptied field is left as it is, and previousText keeps its old value.
                if (HUtils.isEmptyString(sequence.toString())
                        || sequence.toString().equals(previousText)) {
                    return;
                }
                // Commas are stripped before reformatting so that grouping comes out right after
                // digits are inserted or removed anywhere in the number.
                previousText = HUtils.NumberSetting(sequence.toString().replaceAll(",", ""), false);

                amountInput.setText(previousText);
                // The cursor moves to the end because the reformatted text can differ in length
                // from what was typed.
                amountInput.setSelection(previousText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadAmountLimits();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's fragmentEventTracking every time it starts.
        getMyQRActivity().fragmentEventTracking(getMyQRActivity(), this);
    }
}
