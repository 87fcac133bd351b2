/*
 * Takes a ZeroPay QR payment after PIN confirmation. onCreateView loads the wallet limit and the
 * member's main account, and the main-account response launches EnterPinActivity. A confirmed PIN
 * is checked with the server, whose success starts the QR scanner, and the scan result is looked
 * up with loadQrInfo. A dynamic QR then opens a dialog that pays the server-set amount through
 * payDynamic, while a static QR waits for the user to enter an amount and press send, which runs
 * validateAmount and then payStatic. Both payment paths open ZeroPayResultActivity and finish the
 * host, and a cancelled PIN or scan also finishes it.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.ZeroPayActivity;
import com.mideto.remittance.activities.ZeroPayAmountActivity;
import com.mideto.remittance.activities.ZeroPayResultActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_mpm_payment;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_main_account;
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.utils.DynamicMPMDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ZeroPayAmountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Casts on every call, so the host must be a ZeroPayAmountActivity.
     */
    private ZeroPayAmountActivity getHostActivity() {
        return ((ZeroPayAmountActivity) getActivity());
    }

    /**
     * First step of the flow: any successful response, with or without an account, moves on to PIN
     * entry, while a failure closes the host so no payment can start without this lookup.
     */
    private void loadMainAccount() {

        HLog.w("KNE", "onReqAccountList");

        Call call = RestClient.getService15(getContext(), getHostActivity().getApp()).mainAccount(getHostActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getHostActivity(), call, new CallbackListener<Res_main_account>() {
            @Override
            public void onFailure(Call<Res_main_account> call, Response<Res_main_account> response) {

                getHostActivity().finish();
            }

            @Override
            public void onResponse(Call<Res_main_account> call, Response<Res_main_account> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                Res_main_account main = response.body();
                // A null account leaves mainAccount null. That turns off auto-charge in
                // validation, sends "hasMainAccount" as "false" to the scanner and omits the
                // deduction flag from payments.
                if (main.getAccount() != null) {
                    mainAccount = main.getAccount();
                }

                launchEnterPinActivity();
            }
        });

    }

    public static ZeroPayAmountFragment newInstance(Bundle params) {
        ZeroPayAmountFragment f = new ZeroPayAmountFragment();
        f.setArguments(params);
        return f;
    }

    /**
     * Null when the member has no main account, or before loadMainAccount answers.
     */
    BankAccount mainAccount;
    /**
     * Balance source for validateAmount, read from the "Wallet" argument and forwarded to the
     * scanner.
     */
    Res_wallet_balance wallet;

    TextView validateText;
    EditText amountInput;

    TextView addButton1;
    TextView addButton2;
    TextView addButton3;
    TextView addButton4;

    Button sendButton;

    /**
     * Stays 0 until loadMaxBalance succeeds, so until then every positive amount fails validation
     * with payment3.
     */
    int maxBalance = 0;

    String qrContent;
    /**
     * Null until a QR lookup succeeds, and while it is null validateAmount refuses without showing
     * any message.
     */
    Res_mpm_payment mpmPayment;

    /**
     * Strips commas, adds the preset and writes back plain digits, which the text watcher then
     * reformats. For example, "12,000" plus 10,000 writes "22000". Empty input counts as 0, and
     * text beyond int range makes parseInt throw on the next press.
     */
    void addAmount(int v) {
        int value = 0;
        if (!HUtils.isEmptyString(amountInput.getText().toString()))
            value = Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));

        value += v;
        amountInput.setText("" + value);
    }

    /**
     * Checks run in order. A QR must be loaded, and the amount must be non-empty, positive and at
     * most maxBalance. It must also be covered by the wallet alone, or, with auto-charge on and a
     * main account present, by the wallet plus a rounded-up top-up from the main account. Each
     * failure shows its message and returns false; success hides the message.
     */
    boolean validateAmount() {
        if (mpmPayment == null)
            return false;
        // The auto-charge preference counts as on when it was never set.
        boolean autoCharge = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);

        String textAmount = amountInput.getText().toString().replaceAll(",", "");
        if (HUtils.isEmptyString(textAmount)) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate5);
            return false;
        }

        final int amount = Integer.parseInt(textAmount);
        if (amount <= 0) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.wallet_validate5);
            return false;
        }

        if (amount > maxBalance) {
            validateText.setVisibility(View.VISIBLE);
            validateText.setText(R.string.payment3);
            return false;
        }
        // With auto-charge off or no main account, the wallet balance alone must cover the amount.
        if (!autoCharge || mainAccount == null) {
            if (wallet.getBalance() < amount) {
                validateText.setVisibility(View.VISIBLE);
                validateText.setText(R.string.payment5);
                return false;
            }
        } else {
            if (wallet.getBalance() < amount) {
                // Throws NumberFormatException if the main-account balance text is not a plain
                // integer.
                int id_mainAccount = Integer.parseInt(mainAccount.getBalanceAmt());
                // the shortfall is charged from the main account in units of 10,000
                double doubleCeil = (double) (amount - wallet.getBalance()) / 10000;
                // Example: an amount of 25,000 with a wallet of 3,000 gives 22,000 / 10,000 = 2.2,
                // rounded up to 3. The main account then needs at least 30,000, so a balance of
                // 29,999 fails with payment5.
                int a = (int) Math.ceil(doubleCeil);
                HLog.d("KNE", "a = " + a);

                if (id_mainAccount < a * 10000) {
                    validateText.setVisibility(View.VISIBLE);
                    validateText.setText(R.string.payment5);
                    return false;
                }
            }
        }

        validateText.setVisibility(View.INVISIBLE);
        return true;
    }


    /**
     * Sends the scanned text with the member number. On failure the server's resultMessage is
     * shown as a toast, taken from the error body when there is no parsed body, and the scanner
     * restarts either way so the user can try another code. On success the result is stored in
     * mpmPayment for every QR type, but only "DYNAMIC_MPM_QR" opens the confirmation dialog; any
     * other type leaves this screen for manual amount entry.
     */
    void loadQrInfo() {
        Call call = RestClient.getService15(getContext(), getApps()).mpmQRcode(qrContent, "" + getApps().mBaseUser.getMember_seq());
        Server.sendNoPopup(getHostActivity(), call, new CallbackListener<Res_mpm_payment>() {
            @Override
            public void onFailure(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                if (response.body() == null) {
                    try {
                        // The error body is read once and passed through the two HUtils helpers
                        // before JSON parsing; if any step throws, the exception is only printed
                        // and no toast appears.
                        String body = response.errorBody().string();
                        String jsonString = HUtils.stringInJson(body);
                        String result = HUtils.jsonInString(jsonString);
                        JSONObject jsonObject = new JSONObject(result);
                        String catchResultCode = (String) jsonObject.get("resultCode");
                        String catchResultMessage = (String) jsonObject.get("resultMessage");
                        Toast.makeText(getContext(), catchResultMessage, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), response.body().getResultMessage(), Toast.LENGTH_SHORT).show();
                }

                startQrScan();

            }

            @Override
            public void onResponse(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                mpmPayment = response.body();
                if ("DYNAMIC_MPM_QR".equals(mpmPayment.getQrType())) {
                    showDynamicMPMDialog(getContext(), mpmPayment);

                }
            }
        });
    }

    /**
     * Server check of the encrypted PIN and biometric session id returned by EnterPinActivity.
     * Only success opens the scanner, and the failure callback does nothing here.
     */
    void confirmRemittancePassword(String pin, String bioSessionId) {
        Req_remipassword_confirm confirm = new Req_remipassword_confirm();
        confirm.setRemittancePassword(pin);
        confirm.setBioSessionId(bioSessionId);
        confirm.setMemberSeq(getHostActivity().getApp().mBaseUser.getMember_seq());

        Call call = RestClient.getService15(getContext(), getHostActivity().getApp()).remipasswordConfirm(confirm);
        Server.sendColosePopup(getHostActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {

                startQrScan();
            }
        });
    }

    /**
     * The scanner is launched from this fragment, so its result returns to this fragment's
     * onActivityResult and reaches the IntentIntegrator branch there. The integrator is kept on
     * the shared app object. The wallet and a "true"/"false" string for the main account are
     * passed as extras to ZeroPayActivity, which serves as the capture screen.
     */
    void startQrScan() {
        getApps().intentIntegrator = IntentIntegrator.forSupportFragment(this);
        getApps().intentIntegrator.setOrientationLocked(true);
        getApps().intentIntegrator.setCaptureActivity(ZeroPayActivity.class);
        getApps().intentIntegrator.addExtra("Wallet", wallet);

        if (mainAccount == null) {
            getApps().intentIntegrator.addExtra("hasMainAccount", "false");
        } else {
            getApps().intentIntegrator.addExtra("hasMainAccount", "true");
        }

        getApps().intentIntegrator.initiateScan();
    }


    /**
     * Pays a static QR with the typed amount (commas stripped) and the store id and name from the
     * lookup. The deduction flag is set only when a main account exists, from the same preference
     * validateAmount reads. On failure without a parsed body, the error body's code and message
     * are copied into a new Res_mpm_payment for the result screen. If that parsing throws, only an
     * er_50012 toast appears and this screen stays open.
     */
    void payStatic() {
        Req_mpm_payment req = new Req_mpm_payment();
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req.setQrCode(mpmPayment.getQrCode());
        req.setTrxAmount(amountInput.getText().toString().replaceAll(",", ""));
        req.setMemberStoreId(mpmPayment.getMemberStoreId());
        req.setName(mpmPayment.getName());

        if (mainAccount != null) req.setDeductsFromMainAccountIfNeeded(HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true));
        Call call = RestClient.getService15(getContext(), getApps()).staticMpmPayment(req);
        Server.sendNoPopup(getHostActivity(), call, new CallbackListener<Res_mpm_payment>() {
            @Override
            public void onFailure(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                if (response.body() == null) {
                    try {
                        String body = response.errorBody().string();
                        String jsonString = HUtils.stringInJson(body);
                        String result = HUtils.jsonInString(jsonString);
                        JSONObject jsonObject = new JSONObject(result);
                        String catchResultCode = (String) jsonObject.get("resultCode");
                        String catchResultMessage = (String) jsonObject.get("resultMessage");
                        Res_mpm_payment res = new Res_mpm_payment();
                        res.setResultCode(catchResultCode);
                        res.setResultMessage(catchResultMessage);
                        Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                        intent.putExtra("Res_mpm_payment", res);
                        startActivity(intent);
                        getHostActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.er_50012, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                    intent.putExtra("Res_mpm_payment", response.body());
                    startActivity(intent);
                    getHostActivity().finish();
                }

            }

            @Override
            public void onResponse(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                intent.putExtra("Res_mpm_payment", response.body());
                startActivity(intent);
                getHostActivity().finish();
            }
        });
    }

    /**
     * Unlike payStatic, the amount comes from the QR lookup, not from the input field. Success
     * and failure both open ZeroPayResultActivity.
     */
    void payDynamic() {
        Req_mpm_payment req = new Req_mpm_payment();
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req.setQrCode(mpmPayment.getQrCode());
        req.setTrxAmount(mpmPayment.getTrxAmount());
        if (mainAccount != null) req.setDeductsFromMainAccountIfNeeded(HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true));
        Call call = RestClient.getService15(getContext(), getApps()).dynamicMpmPayment(req);
        Server.sendNoPopup(getHostActivity(), call, new CallbackListener<Res_mpm_payment>() {
            @Override
            public void onFailure(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                if (response.body() == null) {
                    try {
                        String body = response.errorBody().string();
                        String jsonString = HUtils.stringInJson(body);
                        String result = HUtils.jsonInString(jsonString);
                        JSONObject jsonObject = new JSONObject(result);
                        String catchResultCode = (String) jsonObject.get("resultCode");
                        String catchResultMessage = (String) jsonObject.get("resultMessage");
                        Res_mpm_payment res = new Res_mpm_payment();
                        res.setResultCode(catchResultCode);
                        res.setResultMessage(catchResultMessage);
                        Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                        intent.putExtra("Res_mpm_payment", res);
                        startActivity(intent);
                        getHostActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.er_50012, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                    intent.putExtra("Res_mpm_payment", response.body());
                    startActivity(intent);
                    getHostActivity().finish();
                }
            }

            @Override
            public void onResponse(Call<Res_mpm_payment> call, Response<Res_mpm_payment> response) {
                Intent intent = new Intent(getContext(), ZeroPayResultActivity.class);
                intent.putExtra("Res_mpm_payment", response.body());
                startActivity(intent);
                getHostActivity().finish();
            }
        });
    }

    /**
     * Request code 9000 is the one onActivityResult matches for the PIN result.
     */
    public void launchEnterPinActivity() {
        Intent intent = new Intent(getContext(), EnterPinActivity.class);
        startActivityForResult(intent, 9000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful PIN result carries "EncryptedPin" and "BioSession" extras for the server
        // check.
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            String pin = data.getStringExtra("EncryptedPin");
            String bioSessionId = data.getStringExtra("BioSession");
            confirmRemittancePassword(pin, bioSessionId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            getHostActivity().finish();
        } else {
            // parseActivityResult returns null for request codes other than the integrator's, so
            // unrelated results are dropped. Null scan contents become an empty string before the
            // lookup.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                qrContent = (result.getContents() == null) ? "" : result.getContents();
                loadQrInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The preset buttons add 10,000, 50,000, 100,000 and 500,000 to the amount. Send runs
        // payStatic only after validateAmount passes.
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
            case R.id.btn_send:
                if (!validateAmount())
                    break;
                payStatic();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_zero_pay_amount, container, false);
        // The "Wallet" argument must be present: its balance is needed by validateAmount, and it
        // is forwarded to the scanner.
        wallet = (Res_wallet_balance) getArguments().getSerializable("Wallet");

        validateText = (TextView) view.findViewById(R.id.wallet_validate);

        sendButton = view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        amountInput = view.findViewById(R.id.et_amount);
        amountInput = (EditText) view.findViewById(R.id.et_amount);


        addButton1 = (TextView) view.findViewById(R.id.add1);
        addButton2 = (TextView) view.findViewById(R.id.add2);
        addButton3 = (TextView) view.findViewById(R.id.add3);
        addButton4 = (TextView) view.findViewById(R.id.add4);

        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);

        // Strips commas and reformats the text through HUtils.NumberSetting on every change.
        // setText re-enters onTextChanged, and that second pass sees text equal to lastText and
        // stops, which prevents endless recursion. The cursor is then moved to the end. Empty text
        // returns early without resetting lastText.
        amountInput.addTextChangedListener(new TextWatcher() {
            String lastText = "";

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (HUtils.isEmptyString(s.toString()) || s.toString().equals(lastText)) return;

                String cleanString = s.toString().replaceAll(",", "");
                cleanString = HUtils.NumberSetting(cleanString, false);

                lastText = cleanString;

                amountInput.setText(cleanString);
                amountInput.setSelection(lastText.length());
            }
        });
        // Both requests start together and can answer in either order; the PIN and scan chain
        // begins from loadMainAccount's response.
        loadMaxBalance();
        loadMainAccount();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's event tracking on every start.
        getHostActivity().fragmentEventTracking(getHostActivity(), this);

    }

    /**
     * Only the "max_wallet_balance_amt" entry sets maxBalance; without it, or on failure, the
     * limit stays 0. A value that is not a plain int makes parseInt throw.
     */
    void loadMaxBalance() {
        Call call = RestClient.getService15(getContext(), getHostActivity().getApp()).getProperties(new Req_properties("max_wallet_balance_amt"));
        Server.send(getHostActivity(), call, new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {

                List<Res_properties.Property> sProperties = response.body().getPropertiesFields();
                for (Res_properties.Property property : sProperties) {
                    if ("max_wallet_balance_amt".equals(property.getKey())) {
                        String s = property.getValue();
                        maxBalance = Integer.parseInt(s);
                    }
                }
            }
        });
    }

    /**
     * At most one dialog is held here, and it is replaced when a new dynamic QR is looked up.
     */
    private DynamicMPMDialog dynamicDialog;

    public void hideDynamicMPMDialog() {
        if (dynamicDialog != null) {
            if (dynamicDialog.isShowing()) dynamicDialog.dismiss();
            dynamicDialog = null;
        }
    }

    /**
     * Dismisses and drops any earlier dialog before showing a new one for the looked-up payment.
     * The first button runs payDynamic, and the second does nothing in this listener.
     */
    public void showDynamicMPMDialog(Context context, Res_mpm_payment mpmPayment) {
        if (dynamicDialog != null) {
            if (dynamicDialog.isShowing()) dynamicDialog.dismiss();
            dynamicDialog = null;
        }
        dynamicDialog = new DynamicMPMDialog(context, mpmPayment, new IDialogOnClickListener() {
            @Override
            public void btn1() {
                payDynamic();
            }

            @Override
            public void btn2() {

            }
        });
        dynamicDialog.show();
    }
}
