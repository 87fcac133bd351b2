/*
 * Shows the account a user pays into without a bankbook, along with the maximum wallet balance.
 * onCreateView binds five views and then starts two independent server requests. loadMaxBalance
 * reads the "max_wallet_balance_amt" property into the limit text. loadPayupAccount fills the bank
 * logo, bank name, holder and account number for the signed-in member. Both callbacks write
 * straight into the bound view fields, so the requests must start only after binding, and the host
 * must be a WithoutBankbookActivity for the casts and event tracking to work.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WithoutBankbookActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Res_payup_account;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.utils.HUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WithoutBankbookFragment extends BaseFragment {
    /**
     * Casts on every call, so hosting this fragment in any other activity throws
     * ClassCastException, and before attach getActivity() returns null.
     */
    private WithoutBankbookActivity getHostActivity() {
        return ((WithoutBankbookActivity) getActivity());
    }

    public static WithoutBankbookFragment newInstance(Bundle params) {
        WithoutBankbookFragment f = new WithoutBankbookFragment();
        f.setArguments(params);
        return f;
    }


    private ImageView bankImage;
    private TextView bankName;
    private TextView holderName;
    private TextView accountNumber;
    private TextView limitText;

    /**
     * Scans every returned property for the wallet-limit key. A match fills the limit text with a
     * fixed "1,000,000" as the first format argument and the limit, formatted by
     * HUtils.NumberSetting, as the second. Without a match the text keeps its layout default, and
     * a failed request is ignored.
     */
    void loadMaxBalance() {
        Call call = RestClient.getService15(getContext(), getHostActivity().getApp()).getProperties(new Req_properties("max_wallet_balance_amt"));
        Server.send(getHostActivity(), call, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                int maxBalance = 0;
                List<Res_properties.Property> sProperties = response.body().getPropertiesFields();
                for (Res_properties.Property property : sProperties) {
                    if ("max_wallet_balance_amt".equals(property.getKey())) {
                        // Integer.parseInt throws NumberFormatException if the value holds
                        // separators or decimals, or exceeds int range.
                        maxBalance = Integer.parseInt(property.getValue());
                        limitText.setText(getString(R.string.without_bankbook3, "1,000,000", HUtils.NumberSetting(maxBalance, false)));
                    }

                }
            }
        });
    }

    void loadPayupAccount() {

        Call call = RestClient.getService15(getContext(), getApps()).payupAccount(getApps().mBaseUser.getMember_seq());
        Server.sendColosePopup(getHostActivity(), call, new CallbackListener<Res_payup_account>() {
            @Override
            public void onFailure(Call<Res_payup_account> call, Response<Res_payup_account> response) {

            }

            @Override
            public void onResponse(Call<Res_payup_account> call, Response<Res_payup_account> response) {
                Res_payup_account account = response.body();
                String kfbCode = account.getKfbCode();
                // Maps the bank code to a drawable resource id that becomes the logo background.
                int bank = HUtils.getBank(getContext(), kfbCode);
                bankImage.setBackgroundResource(bank);
                // Only the "ko" language picks the Korean bank name; every other language gets the
                // English one.
                if (HUtils.getLanguage(getContext()).equals("ko")) {
                    bankName.setText(account.getBankNameKor());
                } else {
                    bankName.setText(account.getBankNameEng());
                }
                holderName.setText(account.getAccountHolderName());
                accountNumber.setText(account.getAccountNumber());
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_without_bankbook, container, false);
        bankImage = (ImageView) view.findViewById(R.id.bank_img);
        bankName = (TextView) view.findViewById(R.id.bank_name);
        holderName = (TextView) view.findViewById(R.id.name);
        accountNumber = (TextView) view.findViewById(R.id.account);
        limitText = (TextView) view.findViewById(R.id.without_bankbook3);
        loadMaxBalance();
        loadPayupAccount();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's event tracking on every start, including returns
        // from the background.
        getHostActivity().fragmentEventTracking(getHostActivity(), this);
    }
}
