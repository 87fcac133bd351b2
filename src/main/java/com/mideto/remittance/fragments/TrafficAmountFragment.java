/*
 * Lets the user choose how much to load onto a traffic card and which account pays for it.
 * onCreateView reads the Req_traffic_charge argument, then sends two separate requests:
 * loadProperties fetches the charge limits and the card's maximum balance, and requestAccountList
 * fetches the payment accounts and picks a default through chooseAccount and selectAccount.
 * selectAccount stores the pick and calls refreshBalance, whose result validateAmount later
 * checks. The amount field holds thousands, so validation multiplies by 1000 and the next button
 * appends "000" before passing the amount and account to
 * TrafficAmountActivity.attachAmountConfirm.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.TrafficAmountActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_traffic_charge;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.math.BigInteger;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class TrafficAmountFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout selectBankLayout;
    private LinearLayout selectedBankPanel, selectBankPanel;
    private TextView selectedAccountNumberText, selectedBankNameText, minMaxText;
    private EditText amountInput;
    /**
     * Card state passed in by the caller; validateAmount adds the new amount to its before-balance
     * to check the card limit.
     */
    Req_traffic_charge trafficCharge;
    /**
     * Highest balance the card may hold, from the max_traffic_card_amt property; it stays 0 until
     * loadProperties succeeds.
     */
    int maxTrafficCardAmount;
    private Res_BankAccountList bankAccountList;
    /**
     * Balance of an AUTO account as fetched by refreshBalance. It is null while that fetch is
     * pending and for other account types, and validateAmount rejects every non-hancash account
     * while it is null.
     */
    private Res_transaction_balance transactionBalance;
    AccountDialog accountDialog;

    TextView addTenButton, addFiftyButton, addHundredButton, addFiveHundredButton, amountValidateText, accountBalanceText;
    /**
     * Account currently paying; set through chooseAccount and selectAccount, and read by
     * validation, refreshBalance and the next button.
     */
    public BankAccount selectedAccount;
    LinearLayout accountBalanceLayout;
    private ImageView selectedBankIcon;
    /**
     * Account flagged as main in the fetched list; when present, checkAutoBalance lets a hancash
     * shortfall be covered from it.
     */
    BankAccount mainAccount;

    public TrafficAmountFragment() {}

    public static TrafficAmountFragment newInstance(Bundle args) {
        TrafficAmountFragment fragment = new TrafficAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs its checks in this order: empty input, minimum, maximum, card limit, selected account,
     * then funds. The first failing check shows its message in amountValidateText, and the message
     * is hidden only when all checks pass.
     */
    private boolean validateAmount() {
        if (HUtils.isEmptyString(amountInput.getText().toString())) {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(getString(R.string.wallet_validate5));
            return false;
        }

        // The field holds thousands with comma grouping, so "1,500" becomes 1500 and then
        // 1,500,000. The product is clamped to the long range so that a huge entry cannot wrap
        // around.
        BigInteger thousands = new BigInteger(amountInput.getText().toString().replaceAll(",", ""));
        long amount = thousands.multiply(BigInteger.valueOf(1000))
                .max(BigInteger.valueOf(Long.MIN_VALUE)).min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();

        // Until loadProperties succeeds both limits are 0, so any positive amount fails the
        // maximum check below.
        if (minChargeAmountValue > amount) {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(R.string.wallet_validate1);
            return false;
        }

        if (maxChargeAmountValue < amount) {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(R.string.wallet_validate2);
            return false;
        }

        // Rejects an amount that would push the card over its limit: with a limit of 500000 and
        // 480000 already on the card, an amount of 30000 is refused.
        if (maxTrafficCardAmount < Integer.parseInt(trafficCharge.getBeforeBalance()) + amount) {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(getString(R.string.traffic_card_validate, HUtils.NumberSetting(maxTrafficCardAmount, false)));
            return false;
        }

        // No account yet, because the list is still loading or is empty: fail without showing a
        // message.
        if (selectedAccount == null) {
            return false;
        }
        // hancash accounts are checked against their own listed balance plus auto top-up. Other
        // types need the balance fetched by refreshBalance to cover the amount.
        if("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            if(!checkAutoBalance((int) amount)) return false;
        } else {
            if (transactionBalance == null || Integer.parseInt(transactionBalance.getBalanceAmt()) < amount) {
                amountValidateText.setVisibility(View.VISIBLE);
                amountValidateText.setText(R.string.wallet_validate3);
                return false;
            }
        }

        amountValidateText.setVisibility(View.INVISIBLE);
        return true;
    }

    private TrafficAmountActivity getTrafficActivity() {
        return (TrafficAmountActivity)getActivity();
    }

    /**
     * Requests the member's accounts for "auto_wallet". A failure is ignored and leaves no account
     * selected.
     */
    private void requestAccountList() {
        HLog.w("KNE", "onReqAccountList");
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getTrafficActivity().getApp()).onGetBankAccount(getTrafficActivity().getApp().mBaseUser.getMember_seq(), "auto_wallet", false);

        Server.send(getTrafficActivity(), call, new CallbackListener<Res_BankAccountList>() {
            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

            }

            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                bankAccountList = response.body();
                if ((bankAccountList != null) && (bankAccountList.getAccountBankList() != null) && (bankAccountList.getAccountBankList().size() > 0)) {
                    // If several accounts are flagged main, the last one in the list wins.
                    for(BankAccount account : bankAccountList.getAccountBankList()) {
                        if (account.isMainAccount()) {
                            mainAccount = account;
                        }
                    }
                    chooseAccount(bankAccountList.getAccountBankList());
                } else {
                    // No accounts: offer to open ActivityAccount. Confirming brings it to the top
                    // and closes this screen.
                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent intent = new Intent(getActivity(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Makes item the paying account: it updates the bank panel, stores the account's seq in
     * PRE_WALLET_RECHARGE_ACCOUNT_SEQ for chooseAccount to find next time, and refreshes the
     * balance. A null item or one without a type is ignored.
     */
    private void selectAccount(BankAccount item) {
        if ((item == null) || HUtils.isEmptyString(item.getAccountType())) {
            return;
        }

        // 입금 중이면 리턴하자.
        if (item.isProceeding()) {
            // A proceeding account only gets an info dialog, and the previous selection stays.
            getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
        } else {
            selectBankPanel.setVisibility(View.GONE);
            selectedBankPanel.setVisibility(View.VISIBLE);

            String bankCode = item.getKfbCode();
            int selectedBankResId = HUtils.getBank(getContext(), bankCode);
            selectedBankIcon.setBackgroundResource(selectedBankResId);
            if (HUtils.getLanguage(getContext()).equals("ko"))
                selectedBankNameText.setText(item.getBankNameKor());
            else
                selectedBankNameText.setText(item.getBankNameEng());
            selectedAccountNumberText.setText(item.getAccountNumber());
            selectedAccount = item;
            HUtils.setStringPreferences(getContext(), "PRE_WALLET_RECHARGE_ACCOUNT_SEQ", selectedAccount.getAccountSeq());
            refreshBalance();
        }
    }

    /**
     * Picks a default account in priority order: the one whose seq selectAccount saved, then the
     * first hancash account, then the first account of any type. Each step skips proceeding
     * accounts.
     */
    private void chooseAccount(ArrayList<BankAccount> bankAccounts) {

        if(bankAccounts != null && bankAccounts.size() > 0) {
            // 이전에 충전한 계좌가 있는지
            for (BankAccount item : bankAccounts) {
                // The whole list is scanned, so if several accounts share the saved seq the last
                // one is kept.
                if(!item.isProceeding()) {
                    String seq = HUtils.getStringPreferences(getContext(), "PRE_WALLET_RECHARGE_ACCOUNT_SEQ");
                    if(item.getAccountSeq().equals(seq))
                        selectedAccount = item;
                }
            }
            // 충전 계좌가 없다면 핸캐시가 보유중인지
            if(selectedAccount == null) {
                for (BankAccount item : bankAccounts) {
                    if("hancash".equals(item.getAccountType().toLowerCase()) && !item.isProceeding()) {
                        selectedAccount = item;
                        break;
                    }
                }
            }
            // 핸캐시가 존재하지 않는다면 첫번째 계좌를 사용
            if(selectedAccount == null) {
                for (BankAccount item : bankAccounts) {
                    if(!item.isProceeding()) {
                        selectedAccount = item;
                        break;
                    }
                }
            }
            // If every account is proceeding, the first one is passed anyway, and selectAccount
            // answers it with the proceeding dialog.
            if(selectedAccount == null)
                selectAccount(bankAccounts.get(0));
            else
                selectAccount(selectedAccount);
        }
    }

    /**
     * Called from onCreateView before the requests are sent, so the network callbacks find these
     * views already bound.
     */
    public void initViews(View view) {
        accountBalanceLayout = view.findViewById(R.id.ll_account_balance);
        accountBalanceText = view.findViewById(R.id.account_balance);
        selectBankLayout = view.findViewById(R.id.rl_remiinfo_selectbank);
        selectedBankPanel = view.findViewById(R.id.ll_remiinfo_selectedbank);
        selectBankPanel = view.findViewById(R.id.ll_remiinfo_selectbank);
        selectedBankIcon = view.findViewById(R.id.iv_selected_bank);
        selectedAccountNumberText = view.findViewById(R.id.tv_selected_account);
        selectedBankNameText = view.findViewById(R.id.tv_selected_bank);
        minMaxText = view.findViewById(R.id.traffic_min_max);
        amountValidateText = view.findViewById(R.id.amount_validate);

        // The four quick buttons add 10, 50, 100 and 500 thousand through onClick and addAmount.
        addTenButton = view.findViewById(R.id.add1);
        addFiftyButton = view.findViewById(R.id.add2);
        addHundredButton = view.findViewById(R.id.add3);
        addFiveHundredButton = view.findViewById(R.id.add4);

        addTenButton.setOnClickListener(this);
        addFiftyButton.setOnClickListener(this);
        addHundredButton.setOnClickListener(this);
        addFiveHundredButton.setOnClickListener(this);

        amountInput = view.findViewById(R.id.et_amount);
        selectBankLayout.setOnClickListener(this);

        Button nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateAmount()) return;

                // The amount passed on is the digits plus "000": an entry of "1,500" goes on as
                // "1500000", the same value validateAmount checked.
                getTrafficActivity().attachAmountConfirm(amountInput.getText().toString().replaceAll(",","") + "000", selectedAccount);
            }
        });

        // Regroups the digits on each edit. setText fires onTextChanged again, and remembering the
        // last formatted string stops that second call from reformatting in a loop.
        amountInput.addTextChangedListener(new TextWatcher() {
            String formatted = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!HUtils.isEmptyString(s.toString()) && !s.toString().equals(formatted)) {
                    formatted = HUtils.NumberSetting(s.toString().replaceAll(",", ""), false);
                    amountInput.setText(formatted);
                    // Keeps the cursor at the end after the text is replaced.
                    amountInput.setSelection(formatted.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adds value thousands to the current entry, treating an empty field as 0. For example "1,000"
     * plus 50 gives "1050", which the text watcher then regroups.
     */
    void addAmount(int value) {
        BigInteger before = (HUtils.isEmptyString(amountInput.getText().toString())) ? BigInteger.ZERO : new BigInteger(amountInput.getText().toString().replaceAll(",", ""));
        before = before.add(BigInteger.valueOf(value));
        amountInput.setText(before + "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.rl_remiinfo_selectbank:
                showAccountList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic_amount, container, false);
        initViews(v);
        this.trafficCharge = (Req_traffic_charge)getArguments().getSerializable("Req_traffic_charge");
        loadProperties();
        requestAccountList();
        return v;
    }

    /**
     * Checks the funds of a hancash account. With auto charge on (PRE_AUTO_MAIN, default true) and
     * a main account present, a shortfall is topped up from the main account in steps of 10,000.
     * Otherwise the balance alone must cover the amount.
     */
    boolean checkAutoBalance(int amount) {
        // 자동충전 체크를 했는지
        boolean isCheckAuto = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);
        int balanceInt = Integer.parseInt(selectedAccount.getBalanceAmt());
        if (isCheckAuto && mainAccount != null) {
            if (balanceInt < amount) {
                int mainBalance = Integer.parseInt(mainAccount.getBalanceAmt());
                // 현재 잔액을 제외하고 충전을 위해서 필요한 금액
                int a = (int) Math.ceil((amount - balanceInt) / 10000d);
                HLog.d("KNE", "a = " + a);
                if (mainBalance < (a*10000)) {
                    amountValidateText.setVisibility(View.VISIBLE);
                    amountValidateText.setText(R.string.wallet_validate3);
                    return false;
                }
            }
        } else {
            if (balanceInt < amount) {
                amountValidateText.setVisibility(View.VISIBLE);
                amountValidateText.setText(R.string.wallet_validate3);
                return false;
            }

        }
        amountValidateText.setVisibility(View.INVISIBLE);
        return true;
    }

    String minChargeAmount, maxChargeAmount;
    int minChargeAmountValue, maxChargeAmountValue;

    /**
     * Fetches all three limit properties in one pipe-separated request.
     */
    void loadProperties() {

        Call<Res_properties> call = RestClient.getService15(getContext(), getTrafficActivity().getApp()).getProperties(new Req_properties("min_traffic_card_charge_amt|max_traffic_card_charge_amt|max_traffic_card_amt"));
        Server.send(getTrafficActivity(), call, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {
                // Without the limits the amount cannot be checked, so the next button is disabled.
                if (getView() != null) getView().findViewById(R.id.btn_next).setEnabled(false);
            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                ArrayList<Res_properties.Property> properties = response.body().getPropertiesFields();

                for (Res_properties.Property property : properties) {
                    if ("min_traffic_card_charge_amt".equals(property.getKey())) {
                        minChargeAmount = property.getValue();
                    } else if ("max_traffic_card_charge_amt".equals(property.getKey())) {
                        maxChargeAmount = property.getValue();
                    } else if ("max_traffic_card_amt".equals(property.getKey())) {
                        maxTrafficCardAmount = Integer.parseInt(property.getValue());
                    }
                }

                // Keeps numeric copies for validateAmount before the strings are reused for
                // display.
                minChargeAmountValue = Integer.parseInt(minChargeAmount);
                maxChargeAmountValue = Integer.parseInt(maxChargeAmount);

                // Reuses the same fields to hold the formatted text with the currency label for
                // the min/max hint.
                minChargeAmount = HUtils.NumberSetting(minChargeAmount, false) + getString(R.string.won);
                maxChargeAmount = HUtils.NumberSetting(maxChargeAmount, false) + getString(R.string.won);


                minMaxText.setText(getString(R.string.wallet_min_max, minChargeAmount, maxChargeAmount));
            }
        });
    }

    /**
     * Opens the account picker; isCheckAuto tells the dialog whether a main account exists. The
     * account picked is applied through selectAccount.
     */
    public void showAccountList() {
        if((bankAccountList != null) && (bankAccountList.getAccountBankList() != null) && (bankAccountList.getAccountBankList().size() > 0)) {
            boolean isCheckAuto = (mainAccount != null);
            accountDialog = new AccountDialog(getActivity(), bankAccountList, isCheckAuto, new AccountListener() {
                @Override
                public void onItemClick(Intent intent) {
                    accountDialog.dismiss();
                    BankAccount item = (BankAccount) intent.getSerializableExtra("account");
                    selectAccount(item);
                }

                @Override
                public void onChangeAutoMain(boolean bAutoMain) {

                }
            });

            accountDialog.show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the selected account's balance. AUTO accounts are fetched from the server, hancash
     * accounts show their listed balance, and the row is hidden for other types.
     */
    void refreshBalance() {
        // Cleared first so validateAmount cannot use the previous account's balance while the new
        // fetch runs.
        transactionBalance = null;
        // Captured so that a late response is dropped if the user has since switched to another
        // account.
        final BankAccount requestedAccount = selectedAccount;
        if (("AUTO".equals(selectedAccount.getAccountType().toUpperCase()))) {

            Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getApps()).getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
            Server.send(getActivity(), call, new CallbackListener<Res_transaction_balance>() {
                @Override
                public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                }

                @Override
                public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {
                    if (requestedAccount != selectedAccount) return;
                    transactionBalance = response.body();
                    accountBalanceText.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));
                    accountBalanceLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if("hancash".equals(selectedAccount.getAccountType().toLowerCase())){
            accountBalanceText.setText(HUtils.NumberSetting(selectedAccount.getBalanceAmt(), false));
            accountBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            accountBalanceLayout.setVisibility(View.GONE);
        }
    }
}
