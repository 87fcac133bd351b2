/*
 * Runs the amount-entry step of an ATM cash withdrawal. Building the view fires two separate
 * server calls: one loads the member's accounts and picks a default, the other loads the
 * withdrawal limits, fee and two guide URLs. Their results land in shared fields that the click
 * handlers and validateAmount read later, so validation can only pass after both have arrived. The
 * user types an amount in units of 10,000 won or taps quick-add buttons. A valid amount and the
 * chosen account are then handed to the activity's attachConfirmFragment.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMActivity;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ATMFragment extends BaseFragment implements View.OnClickListener {

    TextView validateText;
    RelativeLayout findAtmButton;
    LinearLayout atmUseInfoLayout;
    TextView rechargeButton;
    TextView minMaxText;
    EditText amountInput;
    TextView addButton1;
    TextView addButton2;
    TextView addButton3;
    TextView addButton4;
    AccountDialog accountDialog;
    /**
     * This stays null until the account list arrives and a usable account is shown; validateAmount
     * refuses to pass while it is null.
     */
    BankAccount selectedAccount;
    /**
     * The account list loop has no break, so if several accounts are flagged main, the last one
     * wins. Its presence enables top-up from the main account and sets the dialog's auto-main
     * flag.
     */
    BankAccount mainAccount;
    Res_BankAccountList accountList;
    LinearLayout selectedBankLayout;
    TextView selectedBankText;
    ImageView selectedBankImage;
    TextView selectedAccountText;
    /**
     * This is cleared whenever the selection changes and filled only for AUTO accounts, from the
     * server's balance response.
     */
    Res_transaction_balance transactionBalance;
    TextView accountBalanceText;
    LinearLayout accountBalanceLayout;
    TextView feeText;

    /**
     * These start as the raw numbers from the server and are later replaced by display text with a
     * won suffix, so the numeric limits live only in minAmountValue and maxAmountValue.
     */
    String minAmount;
    String maxAmount;
    int minAmountValue;
    int maxAmountValue;
    /**
     * The fee is in won and stays 0 until the properties arrive, so validation before then checks
     * the bare amount.
     */
    int feeAmount;

    String atmFindUrl;
    String atmUseInfoUrl;

    private ATMActivity getAtmActivity() {
        return (ATMActivity) getActivity();
    }

    /**
     * On a non-empty list, this records the main account and lets selectDefaultAccount choose what
     * to show. An empty or missing body instead offers a dialog that leads to account
     * registration.
     */
    private void requestBankAccountList() {
        HLog.w("KNE", "onReqAccountList");
        final Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getAtmActivity().getApp()).onGetBankAccount(getAtmActivity().getApp().mBaseUser.getMember_seq(), "auto_wallet", false);
        Server.send(getAtmActivity(), call, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                accountList = response.body();
                if (accountList != null && accountList.getAccountBankList() != null && accountList.getAccountBankList().size() > 0) {
                    if (accountList.getAccountBankList().size() > 0) {
                        // The loop does not stop at the first main account, so the final match is
                        // kept.
                        for (BankAccount account : accountList.getAccountBankList()) {
                            if (account.isMainAccount()) {
                                mainAccount = account;
                            }
                        }
                        selectDefaultAccount(accountList.getAccountBankList());
                    } else {
                        getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent i = new Intent(getActivity(), ActivityAccount.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                getActivity().finish();
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }
                } else {
                    // The first button reopens ActivityAccount, clearing the screens above it, and
                    // finishes this activity; the second button runs no code here.
                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent i = new Intent(getActivity(), ActivityAccount.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

            }
        });
    }

    /**
     * Null accounts and accounts without a type are ignored. An account still proceeding only
     * raises a notice and leaves the current selection as it was. Otherwise the row is filled in,
     * the choice is stored, its seq is saved under PRE_ATM_ACCOUNT_SEQ for the next visit, and the
     * balance is refreshed.
     */
    private void showSelectedAccount(BankAccount account) {
        if (account == null) {
            return;
        }

        if (HUtils.isEmptyString(account.getAccountType())) {
            return;
        }

        if (account.isProceeding()) {
            getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {
                }

                @Override
                public void btn2() {

                }
            });
        } else {
            selectedBankLayout.setVisibility(View.VISIBLE);

            String bankCode = account.getKfbCode();
            final int iconRes = HUtils.getBank(getContext(), bankCode);

            selectedBankImage.setBackgroundResource(iconRes);
            // The Korean bank name is shown only when the app language is "ko"; every other
            // language gets the English name.
            selectedBankText.setText(HUtils.getLanguage(getContext()).equals("ko") ? account.getBankNameKor() : account.getBankNameEng());
            selectedAccountText.setText(account.getAccountNumber());

            selectedAccount = account;
            HUtils.setStringPreferences(getContext(), "PRE_ATM_ACCOUNT_SEQ", selectedAccount.getAccountSeq());

            updateAccountBalance();
        }
    }

    /**
     * This chooses in priority order. First the account whose seq was saved last time, then the
     * first hancash account, then the first account of any type, each skipping accounts still
     * proceeding. For example, with [A hancash proceeding, B auto, C hancash] and no saved match,
     * C is chosen.
     */
    private void selectDefaultAccount(ArrayList<BankAccount> bankAccounts) {
        if (bankAccounts != null && bankAccounts.size() > 0) {
            String savedAccountSeq = HUtils.getStringPreferences(getContext(), "PRE_ATM_ACCOUNT_SEQ");

            for (BankAccount account : bankAccounts) {
                // A saved seq that matches no current account leaves the selection null, so the
                // hancash search below runs next.
                if (!account.isProceeding() && account.getAccountSeq().equals(savedAccountSeq)) {
                    selectedAccount = account;
                }
            }

            if (selectedAccount == null) {
                for (BankAccount account : bankAccounts) {
                    if ("hancash".equals(account.getAccountType().toLowerCase()) && !account.isProceeding()) {
                        selectedAccount = account;
                        break;
                    }
                }
            }

            if (selectedAccount == null) {
                for (BankAccount account : bankAccounts) {
                    if (!account.isProceeding()) {
                        selectedAccount = account;
                        break;
                    }
                }
            }

            // When every account is proceeding, the first one is passed on anyway, and
            // showSelectedAccount answers with the proceeding notice instead of selecting it.
            if (selectedAccount == null) {
                showSelectedAccount(bankAccounts.get(0));
            } else {
                showSelectedAccount(selectedAccount);
            }
        }
    }

    public static ATMFragment newInstance(Bundle arguments) {
        ATMFragment fragment = new ATMFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The value is in the same 10,000-won units as the input. With "3" in the field, addAmount(5)
     * writes "8", and an empty field counts as 0.
     */
    void addAmount(int value) {
        int originAmount = 0;
        if (!HUtils.isEmptyString(amountInput.getText().toString())) {
            originAmount = Integer.parseInt(amountInput.getText().toString());
        }
        originAmount += value;
        amountInput.setText("" + originAmount);
    }

    boolean validateAmount() {
        if (HUtils.isEmptyString(amountInput.getText().toString())) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(getString(R.string.wallet_validate5));
            return false;
        }

        // The input is in units of 10,000 won
        int amount = Integer.parseInt(amountInput.getText().toString() + "0000") + feeAmount;
        if (minAmountValue > amount) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate1);
            return false;
        } else if (maxAmountValue < amount) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate2);
            return false;
        }

        // No selection yet means the account list has not produced a usable account; this fails
        // without showing a message.
        if (selectedAccount == null) {
            return false;
        }
        // For hancash, if PRE_AUTO_MAIN is on (the default) and a main account exists, the main
        // account can cover the shortfall in whole 10,000-won steps. For example, amount 301,000
        // and balance 250,000 leave 51,000, which rounds up to 6 steps, so the main account needs
        // at least 60,000.
        if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            boolean isAutoMain = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);
            int balance = Integer.parseInt(selectedAccount.getBalanceAmt());
            if (isAutoMain && mainAccount != null) {
                if (balance < amount) {
                    int mainBalance = Integer.parseInt(mainAccount.getBalanceAmt());
                    int a = (int) Math.ceil((amount - balance) * 1.0 / 10000);
                    HLog.d("KNE", "a = " + a);
                    if (mainBalance < a * 10000) {
                        validateText.setVisibility(View.VISIBLE);
                        validateText.setText(R.string.wallet_validate3);
                        return false;
                    }
                }
            } else {
                if (balance < amount) {
                    validateText.setVisibility(View.VISIBLE);
                    validateText.setText(R.string.wallet_validate3);
                    return false;
                }
            }
        } else {
            // For non-hancash accounts, the server balance is required. Only AUTO accounts ever
            // load it, so any other type, or an AUTO request still pending, fails here without a
            // message.
            if (transactionBalance == null) {
                return false;
            }
            // The check uses availableAmt, while the balance row on screen shows balanceAmt, so
            // the two can differ.
            if (Integer.parseInt(transactionBalance.getAvailableAmt()) < amount) {
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(R.string.wallet_validate3);
                return false;
            }
        }

        // INVISIBLE keeps the message's space in the layout, so the screen does not shift when
        // errors come and go.
        validateText.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * The five keys are requested as one pipe-separated string, and each returned pair is copied
     * into its field by key. Afterwards the min and max must both be present, because they are
     * parsed directly.
     */
    void loadAtmProperties() {
        Req_properties req = new Req_properties("min_atm_withdraw_amt|max_atm_withdraw_amt|fee_atm_withdraw|coocon_atm_search_url|coocon_atm_guide_url");
        final Call<Res_properties> call = RestClient.getService15(getContext(), getAtmActivity().getApp()).getProperties(req);
        Server.send(getAtmActivity(), call, new CallbackListener<Res_properties>() {
            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties res_properties = response.body();
                for (Res_properties.Property property : res_properties.getPropertiesFields()) {
                    switch (property.getKey()) {
                        case "min_atm_withdraw_amt":
                            minAmount = property.getValue();
                            break;
                        case "max_atm_withdraw_amt":
                            maxAmount = property.getValue();
                            break;
                        case "fee_atm_withdraw":
                            feeAmount = Integer.parseInt(property.getValue());
                            break;
                        case "coocon_atm_search_url":
                            atmFindUrl = property.getValue();
                            break;
                        case "coocon_atm_guide_url":
                            atmUseInfoUrl = property.getValue();
                            break;
                    }
                }

                minAmountValue = Integer.parseInt(minAmount);
                maxAmountValue = Integer.parseInt(maxAmount);
                // The fourth quick-add button is labelled with the full maximum, matching
                // addAmount(maxAmountValue / 10000) in onClick.
                addButton4.setText("+" + HUtils.NumberSetting(maxAmount, false));
                feeText.setText(getText(R.string.fee) + " " + HUtils.NumberSetting(feeAmount, false) + " KRW");

                minAmount = HUtils.NumberSetting(minAmount, false) + getString(R.string.won);
                maxAmount = HUtils.NumberSetting(maxAmount, false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minAmount, maxAmount));

                InputFilter[] filterArray = new InputFilter[1];
                // The input's digit limit follows the maximum in 10,000-won units. For example, a
                // maximum of 1,000,000 gives 100, which is three digits, so at most three digits
                // can be typed.
                filterArray[0] = new InputFilter.LengthFilter((maxAmountValue / 10000 + "").length());
                amountInput.setFilters(filterArray);
            }

            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }
        });
    }

    /**
     * The old server balance is cleared first, so validateAmount cannot use the previous account's
     * figure while a new request is pending. AUTO accounts, matched regardless of case, fetch from
     * the server. Hancash accounts use the balance already in the account object, and all other
     * types hide the balance row.
     */
    void updateAccountBalance() {
        transactionBalance = null;
        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            final Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getApps()).getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
            Server.send(getActivity(), call, new CallbackListener<Res_transaction_balance>() {
                @Override
                public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {
                    transactionBalance = response.body();
                    accountBalanceText.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));

                    accountBalanceLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                }
            });
        } else if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            accountBalanceText.setText(HUtils.NumberSetting(selectedAccount.getBalanceAmt(), false));
            accountBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            accountBalanceLayout.setVisibility(View.GONE);
        }
    }

    public void launchEnterPinActivity() {
        Intent i = new Intent(getContext(), EnterPinActivity.class);
        startActivityForResult(i, 9000);
    }

    @Override
    public void onClick(View v) {
        // The quick-add buttons add 1, 5 and 10 units, which is 10,000, 50,000 and 100,000 won.
        // The fourth adds the maximum, which is 0 until the properties load.
        switch (v.getId()) {
            case R.id.add1:
                addAmount(1);
                break;
            case R.id.add2:
                addAmount(5);
                break;
            case R.id.add3:
                addAmount(10);
                break;
            case R.id.add4:
                addAmount(maxAmountValue / 10000);
                break;
            case R.id.wallet_recharge:
                if (validateAmount()) {
                    // The amount is passed in won without the fee, with the fee and the fixed
                    // "KRW" currency given separately.
                    getAtmActivity().attachConfirmFragment(Integer.parseInt(amountInput.getText().toString() + "0000"), "KRW", feeAmount, selectedAccount);
                }
                break;
            case R.id.atm_find:
                // Both URLs come from the properties response, so taps before it arrives are
                // ignored.
                if (atmFindUrl == null) {
                    break;
                }
                Intent atm_search = new Intent(Intent.ACTION_VIEW,Uri.parse(atmFindUrl));
                startActivity(atm_search);
                break;
            case R.id.atm_use_info:
                if (atmUseInfoUrl == null) {
                    break;
                }
                Intent atm_guide = new Intent(Intent.ACTION_VIEW,Uri.parse(atmUseInfoUrl));
                startActivity(atm_guide);
                break;
            case R.id.ll_remiinfo_selectedbank:
                showAccountList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atm, container, false);
        validateText = view.findViewById(R.id.wallet_validate);
        accountBalanceLayout = view.findViewById(R.id.ll_account_balance);
        accountBalanceText = view.findViewById(R.id.account_balance);
        selectedBankText = view.findViewById(R.id.tv_selected_bank);
        selectedAccountText = view.findViewById(R.id.tv_selected_account);
        selectedBankImage = view.findViewById(R.id.iv_selected_bank);
        selectedBankLayout = view.findViewById(R.id.ll_remiinfo_selectedbank);
        minMaxText = view.findViewById(R.id.wallet_min_max);
        findAtmButton = view.findViewById(R.id.atm_find);
        atmUseInfoLayout = view.findViewById(R.id.atm_use_info);
        findAtmButton.setOnClickListener(this);
        atmUseInfoLayout.setOnClickListener(this);

        rechargeButton = view.findViewById(R.id.wallet_recharge);
        amountInput = view.findViewById(R.id.et_amount);
        addButton1 = view.findViewById(R.id.add1);
        addButton2 = view.findViewById(R.id.add2);
        addButton3 = view.findViewById(R.id.add3);
        addButton4 = view.findViewById(R.id.add4);
        rechargeButton.setOnClickListener(this);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);
        selectedBankLayout.setOnClickListener(this);
        feeText = view.findViewById(R.id.fee);

        // The two calls are not chained, so either may finish first. Validation and the quick-add
        // maximum depend on both having finished.
        requestBankAccountList();
        loadAtmProperties();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getAtmActivity().fragmentEventTracking(getAtmActivity(), this);
    }

    /**
     * With no accounts loaded, only a toast appears. A pick from the dialog goes through
     * showSelectedAccount, so a proceeding account is rejected there as well. The auto-main flag
     * is true exactly when a main account was found.
     */
    public void showAccountList() {
        if (accountList == null || accountList.getAccountBankList() == null || accountList.getAccountBankList().size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isAutoMain = (mainAccount != null);
        accountDialog = new AccountDialog(getActivity(), accountList, isAutoMain, new AccountListener() {
            @Override
            public void onItemClick(Intent i) {
                accountDialog.dismiss();
                BankAccount account = (BankAccount) i.getSerializableExtra("account");
                showSelectedAccount(account);
            }

            @Override
            public void onChangeAutoMain(boolean isAutoMain) {

            }
        });
        accountDialog.show();
    }
}
