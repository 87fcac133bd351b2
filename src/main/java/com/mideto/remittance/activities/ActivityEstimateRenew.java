/*
 * Lets the user price a remittance from KRW into a chosen destination currency, typing either the
 * amount to send or the amount to be received. On start it loads the coverage list of countries
 * and currencies, restores the last selection from preferences, and writes the selection back on
 * every change. Each edit in an amount field schedules a delayed estimate on delayHandler;
 * estimateStart then calls requestEstimate with the text of the field that isSendMode points to.
 * The cost response is checked against the min/max limits before the rate line and both amount
 * fields are filled in. Leaving the screen, by back or by the start button, cancels any pending
 * estimate and returns to MainActivity.
 */
package com.mideto.remittance.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mideto.remittance.R;
import com.mideto.remittance.adapter.CustomListViewAdapter_country_currency;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_RemittanceCost;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityEstimateRenew extends BaseActivity implements View.OnClickListener {
    /**
     * Country and currency list from the server; stays null until requestCoverage answers, and
     * showCountryDialog does nothing while it is null.
     */
    private Res_RemittanceCoverage coverage;

    private TextView sendCommentText;

    private LinearLayout sendCountryLayout;
    private LinearLayout receiveCountryLayout;

    private TextView sendCountryText;
    private TextView receiveCountryText;

    private TextView rateText;
    private TextView sendLimitText;
    private TextView receiveLimitText;

    private ImageView sendFlagImage;
    private ImageView receiveFlagImage;
    private ImageView refreshImage;

    private EditText sendAmountEdit;
    private EditText receiveAmountEdit;

    private Button startButton;
    private Dialog countryDialog;

    private String sendAmount;
    private String receiveAmount;
    /**
     * Taps on the refresh icon since the last coverage reload; onClick resets it to 0 on the fifth
     * tap.
     */
    private int refreshClickCount = 0;

    // true:송금 false:수취
    private boolean isSendMode = true;

    /**
     * Holds the pending debounced estimate; scheduleEstimate replaces it, and onDestroy,
     * onBackPressed, the start button and each estimate response clear it.
     */
    Handler delayHandler;

    /**
     * Quiet period after the last keystroke before an estimate request goes out.
     */
    int estimateDelayMillis = 1500;

    /**
     * Current destination, restored from the "save_country" and "save_currency" preferences or
     * taken from the first coverage entry; estimateStart sends nothing while either is null.
     */
    private Res_RemittanceCoverage.RemittanceCountryField selectedCountry = null;
    private Res_RemittanceCoverage.RemittanceCurrencyField selectedCurrency = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);
        initView();
        HLog.i("yck", "savedTimeData : " + HUtils.getStringPreferences(this, "time"));
        HLog.i("yck", "curentyTimeData : " + HUtils.getDateToday());

        requestCoverage();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        if (delayHandler != null)
            delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (delayHandler != null)
            delayHandler.removeMessages(0);

        Intent intent = new Intent(ActivityEstimateRenew.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendAmountEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(receiveAmountEdit.getWindowToken(), 0);
    }

    /**
     * Empties both amount fields after an estimate fails or is rejected; the response argument is
     * not read.
     */
    private void clearAmounts(Response<Res_RemittanceCost> response) {
        sendAmountEdit.setText("");
        receiveAmountEdit.setText("");
    }

    /**
     * Returns true only when the entered amount is within the server's limits, and shows the limit
     * message under the field being edited otherwise. Send mode compares the KRW deposit amount
     * with getMin/MaxAmountLimit; receive mode compares getToAmount with getTermMin/MaxAmount and
     * labels the limit in the target currency. Example: min 10000, deposit 5000 shows the minimum
     * message with 10000 KRW and returns false.
     */
    private boolean checkAmountLimit(Res_RemittanceCost res) {
        if (isSendMode) {
            int minAmountLimit = res.getMinAmountLimit();
            int maxAmountLimit = res.getMaxAmountLimit();

            // Both limit labels are hidden first, so a message from an earlier check disappears
            // once the amount is valid again.
            sendLimitText.setVisibility(View.INVISIBLE);
            receiveLimitText.setVisibility(View.INVISIBLE);
            logEvent2("RemittanceCostFragment", "#####setMinMax(KRW) " + minAmountLimit + " : " + maxAmountLimit + " : " + res.getDepositAmount());

            if (minAmountLimit > res.getDepositAmount()) {
                sendLimitText.setVisibility(View.VISIBLE);
                sendLimitText.setText(getString(R.string.str_tv_send_content4) + " " + HUtils.NumberSetting(minAmountLimit, false) + " " + "KRW");
                return false;
            } else if (maxAmountLimit < res.getDepositAmount()) {
                sendLimitText.setVisibility(View.VISIBLE);
                sendLimitText.setText(getString(R.string.str_tv_send_content4_2) + " " + HUtils.NumberSetting(maxAmountLimit, false) + " " + "KRW");
                return false;
            }
            // Deposit minus the fee, multiplied by the exchange rate, is written into
            // receiveLimitText, which stays invisible on this path.
            int receiveAmount = res.getDepositAmount() - res.getTransferFee();

            receiveLimitText.setText("" + (receiveAmount * Double.valueOf(res.getExchangeRate())));
            return true;
        } else {
            int minAmountLimit = res.getTermMinAmount();
            int maxAmountLimit = res.getTermMaxAmount();
            int receiveAmount = res.getToAmount();

            logEvent2("RemittanceCostFragment", "#####setMinMax " + minAmountLimit + " : " + maxAmountLimit + " : " + res.getToAmount());
            sendLimitText.setVisibility(View.INVISIBLE);
            receiveLimitText.setVisibility(View.INVISIBLE);
            if (minAmountLimit > receiveAmount) {
                receiveLimitText.setVisibility(View.VISIBLE);
                receiveLimitText.setText(getString(R.string.str_tv_send_content4) + " " + HUtils.NumberSetting(minAmountLimit, false) + " " + selectedCurrency.getCurrency());
                return false;
            } else if (maxAmountLimit < receiveAmount) {
                receiveLimitText.setVisibility(View.VISIBLE);
                receiveLimitText.setText(getString(R.string.str_tv_send_content4_2) + " " + HUtils.NumberSetting(maxAmountLimit, false) + " " + selectedCurrency.getCurrency());
                return false;
            }
            return true;
        }
    }

    /**
     * Loads the coverage list; on success chooses the selected country and currency, then
     * applySelectedCountry shows them and saves them again.
     */
    private void requestCoverage() {
        Call<Res_RemittanceCoverage> call = RestClient.getService15(this, getApp()).onRemittanceCoverage2();
        HLog.w("KNE", "onRemittanceCoverage req : " + call.request().url().toString());

        Server.send(this, call, new CallbackListener<Res_RemittanceCoverage>() {
            @Override
            public void onResponse(Call<Res_RemittanceCoverage> call, Response<Res_RemittanceCoverage> response) {
                HLog.d("KNE", "response.body() : " + String.valueOf(response.body()));

                coverage = response.body();

                Gson gson = new Gson();

                // A saved selection, stored as JSON by applySelectedCountry or the country dialog,
                // wins over the server's first entry. Without one, the first country and its first
                // currency are used, so get(0) expects both lists to be non-empty.
                if (!HUtils.isEmptyString(HUtils.getStringPreferences(ActivityEstimateRenew.this, "save_country"))) {
                    JsonElement json = parseJson(HUtils.getStringPreferences(ActivityEstimateRenew.this, "save_country"));
                    selectedCountry = gson.fromJson(json, Res_RemittanceCoverage.RemittanceCountryField.class);
                } else
                    selectedCountry = coverage.getCountryList().get(0);

                if (!HUtils.isEmptyString(HUtils.getStringPreferences(ActivityEstimateRenew.this, "save_currency"))) {
                    JsonElement json = parseJson(HUtils.getStringPreferences(ActivityEstimateRenew.this, "save_currency"));
                    selectedCurrency = gson.fromJson(json, Res_RemittanceCoverage.RemittanceCurrencyField.class);
                } else
                    selectedCurrency = selectedCountry.getCurrencyList().get(0);

                applySelectedCountry();
            }

            @Override
            public void onFailure(Call<Res_RemittanceCoverage> call, Response<Res_RemittanceCoverage> response) {

            }
        });
    }

    /**
     * Sends one cost request for the typed amount and, on a valid answer, fills in the rate line
     * and both fields from the server's figures. The loading animation starts here.
     */
    private void requestEstimate(String amountStr) {
        HUtils.ShowLoadingAnimation(this);
        logEvent2("yck_remi", "onReqEstimate()");
        // Grouping commas are removed because the fields show formatted numbers; the rest has to
        // parse as an int.
        if (!HUtils.isEmptyString(amountStr))
            amountStr = amountStr.replace(",", "");

        Req_RemittanceCost request = new Req_RemittanceCost();
        request.setMemberSeq("1");
        request.setFromCurrencyCode("KRW");
        request.setToCountryCode(selectedCountry.getCountry());
        request.setToCurrencyCode(selectedCurrency.getCurrency());
        request.setInputAmount(Integer.parseInt(amountStr));

        // The input currency tells the server which side the amount is on: KRW means the amount is
        // what is sent, the target currency means it is what is received.
        if (isSendMode)
            request.setInputCurrencyCode("KRW");
        else
            request.setInputCurrencyCode(request.getToCurrencyCode());

        Call<Res_RemittanceCost> call = RestClient.getService15(this, getApp()).onRemittanceCost(request);

        Server.send(this, call, new CallbackListener<Res_RemittanceCost>() {
            @Override
            public void onFailure(Call<Res_RemittanceCost> call, Response<Res_RemittanceCost> response) {
                sendAmountEdit.setText("");
                receiveAmountEdit.setText("");
            }

            @Override
            public void onResponse(Call<Res_RemittanceCost> call, Response<Res_RemittanceCost> response) {
                if (response.isSuccessful()) {
                    Res_RemittanceCost res = response.body();

                    if (res != null) {
                        if (checkAmountLimit(res)) {
                            rateText.setVisibility(View.VISIBLE);
                            rateText.setText("");
                            BigDecimal ebiRate = new BigDecimal(1);
                            // JPY and VND are quoted per 100 units. Example: a reverse rate of
                            // 9.1234 for JPY becomes 912.34 at two decimals, half-up, and reads
                            // "912.34 KRW = 100 JPY".
                            if ("JPY".equals(request.getToCurrencyCode()) || "VND".equals(request.getToCurrencyCode())) {
                                ebiRate = new BigDecimal(100);
                            }
                            BigDecimal rate = new BigDecimal(res.getReverseExchangeRate()).multiply(ebiRate).setScale(2, BigDecimal.ROUND_HALF_UP);

                            rateText.setText(rate.toPlainString() + " " + request.getFromCurrencyCode() + " = " + ebiRate + " " + request.getToCurrencyCode());
                            // Writing into both fields fires their TextWatchers, which schedule
                            // another estimate.
                            sendAmountEdit.setText(HUtils.NumberSetting(res.getDepositAmount(), false));
                            receiveAmountEdit.setText(HUtils.NumberSetting(res.getToAmount(), false));
                        } else {
                            clearAmounts(response);
                        }
                    }
                } else {
                    clearAmounts(response);
                }
                logEvent2("yck_remi", "onReqEstimate()");

                // Cancels the estimate just scheduled by the setText calls above, so that a
                // response does not trigger a new request for its own numbers.
                if (delayHandler != null)
                    delayHandler.removeMessages(0);
            }
        });
    }

    /**
     * Shows the flag and currency code of the current selection and saves both as JSON, so the
     * next launch restores them.
     */
    private void applySelectedCountry() {
        int resId = HUtils.getFlag(ActivityEstimateRenew.this, selectedCountry.getCountry().toLowerCase());
        receiveFlagImage.setBackgroundResource(resId);
        receiveCountryText.setText(selectedCurrency.getCurrency());
        HUtils.setStringPreferences(this, "save_country", toJson2(selectedCountry));
        HUtils.setStringPreferences(this, "save_currency", toJson2(selectedCurrency));
    }

    /**
     * Debounces typing. removeMessages(0) also removes the Runnable posted earlier, because posted
     * callbacks carry what 0. A fresh handler then runs estimateStart after estimateDelayMillis,
     * so only the last change within 1.5 s produces a request.
     */
    private void scheduleEstimate() {
        if (delayHandler != null) {
            delayHandler.removeMessages(0);
        }
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                estimateStart();
            }
        }, estimateDelayMillis);
    }

    private void setupListeners() {
        sendAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The mode follows the field whose focus changes. It is set on loss of focus as
                // well as on gain, so the latest focus event decides which field estimateStart
                // reads.
                isSendMode = true;

                if (!HUtils.isEmptyString(sendAmountEdit.getText().toString())) {
                    sendAmount = sendAmountEdit.getText().toString().replace(",", "");
                    // When the field gains focus it holds the raw digits with the caret at the
                    // end; when it loses focus NumberSetting formats them again. Both setText
                    // calls also fire the TextWatcher.
                    if (b) {
                        sendAmountEdit.setText(sendAmount);
                        sendAmountEdit.setSelection(sendAmount.length());
                    } else
                        sendAmountEdit.setText(HUtils.NumberSetting(sendAmount, false));
                }
            }
        });

        sendAmountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logEvent2("yck_remi", "send onText strtext : " + s);

                // An empty field only shows the "0" hint and schedules nothing.
                if (HUtils.isEmptyString(String.valueOf(s))) {
                    sendAmountEdit.setHint("0");
                } else {
                    sendAmount = String.valueOf(s);
                    scheduleEstimate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        receiveAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same handling as the send field, but it puts the screen into receive mode.
                isSendMode = false;

                if (!HUtils.isEmptyString(receiveAmountEdit.getText().toString())) {
                    receiveAmount = receiveAmountEdit.getText().toString().replace(",", "");
                    if (b) {
                        receiveAmountEdit.setText(receiveAmount);
                        receiveAmountEdit.setSelection(receiveAmount.length());
                    } else
                        receiveAmountEdit.setText(HUtils.NumberSetting(receiveAmount, false));
                }
            }
        });

        receiveAmountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logEvent2("yck_remi", "receive onText");
                if (HUtils.isEmptyString(String.valueOf(s))) {
                    receiveAmountEdit.setHint("0");
                } else {
                    receiveAmount = String.valueOf(s);
                    scheduleEstimate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showCountryDialog() {
        if (coverage != null) {
            // After a pick, the chosen country and currency indices are resolved against coverage,
            // saved, shown, and an estimate is run at once without the debounce delay.
            countryDialog = PopupDialog.show_info_country_currency(this, true, coverage, false, new IDialogOnItemClickListener() {
                @Override
                public void onItemClick(Intent intent) {

                    HLog.d("yck", "show_info_country");
                    CustomListViewAdapter_country_currency.CountryCurrency mToCountyCurrency = (CustomListViewAdapter_country_currency.CountryCurrency) intent.getSerializableExtra("toCountyCurrency");
                    logEvent2("KNE", "showToCountryList : mToCountyCurrency different");
                    selectedCountry = coverage.getCountryList().get(mToCountyCurrency.getCountryIndex());
                    selectedCurrency = selectedCountry.getCurrencyList().get(mToCountyCurrency.getCurrencyIndex());

                    HUtils.setStringPreferences(ActivityEstimateRenew.this, "save_country", toJson2(selectedCountry));
                    HUtils.setStringPreferences(ActivityEstimateRenew.this, "save_currency", toJson2(selectedCurrency));

                    receiveCountryText.setText(selectedCurrency.getCurrency());

                    receiveFlagImage.setBackgroundResource(HUtils.getFlag(ActivityEstimateRenew.this, selectedCountry.getCountry().toLowerCase()));

                    estimateStart();

                    countryDialog.dismiss();
                    hideKeyboard();
                }
            });
        }
    }

    /**
     * Starts an estimate for the field of the current mode when that field has text and a
     * destination is chosen. In every other case it only hides the loading animation.
     */
    public void estimateStart() {
        logEvent2("yck_remi", "estimateStart sendWay : " + isSendMode);
        if (isSendMode) {
            if (!HUtils.isEmptyString(sendAmountEdit.getText().toString())) {
                if (selectedCountry == null || selectedCurrency == null)
                    return;
                requestEstimate(sendAmountEdit.getText().toString());
                return;
            }
        } else {
            if (!HUtils.isEmptyString(receiveAmountEdit.getText().toString())) {
                if (selectedCountry == null || selectedCurrency == null)
                    return;
                requestEstimate(receiveAmountEdit.getText().toString());
                return;
            }
        }
        HUtils.HideLoadingAnimation();
    }

    public void initView() {
        startButton = findViewById(R.id.btn_get_start);
        startButton.setOnClickListener(this);

        rateText = findViewById(R.id.tv_rate);
        rateText.setVisibility(View.GONE);

        sendAmountEdit = findViewById(R.id.et_info_send);
        receiveAmountEdit = findViewById(R.id.et_info_receive);
        sendAmountEdit.requestFocus();
        sendAmountEdit.setHint("0");
        receiveAmountEdit.setHint("0");
        // Setting the next-focus target to the field itself keeps focus in that field when the
        // keyboard's next action is used.
        sendAmountEdit.setNextFocusDownId(sendAmountEdit.getId());
        receiveAmountEdit.setNextFocusDownId(receiveAmountEdit.getId());

        sendCountryLayout = findViewById(R.id.ll_send_country);
        sendCountryLayout.setOnClickListener(this);

        sendFlagImage = findViewById(R.id.iv_send_country);
        sendCountryText = findViewById(R.id.tv_send_country);

        receiveCountryLayout = findViewById(R.id.ll_receive_country);
        receiveCountryLayout.setOnClickListener(this);

        receiveFlagImage = findViewById(R.id.iv_receive_country);
        receiveCountryText = findViewById(R.id.tv_receive_country);

        sendCommentText = findViewById(R.id.tv_send_comment);
        sendLimitText = findViewById(R.id.tv_send_limit);
        receiveLimitText = findViewById(R.id.tv_receive_limit);

        refreshImage = findViewById(R.id.iv_refresh_data);
        refreshImage.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_start:
                if (delayHandler != null)
                    delayHandler.removeMessages(0);

                Intent intent = new Intent(ActivityEstimateRenew.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

                break;
            case R.id.ll_receive_country:
                showCountryDialog();
                break;
            case R.id.iv_refresh_data:
                refreshClickCount++;
                // The coverage list is reloaded only on every fifth tap; the counter then starts
                // over.
                if (refreshClickCount == 5) {
                    requestCoverage();
                    refreshClickCount = 0;
                }
                break;
        }
    }
}
