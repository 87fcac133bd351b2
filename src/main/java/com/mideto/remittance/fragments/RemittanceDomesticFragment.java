/*
 * Drives the domestic transfer entry screen: onCreateView binds the views and requests the
 * member's domestic transfer status, whose response fills the limit and fee labels, caps the
 * amount field and may send the user to identity re-verification. Only after that response does it
 * request the account list, from which it records the main account, picks a default account and
 * shows it, and refreshBalance then loads or shows that account's balance. The amount field is
 * reformatted as the user types, and four quick-add buttons add fixed sums to it. The send button
 * runs validateAmount against the fee, balance and limits before handing the account, plain amount
 * and status to the host activity. All of these steps share the fields domesticStatus,
 * accountList, mainAccount, selectedAccount and transactionBalance.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_domestic_status;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is the click listener for the four quick-add buttons and the bank-picker row, while
 * the send button has its own listener.
 */
public class RemittanceDomesticFragment extends BaseFragment implements View.OnClickListener {
    TextView addButton1;
    TextView addButton2;
    TextView addButton3;
    TextView addButton4;
    private RelativeLayout selectBankLayout;
    private LinearLayout selectedBankContainer;
    private LinearLayout selectBankContainer;
    private ImageView selectedBankIcon;
    private TextView accountNumberText;
    private TextView bankNameText;
    private EditText amountInput;
    private TextView minMaxText;
    /**
     * Null until the first status response arrives, and validateAmount returns false while it is
     * null, so sending is impossible before that.
     */
    private Res_domestic_status domesticStatus;
    private Res_BankAccountList accountList;
    /**
     * Only filled for accounts of type AUTO and cleared on every refreshBalance, so it never holds
     * the balance of an account that was selected earlier.
     */
    private Res_transaction_balance transactionBalance;

    public static RemittanceDomesticFragment newInstance(Bundle bundle) {
        RemittanceDomesticFragment fragment = new RemittanceDomesticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestDomesticStatus() {

        // The response to this call starts the whole load chain (status, then accounts, then
        // balance), and onFailure is empty, so a failed status call leaves the account list
        // unloaded as well.
        Call<Res_domestic_status> networkCall = RestClient.getService15(getContext(), getRemittanceActivity().getApp()).getDomesticStatus(getRemittanceActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getRemittanceActivity(), networkCall, new CallbackListener<Res_domestic_status>() {
            @Override
            public void onResponse(Call<Res_domestic_status> call, Response<Res_domestic_status> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                domesticStatus = response.body();
                // The account list is requested from inside the status callback, which keeps the
                // two requests in order.
                requestAccountList();
                String minString = HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMinAmount(), false) + getString(R.string.won);
                String maxString = HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMaxAmount(), false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minString, maxString));
                // validateAmount uses the same free-count test to decide whether the fee is added
                // to the amount, so the label and the check agree.
                if (domesticStatus.getDomesticRemittanceStatus().getLeftFreeFeeCount() > 0) {
                    feeText.setText(" " + getString(R.string.fee_won) + " " + getString(R.string.free));
                } else {
                    feeText.setText(getString(R.string.fee_won) + " " + HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getFee(), false) + getString(R.string.won));
                }

                freeCountText.setText(getString(R.string.free_send, domesticStatus.getDomesticRemittanceStatus().getLeftFreeFeeCount()));
                // The field is limited to as many characters as the formatted maximum. For
                // example, if the formatted maximum is 9 characters long, no longer text can be
                // typed, which keeps parsed values within the range the formatter produced.
                int length = HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMaxAmount(), false).length();
                InputFilter[] f = {new InputFilter.LengthFilter(length)};
                amountInput.setFilters(f);

                // A reminder day of zero or less shows a dialog whose confirm button opens
                // KYCRetryActivity and finishes the host activity, while its second button leaves
                // the user on this screen.
                if (domesticStatus.getIdPhotoActivateRemindDay() <= 0) {
                    showDialog("", getString(R.string.kyc_popup2), getContext().getString(R.string.kyc_retry), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                            Intent intent = new Intent(getContext(), KYCRetryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }

                    });
                }


            }

            @Override
            public void onFailure(Call<Res_domestic_status> call, Response<Res_domestic_status> response) {

            }
        });


    }


    /**
     * Picks in this order: a non-proceeding account whose seq matches the saved preference (the
     * loop has no break, so the last match wins), then the first non-proceeding account of type
     * "hancash" (case-insensitive), then the first non-proceeding account. selectedAccount is not
     * reset first, so if it is already set, the fallbacks are skipped and the earlier selection is
     * shown again.
     */
    private void selectDefaultAccount(ArrayList<BankAccount> accountBankList) {

        if (accountBankList == null || accountBankList.size() <= 0) {
            return;
        }

        for (BankAccount bankAccount : accountBankList) {
            if (!bankAccount.isProceeding()) {
                String preSeq = HUtils.getStringPreferences(getContext(), "PRE_DOMESTIC_ACCOUNT_SEQ");
                if (bankAccount.getAccountSeq().equals(preSeq)) {
                    selectedAccount = bankAccount;
                }
            }
        }

        if (selectedAccount == null) { // 전에 선택된 계좌가 없으면 진행 중이 아닌 hancash 계좌 선택
            for (BankAccount bankAccount : accountBankList) {
                if ("hancash".equals(bankAccount.getAccountType().toLowerCase())) {
                    if (!bankAccount.isProceeding()) {
                        selectedAccount = bankAccount;
                        break;
                    }
                }
            }
        }

        if (selectedAccount == null) {// 그래도 없으면 진행 중이 아닌 첫 계좌 선택
            for (BankAccount bankAccount : accountBankList) {
                if (!bankAccount.isProceeding()) {
                    selectedAccount = bankAccount;
                    break;
                }
            }
        }

        if (selectedAccount == null) { // 위의 모든 계좌가 없는 경우
            // When every account is proceeding, the first one is passed on, and
            // showSelectedAccount then shows its in-progress dialog and leaves the selection
            // unchanged.
            showSelectedAccount(accountBankList.get(0));

        } else {
            showSelectedAccount(selectedAccount);
        }
    }

    private RemittanceDomesticActivity getRemittanceActivity() {
        return (RemittanceDomesticActivity) getActivity();
    }

    private void requestAccountList() {
        HLog.w("KNE", "onReqAccountList");

        // The account list for the current member is fetched with these fixed arguments, and its
        // response feeds mainAccount and the default selection.
        Call<Res_BankAccountList> networkCall = RestClient.getService15(getContext(), getRemittanceActivity().getApp()).onGetBankAccount(getRemittanceActivity().getApp().mBaseUser.getMember_seq(), "auto_wallet", false);

        Server.send(getRemittanceActivity(), networkCall, new CallbackListener<Res_BankAccountList>() {

            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

                HLog.w("KNE", "onReqAccountList isSuccessful");

                accountList = (Res_BankAccountList) response.body();

                // A null body or an empty list shows a dialog whose confirm button opens
                // ActivityAccount and finishes the host activity, so no account is ever selected
                // in that case.
                if (accountList == null || accountList.getAccountBankList() == null || accountList.getAccountBankList().size() <= 0) {

                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done),
                            getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                    Intent intent = new Intent(getActivity(), ActivityAccount.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }

                                @Override
                                public void btn2() {
                                }
                            });

                } else {

                    // The last account flagged as main wins, and mainAccount stays null if none is
                    // flagged. checkBalance uses it for the top-up check, and showAccountList uses
                    // it for the hasAutoMain flag.
                    for (BankAccount bankAccount : accountList.getAccountBankList()) {
                        if (bankAccount.isMainAccount()) {
                            mainAccount = bankAccount;
                        }
                    }
                    selectDefaultAccount(accountList.getAccountBankList());

                }
            }

            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

            }
        });

    }

    /**
     * Null accounts and accounts with an empty type are ignored. A proceeding account only gets an
     * information dialog, so it can never become the selection.
     */
    private void showSelectedAccount(BankAccount bankAccount) {

        if (bankAccount != null && !HUtils.isEmptyString(bankAccount.getAccountType())) {

            if (bankAccount.isProceeding()) {
                getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }

                    @Override
                    public void btn2() {

                    }
                });
                return;
            }

            // Hides the "select a bank" prompt and shows the bank details in its place.
            selectBankContainer.setVisibility(View.GONE);
            selectedBankContainer.setVisibility(View.VISIBLE);

            String kfbCode = bankAccount.getKfbCode();
            int resId = HUtils.getBank(getContext(), kfbCode);
            selectedBankIcon.setBackgroundResource(resId);
            if (HUtils.getLanguage(getContext()).equals("ko")) {
                bankNameText.setText(bankAccount.getBankNameKor());
            } else {
                bankNameText.setText(bankAccount.getBankNameEng());
            }
            accountNumberText.setText(bankAccount.getAccountNumber());

            // The selection must be assigned before refreshBalance runs, because refreshBalance
            // reads selectedAccount and stores it as its reference for the stale-response check.
            selectedAccount = bankAccount;

            // Persists the choice so that selectDefaultAccount prefers it the next time the list
            // loads.
            HUtils.setStringPreferences(getContext(), "PRE_DOMESTIC_ACCOUNT_SEQ", selectedAccount.getAccountSeq());

            refreshBalance();
        }


    }

    TextView accountBalanceText;
    LinearLayout accountBalanceContainer;

    /**
     * Must run before requestDomesticStatus, because the network callbacks write into the views
     * bound here.
     */
    public void initViews(View view) {
        feeText = view.findViewById(R.id.fee1);
        freeCountText = view.findViewById(R.id.fee2);

        accountBalanceContainer = view.findViewById(R.id.ll_account_balance);
        accountBalanceText = view.findViewById(R.id.account_balance);

        selectBankLayout = view.findViewById(R.id.rl_remiinfo_selectbank);
        selectedBankContainer = view.findViewById(R.id.ll_remiinfo_selectedbank);
        selectBankContainer = view.findViewById(R.id.ll_remiinfo_selectbank);
        selectedBankIcon = view.findViewById(R.id.iv_selected_bank);
        accountNumberText = view.findViewById(R.id.tv_selected_account);
        bankNameText = view.findViewById(R.id.tv_selected_bank);
        minMaxText = view.findViewById(R.id.domestic_min_max);
        amountValidateText = view.findViewById(R.id.amount_validate);
        addButton1 = view.findViewById(R.id.add1);
        addButton2 = view.findViewById(R.id.add2);
        addButton3 = view.findViewById(R.id.add3);
        addButton4 = view.findViewById(R.id.add4);

        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);


        amountInput = view.findViewById(R.id.et_amount);

        selectBankLayout.setOnClickListener(this);

        Button sendButton = view.findViewById(R.id.btn_remittance_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!validateAmount()) {
                    return;
                }

                // The amount is passed with its commas removed and without the fee, because the
                // fee is added only inside validateAmount's local copy.
                getRemittanceActivity().attachAccount(selectedAccount, amountInput.getText().toString().replaceAll(",", ""), domesticStatus);
            }
        });

        // Reformats the amount on every change. Calling setText inside onTextChanged fires the
        // watcher again, and the second pass finds the text equal to previousText and returns,
        // which stops the recursion.
        amountInput.addTextChangedListener(new TextWatcher() {
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if (HUtils.isEmptyString(text.toString())) {
                    return;
                }

                if (text.toString().equals(previousText)) {
                    return;
                }

                // Commas are stripped before reformatting, so text that was formatted before is
                // not formatted twice.
                String checkedString = text.toString().replaceAll(",", "");


                previousText = HUtils.NumberSetting(checkedString, false);
                amountInput.setText(previousText);

                // setText moves the cursor, so it is put back at the end. An edit in the middle of
                // the number therefore jumps the cursor to the end.
                amountInput.setSelection(previousText.length());

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

    }

    /**
     * Returns false without a message until both the status and an account are present. Otherwise
     * it checks, in order, for an empty field, then the balance (including the fee when no free
     * sends are left), then the min/max range, and shows the matching error text.
     */
    private boolean validateAmount() {

        if (domesticStatus == null || selectedAccount == null) {
            return false;
        }

        if (HUtils.isEmptyString(amountInput.getText().toString())) {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(getString(R.string.empty_amount, HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMinAmount(), false), HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMaxAmount(), false)));


            return false;
        }

        int amount = Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));

        if (domesticStatus.getDomesticRemittanceStatus().getLeftFreeFeeCount() <= 0) {
            // For example, if 50,000 is typed, the fee is 500 and no free sends are left, 50,500
            // is the figure checked against the balance and the limits.
            amount += domesticStatus.getDomesticRemittanceStatus().getFee();
        }

        if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            if (!checkBalance(amount))
                return false;
        } else {
            // transactionBalance is loaded only for AUTO accounts, so for any type other than
            // "hancash" or AUTO this check fails, because the value is null.
            if (transactionBalance == null || Integer.parseInt(transactionBalance.getBalanceAmt()) < amount) {
                amountValidateText.setVisibility(View.VISIBLE);
                amountValidateText.setText(R.string.wallet_validate3);
                return false;
            }

        }

        if (!HUtils.isEmptyString(amountInput.getText().toString())) {

            // The range is compared with the amount plus the fee, so with a maximum of 1,000,000
            // and a fee of 500, typing 1,000,000 is rejected.
            if (domesticStatus.getDomesticRemittanceStatus().getMinAmount() <= amount && domesticStatus.getDomesticRemittanceStatus().getMaxAmount() >= amount) {
                amountValidateText.setVisibility(View.INVISIBLE);
                return true;
            } else {
                amountValidateText.setVisibility(View.VISIBLE);
                amountValidateText.setText(getString(R.string.empty_amount, HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMinAmount(), false), HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMaxAmount(), false)));

                return false;
            }
        } else {
            amountValidateText.setVisibility(View.VISIBLE);
            amountValidateText.setText(getString(R.string.empty_amount, HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMinAmount(), false), HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getMaxAmount(), false)));

            return false;
        }
    }

    TextView amountValidateText;

    BankAccount mainAccount;

    @Override
    public void onClick(View view) {
        // Each quick-add button adds a fixed sum, and the bank row opens the account picker.
        switch (view.getId()) {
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
            case R.id.rl_remiinfo_selectbank:
                showAccountList();
                break;
        }
    }

    /**
     * Parses the current text with its commas removed (empty counts as 0), adds the sum and writes
     * back a plain number, which the TextWatcher then reformats. For example, "10,000" plus 50000
     * writes "60000".
     */
    void addAmount(int amount) {
        int oldOne = HUtils.isEmptyString(amountInput.getText().toString()) ? 0 : Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));
        int newOne = oldOne + amount;
        amountInput.setText(newOne + "");
    }

    TextView freeCountText;
    TextView feeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the status request starts, because its callback fills them.
        View view = inflater.inflate(R.layout.fragment_remittance_domestic, container, false);
        initViews(view);

        requestDomesticStatus();

        return view;
    }

    AccountDialog accountDialog;

    /**
     * Works only after the account list has loaded with at least one entry, and shows a toast
     * otherwise. A tapped account goes through showSelectedAccount, so proceeding accounts are
     * still refused, and changes to the auto-main setting are ignored here.
     */
    public void showAccountList() {

        if (accountList != null && accountList.getAccountBankList() != null && accountList.getAccountBankList().size() > 0) {
            boolean hasAutoMain = mainAccount != null;
            accountDialog = new AccountDialog(getActivity(), accountList, hasAutoMain, new AccountListener() {
                @Override
                public void onItemClick(Intent intent) {
                    accountDialog.dismiss();
                    BankAccount bankAccount = (BankAccount) intent.getSerializableExtra("account");
                    showSelectedAccount(bankAccount);
                }

                @Override
                public void onChangeAutoMain(boolean isAutoMain) {

                }
            });
            accountDialog.show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Written by selectDefaultAccount and showSelectedAccount, and read by validation, the balance
     * checks and the send button.
     */
    public BankAccount selectedAccount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The amount already includes the fee. With the PRE_AUTO_MAIN preference on (it defaults to
     * true) and a main account present, a shortfall may be covered by the main account in steps of
     * 10,000. For example, an amount of 35,500 with a wallet of 20,000 leaves 15,500, which rounds
     * up to 2 steps, so the main account needs at least 20,000. Otherwise the wallet alone must
     * cover the amount.
     */
    boolean checkBalance(int amount) {
        boolean isAutoMain = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);

        int wallet = Integer.parseInt(selectedAccount.getBalanceAmt());

        if (isAutoMain) {

            if (mainAccount != null) {
                if (wallet < amount) {
                    int balance = Integer.parseInt(mainAccount.getBalanceAmt());

                    int rest = amount - wallet;

                    // 부족한 금액을 만원 단위로 올려 주계좌에서 충전
                    int a = (int) Math.ceil((rest / 10000.0));
                    HLog.d("KNE", "a = " + a);

                    if (balance < a * 10000) {
                        amountValidateText.setVisibility(View.VISIBLE);
                        amountValidateText.setText(R.string.wallet_validate3);
                        return false;
                    }

                }
            } else {
                if (wallet < amount) {
                    amountValidateText.setVisibility(View.VISIBLE);
                    amountValidateText.setText(R.string.wallet_validate3);

                    return false;
                }
            }

        } else {
            if (wallet < amount) {
                amountValidateText.setVisibility(View.VISIBLE);
                amountValidateText.setText(R.string.wallet_validate3);

                return false;
            }

        }
        // On success the error text is hidden but keeps its place in the layout (INVISIBLE).
        amountValidateText.setVisibility(View.INVISIBLE);
        return true;

    }

    /**
     * Clears the old balance, then, for AUTO accounts (case-insensitive), fetches the balance from
     * the server by member and account seq. For "hancash" accounts it shows the balance stored on
     * the account, and for any other type it hides the balance row.
     */
    void refreshBalance() {
        transactionBalance = null;
        // Captured so the asynchronous response can tell whether the selection changed while the
        // request was running.
        final BankAccount requestedAccount = selectedAccount;
        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            // 잔액확인
            Call<Res_transaction_balance> networkCall = RestClient.getService15(getContext(), getApps()).getTransactionBalance(getBaseUser().getMember_seq(),

                    Integer.parseInt(selectedAccount.getAccountSeq())

            );
            Server.send(getActivity(), networkCall, new CallbackListener<Res_transaction_balance>() {
                @Override
                public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                    // If the user picks account A and then B before A's response arrives, A's
                    // balance is dropped here and does not overwrite B's.
                    if (requestedAccount != selectedAccount) {
                        return;
                    }

                    transactionBalance = response.body();

                    accountBalanceText.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));

                    accountBalanceContainer.setVisibility(View.VISIBLE);

                }

                // On failure transactionBalance stays null, so validation keeps failing for this
                // AUTO account until a later refresh succeeds.
                @Override
                public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                }
            });
        } else if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            accountBalanceText.setText(HUtils.NumberSetting(selectedAccount.getBalanceAmt(), false));
            accountBalanceContainer.setVisibility(View.VISIBLE);
        } else {
            accountBalanceContainer.setVisibility(View.GONE);
        }

    }

}
