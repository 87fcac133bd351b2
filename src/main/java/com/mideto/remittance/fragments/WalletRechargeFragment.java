/*
 * Shows the wallet recharge screen. It lets the user pick a bank account and an amount, checks
 * both against server limits, and sends a recharge request after the PIN is confirmed. On
 * creation, two independent requests run: one loads the bank accounts and picks a default, and one
 * loads the charge limits and formats the amount field. Picking an account stores its sequence
 * number in preferences, and for AUTO accounts it also fetches the account balance. Recharging
 * runs in a fixed order: local validation, then the PIN screen, then a server PIN check, then the
 * recharge call, and the host activity shows the success or failure screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.WalletRechargeActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_wallet_recharge;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the four quick-add buttons, the recharge button and the
 * selected-bank row, and dispatches on view id in onClick.
 */
public class WalletRechargeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Comes from the "Wallet" argument in onCreateView. It supplies the current balance for the
     * balance-limit check and the card, currency and partner code sent with the recharge.
     */
    Res_wallet_balance walletBalance;
    /**
     * Set only by selectDefaultAccount or applySelectedAccount. It stays null when every account
     * is proceeding, and validateAmount then blocks recharging.
     */
    BankAccount selectedAccount;
    Res_BankAccountList bankAccountList;
    AccountDialog      accountDialog;

    TextView           minMaxText;
    TextView           rechargeInfoText;
    TextView           rechargeButton;
    TextView           add1Button;
    TextView           add2Button;
    TextView           add3Button;
    TextView           add4Button;
    ImageView          selectedBankIcon;
    LinearLayout       selectedBankLayout;
    LinearLayout       accountBalanceLayout;
    TextView           selectedBankName;
    TextView           selectedAccountNumber;
    TextView           accountBalanceText;
    EditText           amountEdit;
    TextView           validationMessage;

    String             minAmountText;
    String             maxAmountText;
    /**
     * Parsed from server properties. Until loadProperties answers, these limits stay at 0, so any
     * positive amount fails the max-amount check.
     */
    int                maxWalletBalance;
    int                minAmount;
    int                maxAmount;
    /**
     * Null while an AUTO account's balance is still loading or when the account is not AUTO.
     * validateAmount rejects AUTO recharges while it is null.
     */
    Res_transaction_balance transactionBalance;

    /*-------------------------------------------------- Local Functions --------------------------------------------------*/

    /**
     * 현재 Activity
     */
    private WalletRechargeActivity getWalletActivity () {
        return (WalletRechargeActivity)getActivity();
    }

    /**
     * 보낼계좌 로드
     */
    private void loadBankAccounts() {
        HLog.w("KNE", "onReqAccountList");
        // Asks for the member's accounts with the filter "auto_manual". A non-empty list goes to
        // selectDefaultAccount; otherwise a dialog offers to register an account.
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getWalletActivity().getApp()).onGetBankAccount(getWalletActivity().getApp().mBaseUser.getMember_seq(), "auto_manual", false);
        Server.send(getWalletActivity(), call, new CallbackListener<Res_BankAccountList>(){
            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
            }
            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                bankAccountList = response.body();
                // bankAccountList is kept even when empty, so showAccountList can later tell there
                // is nothing to choose from.
                if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0) {
                    if (bankAccountList.getAccountBankList().size() > 0) {
                        selectDefaultAccount (bankAccountList.getAccountBankList());
                    } else {
                        getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent intent = new Intent(getActivity(), ActivityAccount.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }

                            @Override
                            public void btn2() {
                            }
                        });
                    }
                } else {
                    // With no accounts, the confirm button opens ActivityAccount with clear-top
                    // flags and finishes the current activity; cancel leaves the screen as it is.
                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent intent = new Intent(getActivity(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
     * Makes an account the selection only if it has an account type and is not proceeding; a
     * proceeding account only gets an information dialog and the previous selection stays.
     */
    private void applySelectedAccount (BankAccount account) {
        if (account == null || HUtils.isEmptyString(account.getAccountType())) {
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
            return;
        }

        // The bank row is made visible here, once the first valid account is applied.
        selectedBankLayout.setVisibility(View.VISIBLE);

        String kfbCode = account.getKfbCode();
        int bank = HUtils.getBank(getContext(), kfbCode);
        selectedBankIcon.setBackgroundResource(bank);
        // Shows the Korean bank name only when HUtils.getLanguage returns "ko"; any other language
        // gets the English name.
        if (HUtils.getLanguage(getContext()).equals("ko")) {
            selectedBankName.setText(account.getBankNameKor());
        } else {
            selectedBankName.setText(account.getBankNameEng());
        }
        selectedAccountNumber.setText(account.getAccountNumber());
        selectedAccount = account;
        // Remembering the sequence number lets selectDefaultAccount prefer this account the next
        // time the screen opens.
        HUtils.setStringPreferences(getContext(), "PRE_WALLET_RECHARGE_ACCOUNT_SEQ", selectedAccount.getAccountSeq());
        // Must come after selectedAccount is assigned, because loadTransactionBalance reads the
        // type and sequence from that field.
        loadTransactionBalance();
    }

    /**
     * The args bundle must hold a Serializable Res_wallet_balance under "Wallet", which
     * onCreateView reads without a null check.
     */
    public static WalletRechargeFragment newInstance(Bundle args) {
        WalletRechargeFragment walletRechargeFragment = new WalletRechargeFragment();
        walletRechargeFragment.setArguments(args);
        return walletRechargeFragment;
    }

    /**
     * 송금계좌를 설정
     */
    private void selectDefaultAccount (ArrayList<BankAccount> accounts) {

        // Fills selectedAccount by falling through stages and then applies it. For example, with
        // no saved sequence and accounts [MANUAL proceeding, AUTO free], the first-account stages
        // fail and the non-proceeding scan picks the AUTO account.
        if (accounts != null && accounts.size() > 0) {
            // 기존에 저장된 계좌가 있으면 우선적으로 선택한다.
            for (BankAccount bankAccount : accounts) {
                // Proceeding accounts are skipped even if their sequence matches the saved one.
                // The loop does not break, so a later match would replace an earlier one.
                if (!bankAccount.isProceeding()) {
                    String preAccountSeq = HUtils.getStringPreferences(getContext(), "PRE_WALLET_RECHARGE_ACCOUNT_SEQ");
                    if (bankAccount.getAccountSeq().equals(preAccountSeq)) {
                        selectedAccount = bankAccount;
                    }
                }
            }
            // 첫번째 계좌가 자동송금 계좌인 경우 선택한다.
            if (selectedAccount == null) {
                // Only the first element is examined here; a later AUTO account does not qualify
                // at this stage.
                Iterator<BankAccount> iterator = accounts.iterator();
                if (iterator.hasNext()) {
                    BankAccount bankAccount = iterator.next();
                    if ("AUTO".equals(bankAccount.getAccountType().toUpperCase()) && (!bankAccount.isProceeding())) {
                        selectedAccount = bankAccount;
                    }
                }
            }

            // 첫번째 계좌가 수동송금 계좌인 경우 선택한다.
            if (selectedAccount == null) {
                // Again only the first account is checked, now for type MANUAL; both comparisons
                // upper-case the type first.
                Iterator<BankAccount> iterator = accounts.iterator();
                if (iterator.hasNext()) {
                    BankAccount bankAccount = iterator.next();
                    if ("MANUAL".equals(bankAccount.getAccountType().toUpperCase()) && (!bankAccount.isProceeding())) {
                        selectedAccount = bankAccount;
                    }
                }
            }

            // 진행중인 계좌를 제외하고 계좌 선택
            if (selectedAccount == null) {
                // Takes the first account in list order that is not proceeding, whatever its type.
                for (BankAccount bankAccount : accounts) {
                    if (!bankAccount.isProceeding()) {
                        selectedAccount = bankAccount;
                        break;
                    }
                }
            }

            // 상기와 같이 설정한 계좌가 없는 경우 첫번째 계좌 설정
            if (selectedAccount == null) {
                // Reached only when every account is proceeding, so applySelectedAccount shows the
                // proceeding dialog and nothing is selected.
                applySelectedAccount(accounts.get(0));
            } else {
                applySelectedAccount(selectedAccount);
            }
        }
    }

    /**
     * Adds a quick-add value to the current amount after removing commas; an empty field counts as
     * 0. For example, "10,000" plus 50000 gives 60000. Setting the text triggers the TextWatcher,
     * which reformats it.
     */
    void addAmount (int amount) {
        int oldAmount;
        if (HUtils.isEmptyString(amountEdit.getText().toString())) {
            oldAmount = 0;
        }  else {
            oldAmount = Integer.parseInt(amountEdit.getText().toString().replaceAll (",",""));
        }

        oldAmount += amount;
        amountEdit.setText(oldAmount + "");
    }

    /**
     * Checks the conditions in order and shows the message for the first one that fails. On
     * success the message becomes INVISIBLE, so it keeps its layout space.
     */
    boolean validateAmount () {
        if (HUtils.isEmptyString(amountEdit.getText().toString())) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(getString(R.string.wallet_validate5));
            return false;
        }
        int rAmount = Integer.parseInt(amountEdit.getText().toString().replaceAll (",",""));
        if (minAmount > rAmount) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.wallet_validate1);
            return false;
        }

        if (maxAmount < rAmount) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.wallet_validate2);
            return false;
        }

        // The recharge may not push the wallet past its ceiling. For example, with a balance of
        // 1500000 and a limit of 2000000, an amount of 600000 totals 2100000 and is rejected.
        if (maxWalletBalance < rAmount+walletBalance.getBalance()) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.wallet_validate4);
            return false;
        }

        if (selectedAccount == null) {
            validationMessage.setVisibility(View.VISIBLE);
            validationMessage.setText(R.string.str_tst_send_content83);
            return false;
        }

        // Only AUTO accounts are checked against the fetched available amount; MANUAL accounts
        // skip this check.
        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            if (transactionBalance == null || Integer.parseInt(transactionBalance.getAvailableAmt()) < rAmount) {
                validationMessage.setVisibility(View.VISIBLE);
                validationMessage.setText(R.string.check_balance);
                return false;
            }
        }

        validationMessage.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * 거래 설정 정보 로드
     */
    void loadProperties() {
        // The three property keys are sent joined by "|" in a single request.
        Call<Res_properties> call = RestClient.getService15(getContext(), getWalletActivity().getApp()).getProperties(new Req_properties("min_wallet_charge_amt|max_wallet_charge_amt|max_wallet_balance_amt"));

        Server.send(getWalletActivity(), call, new CallbackListener<Res_properties> () {

            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {
                // A failed property load disables the recharge button, because no limits are
                // known.
                rechargeButton.setEnabled(false);
            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties res_properties = response.body();
                // Keys not among the three are ignored. Both charge-amount keys must be present,
                // or the parseInt calls below get null.
                for (Res_properties.Property property : res_properties.getPropertiesFields()) {
                    if ("min_wallet_charge_amt".equals(property.getKey())) {
                        minAmountText = property.getValue();
                    } else if ("max_wallet_charge_amt".equals(property.getKey())) {
                        maxAmountText = property.getValue();
                    } else if ("max_wallet_balance_amt".equals(property.getKey())) {
                        maxWalletBalance = Integer.parseInt(property.getValue());
                    }
                }

                minAmount = Integer.parseInt(minAmountText);
                maxAmount = Integer.parseInt(maxAmountText);
                // The length limit equals the length of the formatted maximum, so any separators
                // that NumberSetting inserts count toward it. The limit follows the maximum's
                // digit count, not its value.
                InputFilter[] arrayOfInputFilter = new InputFilter[1];
                arrayOfInputFilter[0] = new InputFilter.LengthFilter(HUtils.NumberSetting(maxAmountText, false).length());
                amountEdit.setFilters(arrayOfInputFilter);

                // These fields are reused: after parsing, they switch from raw digits to formatted
                // text with the won suffix, so they can't be parsed again later.
                minAmountText = HUtils.NumberSetting(minAmountText, false) + getString(R.string.won);
                maxAmountText = HUtils.NumberSetting(maxAmountText, false) + getString(R.string.won);
                minMaxText.setText(getString(R.string.wallet_min_max, minAmountText, maxAmountText));
                rechargeInfoText.setText(R.string.wallet_recharge_info);
            }
        });
    }

    /**
     * 계좌잔액 로드
     */
    void loadTransactionBalance() {
        // Only AUTO accounts show and use a bank balance; for other types the balance row is
        // hidden.
        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            // Clearing the old balance first means validateAmount rejects AUTO recharges until
            // this account's balance arrives.
            transactionBalance = null;
            // The account is captured by reference so that a reply arriving after the user
            // switched accounts can be recognised and dropped.
            final BankAccount requestedAccount = selectedAccount;
            Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getApps()).getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
            Server.send(getActivity(), call, new CallbackListener<Res_transaction_balance>() {
                @Override
                public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                }

                @Override
                public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {
                    // A stale reply is ignored, so it can't overwrite the balance of the newly
                    // selected account.
                    if (requestedAccount != selectedAccount) {
                        return;
                    }
                    transactionBalance = response.body();
                    accountBalanceText.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));
                    accountBalanceLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            accountBalanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EnterPinActivity 실행
     */
    public void launchEnterPinActivity() {
        Intent pinIntent = new Intent(getContext(), EnterPinActivity.class);
        // Request code 9000 must match the case in onActivityResult that continues the recharge.
        startActivityForResult(pinIntent, 9000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful PIN entry continues the flow; a cancelled or failed PIN screen leaves
        // the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9000:
                    // The PIN screen returns the encrypted PIN and a bio session id as extras, and
                    // both are passed to the server PIN check.
                    String encryptedPin = data.getStringExtra("EncryptedPin");
                    String bioSession = data.getStringExtra("BioSession");
                    confirmPassword(encryptedPin, bioSession);
                    break;
            }
        }
    }
    /*-------------------------------------------------- Listener --------------------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.wallet_recharge:
                // The PIN screen opens only after local validation passes, so the server is never
                // asked about an invalid amount.
                if (validateAmount()) {
                    launchEnterPinActivity();
                }
                break;
            case R.id.ll_remiinfo_selectedbank:
                showAccountList();
                break;
        }
    }


    /*-------------------------------------------------- LifeCycle --------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_recharge, container, false);

        Bundle args = getArguments();
        // The wallet balance must be in the arguments; see newInstance.
        walletBalance = (Res_wallet_balance)args.getSerializable("Wallet");
        validationMessage = rootView.findViewById(R.id.wallet_validate);
        accountBalanceLayout = rootView.findViewById(R.id.ll_account_balance);
        accountBalanceText = rootView.findViewById(R.id.account_balance);
        selectedBankName = rootView.findViewById(R.id.tv_selected_bank);
        selectedAccountNumber = rootView.findViewById(R.id.tv_selected_account);
        selectedBankIcon = rootView.findViewById(R.id.iv_selected_bank);
        selectedBankLayout = rootView.findViewById(R.id.ll_remiinfo_selectedbank);

        minMaxText = rootView.findViewById(R.id.wallet_min_max);
        rechargeInfoText = rootView.findViewById(R.id.wallet_recharge_info);
        rechargeButton = rootView.findViewById(R.id.wallet_recharge);
        amountEdit = rootView.findViewById(R.id.et_amount);
        add1Button = rootView.findViewById(R.id.add1);
        add2Button = rootView.findViewById(R.id.add2);
        add3Button = rootView.findViewById(R.id.add3);
        add4Button = rootView.findViewById(R.id.add4);

        rechargeButton.setOnClickListener(this);
        add1Button.setOnClickListener(this);
        add2Button.setOnClickListener(this);
        add3Button.setOnClickListener(this);
        add4Button.setOnClickListener(this);
        selectedBankLayout.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {
            // Holds the last formatted text, so the watcher can recognise its own setText and stop
            // instead of reformatting forever.
            String prevText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When the user types, commas are stripped and the text is reformatted. setText
                // calls this method again with text equal to prevText, which ends the cycle; the
                // cursor is then moved to the end.
                if (!HUtils.isEmptyString(s.toString()) && !s.toString().equals(prevText) ){
                    prevText = HUtils.NumberSetting(s.toString().replaceAll(",", ""), false);
                    amountEdit.setText(prevText);
                    amountEdit.setSelection(prevText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both loads start at the same time and their replies may arrive in either order; each one
        // updates separate fields and views.
        loadBankAccounts();
        loadProperties();



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host activity's event tracking every time it starts.
        getWalletActivity().fragmentEventTracking(getWalletActivity(), this);
    }
    /*-------------------------------------------------- Http API --------------------------------------------------*/
    void requestRecharge() {
        Req_wallet_recharge request = new Req_wallet_recharge();
        request.setAccountSeq(selectedAccount.getAccountSeq());
        request.setAccountType(selectedAccount.getAccountType().toUpperCase());
        request.setAmount(amountEdit.getText().toString().replaceAll(",", ""));
        request.setCardNumber(walletBalance.getCardNumber());
        request.setMemberSeq(getWalletActivity().getApp().mBaseUser.getMember_seq());
        request.setCurrency(walletBalance.getCurrency());
        request.setWalletPartnerCode(walletBalance.getWalletPartnerCode());

        Call<Res_RequestRemittance> call = RestClient.getService15(getContext(), getWalletActivity().getApp()).recharge (request);
        // sendNoPopup is used so that failures are shown only through the host activity's fail
        // screen.
        Server.sendNoPopup(getWalletActivity(), call, new CallbackListener<Res_RequestRemittance>() {
            @Override
            public void onFailure(Call<Res_RequestRemittance> call, Response<Res_RequestRemittance> response) {
                // Without a parsed body, the error body is read for resultCode and resultMessage
                // and wrapped in a Res for the fail screen. If reading or parsing throws, the
                // exception is printed and the fail screen gets code -1 with the generic error text.
                if (response.body() == null) {
                    try {
                        String jObjErr = HUtils.stringInJson(response.errorBody().string());
                        String json = HUtils.jsonInString(jObjErr);

                        JSONObject responseObject = new JSONObject(json);
                        String code = (String) responseObject.get("resultCode");
                        String message = (String) responseObject.get("resultMessage");


                        Res res = new Res();
                        res.setResultCode(code);
                        res.setResultMessage(message);

                        getWalletActivity().attachFailFragment(res, amountEdit.getText().toString().replaceAll(",", ""), walletBalance.getCurrency());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Res res = new Res();
                        res.setResultCode("-1");
                        res.setResultMessage(getString(R.string.er_50012));
                        getWalletActivity().attachFailFragment(res, amountEdit.getText().toString().replaceAll(",", ""), walletBalance.getCurrency());
                    }
                } else {
                    getWalletActivity().attachFailFragment(response.body(), amountEdit.getText().toString().replaceAll(",", ""), walletBalance.getCurrency());
                }
            }

            @Override
            public void onResponse(Call<Res_RequestRemittance> call, Response<Res_RequestRemittance> response) {
                // On success, the response body goes straight to the host activity's success
                // screen.
                getWalletActivity().attachSuccessFragment(response.body());
            }
        });
    }

    /**
     * Checks the PIN on the server. Only a successful reply triggers requestRecharge, and a
     * failure ends the flow here.
     */
    void confirmPassword(String encryptedPin, String bioSession) {
        Req_remipassword_confirm request = new Req_remipassword_confirm();
        request.setRemittancePassword(encryptedPin);
        request.setBioSessionId(bioSession);
        request.setMemberSeq(getWalletActivity().getApp().mBaseUser.getMember_seq());
        Call<Res> call = RestClient.getService15(getContext(), getWalletActivity().getApp()).remipasswordConfirm(request);
        Server.send(getWalletActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                requestRecharge();
            }
        });
    }

    /**
     * Opens a chooser for the loaded accounts; with none loaded it only shows a toast.
     */
    public void showAccountList() {
        if (bankAccountList == null || bankAccountList.getAccountBankList() == null || bankAccountList.getAccountBankList().size() <= 0) {
            // 송금 계좌 없음
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
            return;
        }

        accountDialog = new AccountDialog(getActivity(), bankAccountList, false, new AccountListener() {
            @Override
            public void onChangeAutoMain(boolean show) {
            }

            @Override
            public void onItemClick(Intent intent) {
                accountDialog.dismiss();

                // The dialog returns the chosen account as the "account" extra.
                // applySelectedAccount may still reject it if it is proceeding.
                final BankAccount beAccount = (BankAccount) intent.getSerializableExtra("account");

                applySelectedAccount (beAccount);
            }
        });
        accountDialog.setTitle(R.string.title_recharge_account);
        accountDialog.show();
    }
}
