/*
 * Sends money from a chosen account to a destination read from a scanned QR code, either as a
 * wallet-to-wallet transfer for "hancash" accounts or as a domestic remittance for any other
 * account. onCreateView binds the views and starts two loads: the account list, which picks the
 * default account, and the min/max amount limits. The send button validates the amount and opens
 * the scanner. onActivityResult then parses the QR payload into a request and opens PIN entry, and
 * the PIN result sends the request. The PIN step, the later send and the final success or fail
 * screen all read the shared selectedAccount, walletBalance and request fields, which must stay
 * unchanged until the flow ends.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.WalletQRScanActivity;
import com.mideto.remittance.activities.WalletQRSendActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_account_number;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_wallet_toss;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.network.model.Res_wallet_toss;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.QRAmountDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Works against its host WalletQRSendActivity, which supplies the app object and shows the success
 * and fail screens. Also acts as the click listener for the send button, the account selector and
 * the four quick-add amount views.
 */
public class WalletQRSendFragment extends BaseFragment implements View.OnClickListener {

    TextView validateMessage;
    Button sendButton;
    EditText amountEdit;
    /**
     * mainAccount is the list entry flagged as main, or null if there is none. selectedAccount is
     * the account money leaves from and stays null until an account that is not proceeding gets
     * picked.
     */
    BankAccount mainAccount, selectedAccount;
    /**
     * Comes from the "Wallet" fragment argument. It supplies the wallet balance for display and
     * validation and the sender fields of a wallet transfer.
     */
    Res_wallet_balance walletBalance;
    /**
     * Reset to null on every account change and filled only when an AUTO-type balance response
     * arrives for the account still selected. While it is null, validateAmount skips the
     * available-amount check for non-wallet accounts.
     */
    Res_transaction_balance transactionBalance;
    /**
     * Created by prepareWalletToss with the receiver side and amounts. requestWalletToss adds the
     * sender side just before the call.
     */
    Req_wallet_toss walletTossRequest;
    TextView add1View, add2View, add3View, add4View;
    TextView selectedAccountText, selectedBankText, accountBalanceText;
    LinearLayout selectedBankLayout, accountBalanceLayout;
    ImageView selectedBankImage;
    Res_BankAccountList bankAccountList;
    TextView minMaxText;
    CheckBox sendEmptyCheck;
    /**
     * Raw text of the last scan, split on "::" by both prepare methods. It is set to an empty
     * string when the scanner returns no contents.
     */
    private String qrContent;
    int maxWalletBalance;
    /**
     * These first hold the raw property strings. After the int limits are parsed they are
     * overwritten with formatted text plus the won suffix for the limit label.
     */
    String minAmount, maxAmount;
    /**
     * Inclusive amount limits used by validateAmount. They stay 0 until the properties response
     * arrives.
     */
    int minAmountValue, maxAmountValue;
    /**
     * Built by prepareRemittance. requestRemittance adds the PIN and biometric session to it after
     * PIN entry.
     */
    Req_account_number remittanceRequest;

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity, so this
     * fragment belongs only inside WalletQRSendActivity.
     */
    private WalletQRSendActivity getSendActivity() {
        return (WalletQRSendActivity) getActivity();
    }

    /**
     * The bundle must carry a serializable "Wallet" entry, because onCreateView reads it and later
     * balance code uses it without a null check.
     */
    public static WalletQRSendFragment newInstance(Bundle b) {
        WalletQRSendFragment fragment = new WalletQRSendFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Fetches the member's bank accounts, passing "auto_wallet" and false to the service. A
     * non-empty list sets mainAccount and then the default selection. A null or empty list shows a
     * dialog offering to open the account registration screen.
     */
    private void loadBankAccounts() {
        HLog.w("KNE", "onReqAccountList");
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getSendActivity().getApp()).onGetBankAccount(getSendActivity().getApp().mBaseUser.getMember_seq(), "auto_wallet", false);
        Server.send(getSendActivity(), call, new CallbackListener<Res_BankAccountList>() {

            @Override
            public void onFailure(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {

            }

            @Override
            public void onResponse(Call<Res_BankAccountList> call, Response<Res_BankAccountList> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                // Kept in a field so showAccountList can build the chooser later without another
                // request.
                bankAccountList = response.body();

                if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0) {
                    if (bankAccountList.getAccountBankList().size() > 0) {

                        // The loop does not break, so if several entries are flagged main, the
                        // last one becomes mainAccount.
                        for (BankAccount item : bankAccountList.getAccountBankList()) {
                            if (item.isMainAccount()) {
                                mainAccount = item;
                            }
                        }

                        // Runs after mainAccount is known, so a balance check made later already
                        // sees the main account.
                        selectDefaultAccount(bankAccountList.getAccountBankList());
                    } else {
                        getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                // Confirming opens ActivityAccount with clear-top and single-top
                                // flags and finishes this screen. Cancelling leaves the user here
                                // with no account selected.
                                Intent intent = new Intent(getActivity(), ActivityAccount.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }
                } else {
                    // Reached when the body, its list or the list contents are null or empty, and
                    // offers the same choice to register an account.
                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent intent = new Intent(getActivity(), ActivityAccount.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
     * Runs after PIN entry for non-wallet accounts, so prepareRemittance must already have built
     * remittanceRequest. sendNoPopup is used because both outcomes are shown as screens in the
     * host activity and not as popups.
     */
    private void requestRemittance(String remittancePin, String bioSessionId) {
        remittanceRequest.setRemittancePassword(remittancePin);
        remittanceRequest.setBioSessionId(bioSessionId);
        Call<Res_account_number> call = RestClient.getService15(getContext(), getApps()).onDomesticRequestRemittance(remittanceRequest);
        Server.sendNoPopup(this.getSendActivity(), call, new CallbackListener<Res_account_number>() {

            @Override
            public void onFailure(Call<Res_account_number> call, Response<Res_account_number> response) {
                // With no parsed body, resultCode and resultMessage are read from the error body
                // so the fail screen still gets a Res. If that parsing throws, the stack trace is
                // printed and the fail screen gets code -1 with the generic error text.
                if (response.body() == null) {
                    try {
                        String apiResponse = HUtils.stringInJson(response.errorBody().string());
                        JSONObject jsonObject = new JSONObject(HUtils.jsonInString(apiResponse));
                        String resultCode = (String) jsonObject.get("resultCode");
                        String resultMessage = (String) jsonObject.get("resultMessage");

                        Res failResponse = new Res();
                        failResponse.setResultCode(resultCode);
                        failResponse.setResultMessage(resultMessage);
                        getSendActivity().attachFailFragment(failResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Res failResponse = new Res();
                        failResponse.setResultCode("-1");
                        failResponse.setResultMessage(getString(R.string.er_50012));
                        getSendActivity().attachFailFragment(failResponse);
                    }

                } else {
                    // A parsed error body is a Res already, so it goes to the fail screen
                    // unchanged.
                    getSendActivity().attachFailFragment(response.body());
                }
            }

            @Override
            public void onResponse(Call<Res_account_number> call, Response<Res_account_number> response) {
                // The host swaps in its success screen with the remittance response.
                getSendActivity().attachSuccessFragment(response.body());
            }
        });
    }

    /**
     * Ignores a null account or one with an empty type. A proceeding account only shows an
     * information dialog and leaves the current selection unchanged. Otherwise the account becomes
     * selected, is shown with its bank icon and name, is saved as the preferred account, and its
     * balance is refreshed.
     */
    private void showSelectedAccount(BankAccount account) {
        if (account == null || HUtils.isEmptyString(account.getAccountType()))
            return;

        if (account.isProceeding()) {
            getBaseActivity().showDialog("", getString(R.string.str_tst_send_content81), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {
                    // Nothing
                }

                @Override
                public void btn2() {
                    // Nothing
                }
            });

        } else {
            selectedBankLayout.setVisibility(View.VISIBLE);
            String kfbCode = account.getKfbCode();
            // The bank icon is looked up from the account's kfbCode.
            int imgRes = HUtils.getBank(getContext(), kfbCode);
            selectedBankImage.setBackgroundResource(imgRes);

            // Shows the Korean bank name when the app language is "ko" and the English name in
            // every other case.
            if (HUtils.getLanguage(getContext()).equals("ko"))
                selectedBankText.setText(account.getBankNameKor());
            else
                selectedBankText.setText(account.getBankNameEng());
            selectedAccountText.setText(account.getAccountNumber());

            selectedAccount = account;
            // The stored seq is what selectDefaultAccount looks for first the next time the
            // account list loads.
            HUtils.setStringPreferences(getContext(), "PRE_QR_SEND_ACCOUNT_SEQ", selectedAccount.getAccountSeq());
            // Called after selectedAccount is assigned, because updateBalanceDisplay chooses its
            // branch from that field.
            updateBalanceDisplay();
        }
    }

    /**
     * Picks in this order: the account whose seq matches the saved preference, then the first
     * "hancash" account, then the first account of any type; proceeding accounts are skipped at
     * each step. For example, with [A proceeding, B bank, C hancash] and no saved seq, C is
     * chosen. An empty or null list does nothing.
     */
    private void selectDefaultAccount(ArrayList<BankAccount> accountList) {
        if (accountList != null && accountList.size() > 0) {
            for (BankAccount account : accountList) {
                // The saved seq is read again for each account, and the loop keeps going, so the
                // last match wins.
                if (account.isProceeding() == false) {
                    String accountSeq = HUtils.getStringPreferences(getContext(), "PRE_QR_SEND_ACCOUNT_SEQ");
                    if (account.getAccountSeq().equals(accountSeq)) {
                        selectedAccount = account;
                    }
                }
            }

            if (selectedAccount == null) {
                for (BankAccount account : accountList) {
                    if ("hancash".equals(account.getAccountType().toLowerCase()) && !account.isProceeding()) {
                        selectedAccount = account;
                        break;
                    }
                }
            }

            if (selectedAccount == null) {
                for (BankAccount account : accountList) {
                    if (!account.isProceeding()) {
                        selectedAccount = account;
                        break;
                    }
                }
            }

            // Only every account being proceeding gets here. The first one is passed on, which
            // shows the proceeding dialog and leaves selectedAccount null.
            if (selectedAccount == null) {
                showSelectedAccount(accountList.get(0));
            } else {
                showSelectedAccount(selectedAccount);
            }
        }
    }

    /**
     * Does nothing while the send-empty box is checked, because then the amount comes from the QR
     * code. Otherwise commas are stripped and the value added. For example, "10,000" plus 50000
     * writes "60000", which the text watcher reformats through HUtils.NumberSetting.
     */
    void addAmount(int amount) {
        if (sendEmptyCheck.isChecked())
            return;

        int sum = HUtils.isEmptyString(amountEdit.getText().toString()) ? 0 : Integer.parseInt(amountEdit.getText().toString().replaceAll(",", ""));
        sum += amount;
        String balanceAmt = "" + sum;
        amountEdit.setText(balanceAmt);
    }

    /**
     * Returns true only when an account is selected and the amount is either empty with send-empty
     * checked, or lies within the limits and is covered by the balance. Each failure shows its own
     * message in validateMessage, and passing hides it.
     */
    boolean validateAmount() {
        if (selectedAccount == null) {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (HUtils.isEmptyString(amountEdit.getText().toString().replaceAll(",", ""))) {
            // With send-empty checked, an empty amount passes without any limit or balance check.
            // The amount is then expected from the QR code's own amount field.
            if (sendEmptyCheck.isChecked()) {
                return true;
            } else {
                validateMessage.setVisibility(View.VISIBLE);
                validateMessage.setText(R.string.wallet_validate5);
                return false;
            }
        } else {
            // Text that is not an int, such as a value beyond the int range, gets the same message
            // as exceeding the maximum.
            int amount;
            try {
                amount = Integer.parseInt(amountEdit.getText().toString().replaceAll(",", ""));
            } catch (NumberFormatException e) {
                validateMessage.setVisibility(View.VISIBLE);
                validateMessage.setText(R.string.wallet_validate2);
                return false;
            }

            // Both limits are inclusive: an amount equal to the minimum or the maximum passes this
            // step.
            if (minAmountValue > amount) {
                validateMessage.setVisibility(View.VISIBLE);
                validateMessage.setText(R.string.wallet_validate1);
                return false;
            } else if (maxAmountValue < amount) {
                validateMessage.setVisibility(View.VISIBLE);
                validateMessage.setText(R.string.wallet_validate2);
                return false;
            } else {
                // Wallet accounts are checked against walletBalance. When the auto-main preference
                // is on (true by default) and a main account exists, the main account may cover a
                // shortfall. Without those, the wallet balance alone must cover the amount.
                if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
                    boolean autoMain = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);
                    int balance = walletBalance.getBalance();
                    if (autoMain && mainAccount != null) {
                        if (balance < amount) {
                            int balanceAmount = Integer.parseInt(mainAccount.getBalanceAmt());
                            // shortfall rounded up to the next 10,000 unit
                            int a = (int) Math.ceil((double) (amount - balance) / 10000.0);
                            HLog.d("KNE", "a = " + a);
                            // Example: wallet balance 23000 and amount 50000 leave a shortfall of
                            // 27000, so a is 3 and the main account needs at least 30000.
                            if (balanceAmount < a * 10000) {
                                validateMessage.setVisibility(View.VISIBLE);
                                validateMessage.setText(R.string.wallet_validate3);
                                return false;
                            }
                        }
                    } else {
                        if (balance < amount) {
                            validateMessage.setVisibility(View.VISIBLE);
                            validateMessage.setText(R.string.wallet_validate3);
                            return false;
                        }
                    }
                } else {
                    // Non-wallet accounts are checked against availableAmt from the last
                    // getTransactionBalance response, when one has arrived.
                    if (transactionBalance != null && Integer.parseInt(transactionBalance.getAvailableAmt()) < amount) {
                        validateMessage.setVisibility(View.VISIBLE);
                        validateMessage.setText(R.string.wallet_validate3);
                        return false;
                    }
                }
            }

            // Reached only after every applicable check has passed, so a message left from an
            // earlier attempt is hidden.
            validateMessage.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    boolean prepareRemittance() {
        // The QR payload is split on "::". Field 0 is checked for "mideto" before this runs. The
        // other fields used here are: 1 receiving account number, 2 currency, 5 bank code, 6
        // holder name (also used as print content), and an optional 7 amount.
        String[] qrSplit = qrContent.split("::");
        // Fewer than seven fields would leave the bank code or holder name missing. A toast is
        // shown and nothing is prepared.
        if (qrSplit.length < 7) {
            Toast.makeText(getContext(), R.string.wallet_qr_error, Toast.LENGTH_LONG).show();
            return false;
        }

        // A fresh request is built for each scan, so nothing from an earlier attempt is reused.
        remittanceRequest = new Req_account_number();
        remittanceRequest.setMemberSeq(getApps().mBaseUser.getMember_seq());
        remittanceRequest.setWithdrawAccountSeq(selectedAccount.getAccountSeq());
        remittanceRequest.setPrintContent(qrSplit[6]);
        remittanceRequest.setReceiveAccountHolderName(qrSplit[6]);
        remittanceRequest.setReceiveAccountNumber(qrSplit[1]);
        remittanceRequest.setReceiveBankCode(qrSplit[5]);

        String amount = amountEdit.getText().toString().replace(",", "");

        // When the QR code carries an amount, an empty field takes it and a field equal to it as
        // text takes it. Any other value opens QRAmountDialog, showing the typed amount in the
        // account currency next to the QR amount in the QR currency. The first button uses the
        // typed amount, the second the QR amount, and both open PIN entry themselves.
        if (qrSplit.length > 7) {
            if (HUtils.isEmptyString(amount))
                remittanceRequest.setAmount(qrSplit[7]);
            else {
                if (amount.equals(qrSplit[7]))
                    remittanceRequest.setAmount(qrSplit[7]);
                else {
                    // The comparison is by text, so "50000" against "050000" counts as different
                    // and opens the dialog.
                    QRAmountDialog dialog = new QRAmountDialog(getContext(), HUtils.NumberSetting(amount, false) + " " + selectedAccount.getCurrency(), HUtils.NumberSetting(qrSplit[7], false) + " " + qrSplit[2], new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            remittanceRequest.setAmount(amount);
                            launchEnterPinActivity();
                        }

                        @Override
                        public void btn2() {
                            remittanceRequest.setAmount(qrSplit[7]);
                            launchEnterPinActivity();
                        }
                    });
                    dialog.show();
                    // Returns false so onActivityResult does not open PIN entry a second time; the
                    // dialog's buttons open it.
                    return false;
                }
            }
        } else {
            // With no amount in the QR code and none typed, an information dialog is shown and no
            // request is sent.
            if (HUtils.isEmptyString(amount)) {
                showDialog("", getString(R.string.wallet_send_amount_empty), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Nothing
                    }

                    @Override
                    public void btn2() {
                        // Nothing
                    }
                });
                return false;
            }
            remittanceRequest.setAmount(amount);
        }

        return true;
    }

    /**
     * Needs only four fields: 1 is the receiving card number, 2 the currency and 3 the wallet
     * partner code. The amount is resolved the same way as in prepareRemittance, and fromAmount
     * always mirrors toAmount.
     */
    boolean prepareWalletToss() {
        String[] qrSplit = qrContent.split("::");
        if (qrSplit.length < 4) {
            Toast.makeText(getContext(), R.string.wallet_qr_error, Toast.LENGTH_LONG).show();
            return false;
        }

        walletTossRequest = new Req_wallet_toss();
        walletTossRequest.setToCurrency(qrSplit[2]);
        walletTossRequest.setToCardNumber(qrSplit[1]);
        walletTossRequest.setToWalletPartnerCode(qrSplit[3]);

        String amount = amountEdit.getText().toString().replace(",", "");

        if (qrSplit.length > 7) {
            if (HUtils.isEmptyString(amount))
                walletTossRequest.setToAmount(qrSplit[7]);
            else {
                if (amount.equals(qrSplit[7]))
                    walletTossRequest.setToAmount(qrSplit[7]);
                else {
                    QRAmountDialog dialog = new QRAmountDialog(getContext(), HUtils.NumberSetting(amount, false) + " " + selectedAccount.getCurrency(), HUtils.NumberSetting(qrSplit[7], false) + " " + qrSplit[2], new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            walletTossRequest.setToAmount(amount);
                            // Set here as well, because returning false after the dialog skips the
                            // copy at the end of the method.
                            walletTossRequest.setFromAmount(walletTossRequest.getToAmount());
                            launchEnterPinActivity();
                        }

                        @Override
                        public void btn2() {
                            walletTossRequest.setToAmount(qrSplit[7]);
                            walletTossRequest.setFromAmount(walletTossRequest.getToAmount());
                            launchEnterPinActivity();
                        }
                    });
                    dialog.show();
                    return false;
                }
            }
        } else {
            if (HUtils.isEmptyString(amount)) {
                showDialog("", getString(R.string.wallet_send_amount_empty), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Nothing
                    }

                    @Override
                    public void btn2() {
                        // Nothing
                    }
                });
                return false;
            }
            walletTossRequest.setToAmount(amount);
        }

        // Sender and receiver amounts are the same value. No conversion happens on this side.
        walletTossRequest.setFromAmount(walletTossRequest.getToAmount());
        return true;
    }

    /**
     * Request code 9000 is what onActivityResult checks to tell a PIN result apart from a scanner
     * result.
     */
    public void launchEnterPinActivity() {
        Intent intent = new Intent(getContext(), EnterPinActivity.class);
        startActivityForResult(intent, 9000);
    }

    void loadProperties() {
        // All three keys go in one request, joined by "|".
        Call<Res_properties> call = RestClient.getService15(getContext(), getSendActivity().getApp()).getProperties(new Req_properties("min_qrcode_remittance_amt|max_qrcode_remittance_amt|max_wallet_balance_amt"));
        Server.send(getSendActivity(), call, new CallbackListener<Res_properties>() {

            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                // Entries are matched by key, so their order in the response does not matter, and
                // unknown keys are ignored.
                for (Res_properties.Property property : response.body().getPropertiesFields()) {
                    if ("min_qrcode_remittance_amt".equals(property.getKey())) {
                        minAmount = property.getValue();
                    } else if ("max_qrcode_remittance_amt".equals(property.getKey())) {
                        maxAmount = property.getValue();
                    } else if ("max_wallet_balance_amt".equals(property.getKey())) {
                        maxWalletBalance = Integer.parseInt(property.getValue());
                    }
                }

                // Both min and max must have been present in the response. Parsing a null string
                // throws NumberFormatException.
                minAmountValue = Integer.parseInt(minAmount);
                maxAmountValue = Integer.parseInt(maxAmount);

                // From here on the string fields hold display text, while validation uses only the
                // int copies.
                minAmount = HUtils.NumberSetting(minAmount, false) + getString(R.string.won);
                maxAmount = HUtils.NumberSetting(maxAmount, false) + getString(R.string.won);

                minMaxText.setText(getString(R.string.wallet_min_max, minAmount, maxAmount));
            }
        });
    }

    /**
     * Clears transactionBalance first, so a balance left from the previous account is not used for
     * validation. AUTO accounts (case-insensitive) fetch their balance from the server, "hancash"
     * accounts show walletBalance, and other types hide the balance row.
     */
    void updateBalanceDisplay() {
        transactionBalance = null;

        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            // Captured so a late response can be checked against the account selected when it
            // arrives.
            final BankAccount requestedAccount = selectedAccount;
            // The account seq is stored as a string and sent as an int, so it must hold digits
            // only.
            Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getApps()).getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
            Server.send(getActivity(), call, new CallbackListener<Res_transaction_balance>() {

                @Override
                public void onFailure(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {

                }

                @Override
                public void onResponse(Call<Res_transaction_balance> call, Response<Res_transaction_balance> response) {
                    // The check is by reference: a response for an account the user has since
                    // switched away from is dropped, so it cannot overwrite the newer balance.
                    if (requestedAccount != selectedAccount)
                        return;
                    transactionBalance = response.body();

                    accountBalanceText.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));
                    accountBalanceLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            accountBalanceText.setText(HUtils.NumberSetting(walletBalance.getBalance(), false));
            accountBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            accountBalanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles two kinds of result. An OK result for request 9000 carries the encrypted PIN and
     * biometric session from PIN entry. Every other result is handed to the QR scanner
     * integration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9000) {
                // Wallet transfers confirm the password first and then send, while remittances
                // pass the PIN straight to the remittance request.
                if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
                    confirmRemittancePassword(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
                } else {
                    requestRemittance(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
                }

                // Returning here keeps a PIN result from also being parsed as a scan.
                return;
            }
        }

        // parseActivityResult returns null for results that are not scanner results, and those are
        // ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // 스캔된 QRCode --> result.getContents();
        if (result != null) {
            // A scan with no contents, such as a cancelled scan, clears qrContent and goes no
            // further.
            if (result.getContents() == null) {
                qrContent = "";
            } else {
                qrContent = result.getContents();
                String[] qrSplit = qrContent.split("::");

                // Only payloads whose first field is "mideto" are accepted. Anything else shows
                // an error toast.
                if (qrSplit[0].equals("mideto") == false) {
                    Toast.makeText(getContext(), R.string.wallet_qr_error, Toast.LENGTH_LONG).show();
                    return;
                }

                // The account type picks the request builder. PIN entry opens here only when the
                // builder resolved the amount without a dialog.
                if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
                    if (prepareWalletToss()) {
                        launchEnterPinActivity();
                    }
                } else {
                    if (prepareRemittance()) {
                        launchEnterPinActivity();
                    }
                }
            }
        }
    }

    /**
     * Send validates the amount and then opens the scanner. The account area opens the chooser.
     * The quick-add views add 10000, 50000, 100000 or 500000 to the amount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send: {  // 송금하기
                if (validateAmount()) {
                    // forSupportFragment routes the scan result back to this fragment's
                    // onActivityResult. The scan screen receives the wallet balance and the
                    // comma-free amount as extras, and the integrator is kept on the app object.
                    getApps().intentIntegrator = IntentIntegrator.forSupportFragment(this)
                            .setOrientationLocked(true)
                            .setCaptureActivity(WalletQRScanActivity.class).addExtra("Wallet", walletBalance).addExtra("Amount", amountEdit.getText().toString().replaceAll(",", ""));

                    getApps().intentIntegrator.initiateScan();
                }
                break;
            }

            case R.id.ll_remiinfo_selectedbank: {  // 계좌선택
                showAccountList();
                break;
            }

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

            default:
                break;
        }
    }

    /**
     * Reads the wallet argument, binds views and listeners, sets up the amount formatter and the
     * send-empty box, and then starts the account and limit requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qr_send, container, false);

        // The cast needs the "Wallet" argument to hold a Res_wallet_balance.
        walletBalance = (Res_wallet_balance) getArguments().getSerializable("Wallet");

        validateMessage = v.findViewById(R.id.wallet_validate);
        sendButton = (Button) v.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        amountEdit = (EditText) v.findViewById(R.id.et_amount);
        accountBalanceLayout = (LinearLayout) v.findViewById(R.id.ll_account_balance);
        accountBalanceText = (TextView) v.findViewById(R.id.account_balance);

        selectedBankText = (TextView) v.findViewById(R.id.tv_selected_bank);
        selectedAccountText = (TextView) v.findViewById(R.id.tv_selected_account);
        selectedBankImage = (ImageView) v.findViewById(R.id.iv_selected_bank);
        selectedBankLayout = (LinearLayout) v.findViewById(R.id.ll_remiinfo_selectedbank);
        minMaxText = v.findViewById(R.id.wallet_min_max);
        sendEmptyCheck = v.findViewById(R.id.wallet_send_empty);

        amountEdit = (EditText) v.findViewById(R.id.et_amount);

        add1View = (TextView) v.findViewById(R.id.add1);
        add2View = (TextView) v.findViewById(R.id.add2);
        add3View = (TextView) v.findViewById(R.id.add3);
        add4View = (TextView) v.findViewById(R.id.add4);

        add1View.setOnClickListener(this);
        add2View.setOnClickListener(this);
        add3View.setOnClickListener(this);
        add4View.setOnClickListener(this);

        selectedBankLayout.setOnClickListener(this);

        // Reformats the amount on every edit and moves the cursor to the end. lastText stops the
        // loop: setText calls onTextChanged again with the already formatted text, which equals
        // lastText and returns at once.
        amountEdit.addTextChangedListener(new TextWatcher() {
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left as is, so clearing the field, including the clear done by the
                // checkbox, is not reformatted.
                if (!HUtils.isEmptyString(s.toString())) {
                    if (s.toString().equals(lastText))
                        return;

                    lastText = HUtils.NumberSetting(s.toString().replaceAll(",", ""), false);
                    amountEdit.setText(lastText);
                    amountEdit.setSelection(lastText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checking the box clears and disables the amount field, so validateAmount accepts an
        // empty amount and the QR amount is used. Unchecking re-enables the field but does not
        // bring back the earlier value.
        sendEmptyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    amountEdit.setText("");
                }

                amountEdit.setEnabled(isChecked ? false : true);
            }
        });

        // The two requests run independently. Validation uses both the selected account and the
        // limits, so a send made before both responses arrive checks against missing data.
        loadBankAccounts();
        loadProperties();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host activity's event tracking each time it starts.
        getSendActivity().fragmentEventTracking(getSendActivity(), this);
    }

    /**
     * Checks the encrypted PIN and biometric session for the member. When the check succeeds and
     * the selected account is still "hancash", it sends the prepared wallet transfer.
     */
    void confirmRemittancePassword(String encPin, String bioSessionId) {
        Req_remipassword_confirm request = new Req_remipassword_confirm();
        request.setRemittancePassword(encPin);
        request.setBioSessionId(bioSessionId);
        request.setMemberSeq(getSendActivity().getApp().mBaseUser.getMember_seq());

        Call<Res> call = RestClient.getService15(getContext(), getSendActivity().getApp()).remipasswordConfirm(request);
        Server.send(getSendActivity(), call, new CallbackListener<Res>() {

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
                    requestWalletToss();
                }
            }
        });
    }

    /**
     * Opens the chooser only when the account list has entries, and tells it whether a main
     * account exists. A picked account goes through showSelectedAccount, which rejects proceeding
     * accounts. Without a list, a toast is shown.
     */
    public void showAccountList() {
        if (bankAccountList != null && bankAccountList.getAccountBankList() != null && bankAccountList.getAccountBankList().size() > 0) {
            boolean autoMain = mainAccount != null;
            accountDialog = new AccountDialog(getActivity(), bankAccountList, autoMain, new AccountListener() {
                @Override
                public void onItemClick(Intent data) {
                    accountDialog.dismiss();
                    BankAccount account = (BankAccount) data.getSerializableExtra("account");
                    showSelectedAccount(account);
                }

                @Override
                public void onChangeAutoMain(boolean isMain) {

                }
            });

            accountDialog.show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kept as a field so the chooser's own listener can dismiss it.
     */
    AccountDialog accountDialog;

    /**
     * Completes walletTossRequest with the member and with the sender currency, card number and
     * partner code from walletBalance. The deduct-from-main flag is set only when a main account
     * exists and follows the auto-main preference (true by default), the same rule validateAmount
     * used.
     */
    void requestWalletToss() {
        walletTossRequest.setMemberSeq(getApps().mBaseUser.getMember_seq());
        walletTossRequest.setFromCurrency(walletBalance.getCurrency());
        walletTossRequest.setFromCardNumber(walletBalance.getCardNumber());
        walletTossRequest.setFromWalletPartnerCode(walletBalance.getWalletPartnerCode());

        if (mainAccount != null) {
            boolean autoMain = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);
            walletTossRequest.setDeductsFromMainAccountIfNeeded(autoMain);
        }

        Call<Res_wallet_toss> call = RestClient.getService15(getContext(), getApps()).walletToss(walletTossRequest);
        Server.sendNoPopup(getSendActivity(), call, new CallbackListener<Res_wallet_toss>() {

            @Override
            public void onFailure(Call<Res_wallet_toss> call, Response<Res_wallet_toss> response) {
                // Error handling is the same as in requestRemittance: the fail screen always gets
                // a Res, built from the error body or, if that parsing fails, from code -1 and the
                // generic message.
                if (response.body() == null) {
                    try {
                        String apiResponse = HUtils.stringInJson(response.errorBody().string());
                        JSONObject jsonObject = new JSONObject(HUtils.jsonInString(apiResponse));
                        String resultCode = (String) jsonObject.get("resultCode");
                        String resultMessage = (String) jsonObject.get("resultMessage");

                        Res failResponse = new Res();
                        failResponse.setResultCode(resultCode);
                        failResponse.setResultMessage(resultMessage);
                        getSendActivity().attachFailFragment(failResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Res failResponse = new Res();
                        failResponse.setResultCode("-1");
                        failResponse.setResultMessage(getString(R.string.er_50012));
                        getSendActivity().attachFailFragment(failResponse);
                    }

                } else {
                    getSendActivity().attachFailFragment(response.body());
                }
            }

            @Override
            public void onResponse(Call<Res_wallet_toss> call, Response<Res_wallet_toss> response) {
                // The host swaps in its success screen with the wallet transfer response.
                getSendActivity().attachSuccessFragment(response.body());
            }
        });
    }
}
