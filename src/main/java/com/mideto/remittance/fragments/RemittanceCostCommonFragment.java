/*
 * Runs the remittance quote screen: the user picks a destination country and currency, a
 * remittance option and MTO center, an amount on the KRW or receive side, and a funding account.
 * On each resume a signed-in user's ID status is fetched, and its callback loads coverage whether
 * the call succeeds or fails; the coverage callback restores saved choices and then loads
 * accounts, while guests go straight to coverage. Edits to either amount field are debounced into
 * fetchRemittanceCost, and flags keep the quote's own write-back from counting as typing. The next
 * button runs ordered checks that end in coupons, MTO notices, the recipient-field request and the
 * recipient activity.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.activities.KYCRetryActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.RemittanceCostCommonActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.activities.RemittanceRecipientActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.adapter.RemittanceContryAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.contants.CountryCodes;
import com.mideto.remittance.listener.AccountListener;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.network.model.Req_MtoServiceCenterList;
import com.mideto.remittance.network.model.Req_RecipientField;
import com.mideto.remittance.network.model.Req_RemittanceCost;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_MtoServiceCenterList;
import com.mideto.remittance.network.model.Res_RecipientField;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_coupon_list;
import com.mideto.remittance.network.model.Res_mto_notice;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.utils.AccountDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnCompleteListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.NoticeDialog;
import com.mideto.remittance.utils.PopupDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RemittanceCostCommonFragment extends BaseFragment {

    /**
     * Funding account for the transfer. It is set in chooseDefaultAccount or selectAccount, read
     * by the balance checks behind the next button, and passed to the recipient activity. It stays
     * null until an account is chosen, and while it is null the next button stops with a dialog.
     */
    public BankAccount selectedAccount;
    private TextView requiredTimeView;

    /**
     * Coverage tree from the server: countries, each holding currencies, each holding remittance
     * options. Country and currency choices, the saved-country fallback and the country dialog all
     * read from it, so it must be loaded before any of them run.
     */
    private Res_RemittanceCoverage coverage;
    /**
     * Options of the current currency, replaced each time the currency changes;
     * selectRemittanceOption indexes it with the position returned by the option dialog.
     */
    private List<Res_RemittanceCoverage.RemittanceOptionField> remittanceOptions;
    /**
     * Last account-list body; the next button treats null or empty as having no account and offers
     * ActivityAccount.
     */
    private Res_BankAccountList accountList;
    /**
     * ID status of the signed-in member; it drives the fallback country and every ID gate on the
     * next button.
     */
    private Res_certi_getstatus certiStatus;

    private ImageView receiveFlagView;
    private TextView receiveCountryView;
    private EditText sendAmountField;
    private EditText receiveAmountField;

    private TextView sendCommentView;
    private TextView sendLimitView;
    private TextView receiveLimitView;
    private TextView remittanceOptionView;
    private TextView mtoCenterView;

    private Dialog dialog;
    private Res_RemittanceCoverage.RemittanceCountryField country = null;
    private Res_RemittanceCoverage.RemittanceCurrencyField currency = null;
    /**
     * Option chosen in the option dialog. It is left null both when nothing is chosen and when the
     * chosen option names its own MTO center, so request builders send an option only when it is
     * non-null.
     */
    private Res_RemittanceCoverage.RemittanceOptionField selectedOption = null;
    /**
     * Center that the quote and recipient requests are built for, either picked from the center
     * list or built from an option's own codes. The next button requires it, and getMtoNotice and
     * onRecipientField read its codes.
     */
    private Res_MtoServiceCenterList.MtoServiceCenter selectedCenter = null;

    /**
     * Set just before fetchRemittanceCost writes an amount into the send field. The send watcher
     * consumes the flag and skips its input handling, so the written figure is not taken as typing
     * and no further quote is scheduled. isReceiveAutoFilled does the same for the receive field.
     */
    boolean isSendAutoFilled = false;
    /**
     * True when the last typed amount was in the send (KRW) field, false for the receive field. It
     * picks the input currency of quote and estimate requests, which field is cleared on reset,
     * and which limits checkAmountLimits tests.
     */
    private boolean isSendInput = true;
    /**
     * Mirrors the focus of the send field. A focus gain sets it, the send watcher then swallows
     * the comma-stripping setText that follows and resets it to false, so the next keystroke
     * counts as input. receiveFocused works the same way for the receive field.
     */
    private boolean sendFocused = false;
    boolean isReceiveAutoFilled = false;
    private boolean receiveFocused = false;
    ImageView couponButton;
    TextView couponTooltip;
    TextView balanceView;
    LinearLayout balanceLayout;
    /**
     * Coupon returned by CouponActivity. Its sequence goes into quote and estimate requests, and
     * while it is set getCouponList(true) skips the coupon prompt.
     */
    private Res_coupon_list.Coupon selectedCoupon = null;
    /**
     * Server balance for an AUTO account, loaded by updateAccountBalance. The next button compares
     * it with the quoted deposit only when both it and its amount are non-null.
     */
    Res_transaction_balance transactionBalance;
    AccountDialog accountDialog;
    /**
     * Account flagged as main in the last list; when several are flagged, the last one wins
     * because the loop does not break. hasSufficientBalance uses it for top-up coverage, and it is
     * passed to AccountDialog and the recipient activity.
     */
    BankAccount mainAccount;

    private View dimView;

    private RelativeLayout bankSelectLayout;
    private TextView accountSelectView;
    private LinearLayout bankEmptyLayout;
    private LinearLayout selectedBankLayout;
    private ImageView selectedBankIcon;
    private TextView selectedBankName;
    private TextView selectedAccountNumber;
    private TextView nextButton;
    /**
     * Latest quote body, null until the first quote. It is replaced on every response, even when
     * the amount falls outside the limits. The next button, the balance checks and the recipient
     * intent read it.
     */
    private Res_RemittanceCost remittanceCost = null;
    private LinearLayout costResultLayout;
    /**
     * Last center-list body, stored even when null; showMtoServiceCenter reads its entries.
     */
    private Res_MtoServiceCenterList mtoCenterList = null;
    /**
     * Deposit and receive amounts of the last in-range quote, as written back into the two fields.
     */
    private int depositAmount = 0;
    private int toAmount = 0;
    private TextView exchangeRateView;
    private TextView transferFeeView;
    private LinearLayout receiveCountryLayout;
    /**
     * Debounce pair created at the end of initViews. Every text change cancels the pending
     * costRefreshTask and typed input reposts it 1500 ms later, so only the last edit in a burst
     * produces a quote.
     */
    private Handler debounceHandler;
    private Runnable costRefreshTask;

    /**
     * Amount the user typed: KRW when isSendInput is true, the destination currency otherwise. A
     * value of 0 means no amount, and then resetOrFetchCost clears both fields instead of
     * requesting a quote.
     */
    private int inputAmount = 0;


    /**
     * The cast succeeds only when the host is RemittanceCostCommonActivity. getActivity returns
     * null once the fragment is detached, which fetchRemittanceCost checks for.
     */
    private RemittanceCostCommonActivity getCostActivity() {
        return (RemittanceCostCommonActivity) getActivity();
    }

    /**
     * First link of the signed-in load chain; callbackListener2 continues to coverage whatever the
     * outcome.
     */
    private void fetchCertiStatus() {
        Call<Res_certi_getstatus> call = RestClient.getService15(getContext(), getCostActivity().getApp())
                .onGetCertiStatus(getCostActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getCostActivity(), call, callbackListener2);
    }

    /**
     * Stores the status even when the body is null. The coverage callback treats null like a KR
     * national and falls back to PH. The next button does nothing while certiStatus is
     * null.
     */
    private CallbackListener<Res_certi_getstatus> callbackListener2 = new CallbackListener<Res_certi_getstatus>() {
        @Override
        public void onResponse(Call<Res_certi_getstatus> call, retrofit2.Response<Res_certi_getstatus> response) {
            logMessage("KNE", "onReqGetStatus isSuccessful");
            certiStatus = response.body();
            fetchRemittanceCoverage();
        }

        @Override
        public void onFailure(Call<Res_certi_getstatus> call, retrofit2.Response<Res_certi_getstatus> response) {
            // A failed status call still loads coverage, and certiStatus keeps whatever it held
            // before, which is null on the first load.
            fetchRemittanceCoverage();
        }
    };


    /**
     * Loads the country, currency and option tree; coverageCallback then restores the last choice
     * and resets the form.
     */
    private void fetchRemittanceCoverage() {
        Call<Res_RemittanceCoverage> call = RestClient.getService15(getContext(), getCostActivity().getApp()).onRemittanceCoverage2();
        Server.send(getCostActivity(), call, coverageCallback);
    }

    private CallbackListener<Res_RemittanceCoverage> coverageCallback = new CallbackListener<Res_RemittanceCoverage>() {
        @Override
        public void onResponse(Call<Res_RemittanceCoverage> call, retrofit2.Response<Res_RemittanceCoverage> response) {


            HLog.d(simpleClassName, "response.body() : " + response.body());

            coverage = response.body();

            // The country comes from the saved country JSON when present, otherwise from the
            // member's nationality, with KR or a missing status mapped to PH. findCountryField
            // falls back to the first listed country when the code is absent. For example, a VN
            // national with nothing saved targets VN.
            Gson gson = new Gson();
            String savedCountryJson = HUtils.getStringPreferences(getContext(), "save_country");
            String targetCountry = "";
            if (!HUtils.isEmptyString(savedCountryJson)) {
                targetCountry = gson.fromJson(parseJson(HUtils.getStringPreferences(getContext(), "save_country")), Res_RemittanceCoverage.RemittanceCountryField.class).getCountry();//세이브된 국가 코드로 가져옴
            } else {//세이브 된 국가 없다면 본인가입국가 후 없으면 필리핀
                if (certiStatus == null || "KR".equals(certiStatus.getMemberNationalityCode())) {
                    targetCountry = "PH";
                } else {
                    targetCountry = certiStatus.getMemberNationalityCode();
                }
            }

            country = findCountryField(targetCountry);
            // The saved currency code is looked up inside the chosen country, so a currency saved
            // for another country falls back to that country's first currency. Without a saved
            // code, the KH/USD rule in findCurrencyField applies.
            String savedCurrencyJson = HUtils.getStringPreferences(getContext(), "save_currency");

            if (!HUtils.isEmptyString(savedCurrencyJson)) {
                Res_RemittanceCoverage.RemittanceCurrencyField savedCurrencyField = gson.fromJson(parseJson(savedCurrencyJson), Res_RemittanceCoverage.RemittanceCurrencyField.class);
                currency = findCurrencyField(country, savedCurrencyField.getCurrency());
            } else {
                currency = findCurrencyField(country, null);
            }

            // Option, center and amount are reset before the views update. With inputAmount 0 and
            // isSendInput true, resetOrFetchCost clears both fields rather than quoting.
            remittanceOptions = currency.getRemittanceOptionList();
            selectRemittanceOption(-1);
            resetMtoCenter();
            inputAmount = 0;
            isSendInput = true;
            resetOrFetchCost();
            // updateCountryViews may then write a rounding amount into one amount field. Unless an
            // auto-fill or focus flag is still set, that field's watcher treats the write as typed
            // input, sets inputAmount and schedules a quote.
            updateCountryViews();

            // Accounts are fetched only for a signed-in member and only after coverage arrives, so
            // a failed coverage call also leaves accounts unloaded.
            if (getCostActivity().isLogin()) {
                fetchBankAccounts();
            }
        }

        @Override
        public void onFailure(Call<Res_RemittanceCoverage> call, retrofit2.Response<Res_RemittanceCoverage> response) {
        }
    };

    /**
     * Requests the member's accounts; onGetAccount records the main account and picks a default
     * selection.
     */
    private void fetchBankAccounts() {
        Call<Res_BankAccountList> call = RestClient.getService15(getContext(), getCostActivity().getApp()).onGetBankAccount(getCostActivity().getApp().mBaseUser.getMember_seq(), "all", false);
        Server.send(getCostActivity(), call, onGetAccount);
    }

    private CallbackListener<Res_BankAccountList> onGetAccount = new CallbackListener<Res_BankAccountList>() {
        @Override
        public void onResponse(Call<Res_BankAccountList> call, retrofit2.Response<Res_BankAccountList> response) {
            HLog.w("hyt", "onReqAccountList isSuccessful");
            accountList = response.body();
            // A null or empty list leaves mainAccount and the selection views as they were.
            // accountList still takes the body, so the next button then sees no accounts.
            if (accountList != null && accountList.getAccountBankList() != null && accountList.getAccountBankList().size() > 0) {
                for (BankAccount item : accountList.getAccountBankList()) {
                    if (item.isMainAccount()) {
                        mainAccount = item;
                    }
                }
                chooseDefaultAccount(accountList.getAccountBankList());
            }
        }

        @Override
        public void onFailure(Call<Res_BankAccountList> call, retrofit2.Response<Res_BankAccountList> response) {

        }
    };

    /**
     * Applies a pick from AccountDialog or the last-resort pick in chooseDefaultAccount. A null
     * account or one without a type is ignored, and an in-progress account shows a notice without
     * being selected. Otherwise its icon, name and number are shown, it becomes selectedAccount,
     * and its sequence is saved under PRE_ACCOUNT_SEQ for chooseDefaultAccount to restore. The
     * balance is then refreshed.
     */
    private void selectAccount(BankAccount item) {
        if (item == null || HUtils.isEmptyString(item.getAccountType())) {
            return;
        }
        if (item.isProceeding()) {
            // Closes whichever popup was last stored in the shared dialog field before the
            // in-progress notice appears.
            if (dialog != null) {
                dialog.dismiss();
            }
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

        bankEmptyLayout.setVisibility(View.GONE);
        selectedBankLayout.setVisibility(View.VISIBLE);

        String bankCode = item.getKfbCode();
        // A hancash account shows the wallet drawable, and any other type uses the bank icon
        // looked up by its KFB code. The type is lowercased first, so the match ignores case.
        Integer bank = "hancash".equals(item.getAccountType().toLowerCase()) ? R.drawable.mobile_wallet : HUtils.getBank(getContext(), bankCode);
        selectedBankIcon.setBackgroundResource(bank);

        if (HUtils.getLanguage(getContext()).equals("ko")) {
            selectedBankName.setText(item.getBankNameKor());
        } else {
            selectedBankName.setText(item.getBankNameEng());
        }
        selectedAccountNumber.setText(item.getAccountNumber());

        selectedAccount = item;

        HUtils.setStringPreferences(getContext(), "PRE_ACCOUNT_SEQ", selectedAccount.getAccountSeq());
        updateAccountBalance();
    }


    //// 팝업리스트 표출전 기본계좌를 지정한다.////////////////////////////////////////////////
    private void chooseDefaultAccount(ArrayList<BankAccount> accountList) {
        // 계좌 리스트가 존재하면 기본계좌 선택한다.
        if (accountList != null && accountList.size() > 0) {
            // 이전에 선택했던 계좌가 있으면 그걸 유지한다.
            for (BankAccount item : accountList) {
                // In-progress accounts are skipped here, so they are not restored even when their
                // sequence was saved.
                if (item.isProceeding()) continue;
                String savedAccountSeq = HUtils.getStringPreferences(getContext(), "PRE_ACCOUNT_SEQ");
                if (item.getAccountSeq().equals(savedAccountSeq)) {
                    selectedAccount = item;
                }
            }

            if (selectedAccount == null) {
                for (BankAccount item : accountList) {
                    if ("hancash".equals(item.getAccountType().toLowerCase()) && !item.isProceeding()) {
                        selectedAccount = item;
                        break;
                    }
                }

                // 그래도 결정되지 않았으면 첫번째 계좌를 선택한다.
                if (selectedAccount == null) {
                    for (BankAccount item : accountList) {
                        if (!item.isProceeding()) {
                            selectedAccount = item;
                            break;
                        }
                    }
                }

                // Reached when every account is in progress. selectAccount on the first one shows
                // the in-progress notice and returns without selecting it, so selectedAccount
                // stays null.
                if (selectedAccount == null) {
                    selectAccount(accountList.get(0));
                } else {
                    showAccountDetails(selectedAccount);
                }

            } else {
                showAccountDetails(selectedAccount);
            }
        }
    }

    /**
     * Clearing the fields runs both text watchers. Each cancels any queued debounced quote and
     * acts only on non-empty text, so a zero amount drops the queued quote and schedules nothing
     * new.
     */
    private void resetOrFetchCost() {
        if (inputAmount == 0) {
            sendAmountField.setText("");
            receiveAmountField.setText("");
            inputAmount = 0;
            sendLimitView.setVisibility(View.INVISIBLE);
            receiveLimitView.setVisibility(View.INVISIBLE);
            exchangeRateView.setVisibility(View.GONE);
            transferFeeView.setVisibility(View.GONE);
        } else {
            fetchRemittanceCost();
        }
    }

    /**
     * Only the receive side is interactive: tapping it opens the country dialog, while the send
     * side just gets its flag and KRW label.
     */
    private void initCountryViews(View view) {
        // KR is fixed.
        ((ImageView) view.findViewById(R.id.iv_send_country)).setBackgroundResource(HUtils.getFlag(getContext(), CountryCodes.KR.getTwoCode().toLowerCase()));
        ((TextView) view.findViewById(R.id.tv_send_country)).setText("KRW");

        receiveCountryLayout = view.findViewById(R.id.ll_receive_country);
        receiveCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToCountryList();
            }
        });
        receiveFlagView = view.findViewById(R.id.iv_receive_country);
        receiveCountryView = view.findViewById(R.id.tv_receive_country);
    }

    /**
     * A negative position clears the choice; the option dialog passes -1 when its result carries
     * no position.
     */
    private void selectRemittanceOption(int position) {
        // position이 음수인 경우 선택 해제
        if (position < 0) {
            selectedOption = null;
            remittanceOptionView.setText(getString(R.string.remittance_option));
            remittanceOptionView.setSelected(false);
            return;
        }

        Res_RemittanceCoverage.RemittanceOptionField opt = remittanceOptions.get(position);
        // An option that names its own MTO center bypasses the center picker. selectedOption stays
        // null, so showRemittanceOption skips the center-list request, and a center object is
        // built from the option's codes and quoted at once when an amount is present.
        if (opt.getMtoSvcCenterCode() == null) {
            // 일반 케이스 : 선택된 옵션을 세팅
            selectedOption = opt;
        } else {
            // 옵션에 MTO 센터가 지정된 경우: 센터를 바로 설정하고 센터 UI는 숨김
            selectedOption = null;
            // The center type is an inner class, so a list object is created only to enclose it.
            // Only the center and provider codes are set, and those are the fields the quote,
            // notice and recipient requests read.
            selectedCenter = new Res_MtoServiceCenterList().new MtoServiceCenter();
            selectedCenter.setCenterCode(opt.getMtoSvcCenterCode());
            selectedCenter.setProviderCode(opt.getProviderCode());
            mtoCenterView.setVisibility(View.GONE);
            resetOrFetchCost();
        }
        remittanceOptionView.setText(opt.getRemittanceOptionName());
        remittanceOptionView.setSelected(true);
    }

    // MTO 센터 선택/해제: null ⇒ 선택 해제(옵션별 기본 문구/상태 초기화 후 금액 초기화)
    private void selectMtoCenter(Res_MtoServiceCenterList.MtoServiceCenter center) {
        if (center == null) {
            // 선택 해제: MTO 센터를 null로 만들고, 사용자에게 보이는 문구/상태를 초기화
            selectedCenter = null;
            int textId;
            // Clearing reads selectedOption to choose the placeholder text. The null call comes
            // from applyMtoCenterList, after a center-list request that showRemittanceOption makes
            // only when selectedOption is set. Example: CASH_PICK_UP gets the pickup placeholder,
            // and any unlisted option gets the generic one.
            String remittanceOption = selectedOption.getRemittanceOption();
            switch (remittanceOption) {
                case "BANK_TRANSFER":
                    textId = R.string.bank_select;
                    break;
                case "CASH_PICK_UP":
                    textId = R.string.pickup_select;
                    break;
                default:
                    textId = R.string.str_hint_send_content64;
            }
            mtoCenterView.setText(getString(textId));
            mtoCenterView.setSelected(false);
            resetAmounts(); // 금액 관련 필드 초기화 후 비용 재조회
        } else {
            // 선택 설정: 센터명 표시 및 상태 하이라이트
            selectedCenter = center;
            mtoCenterView.setText(center.getCenterName());
            mtoCenterView.setSelected(true);
            // Picking a center re-quotes the typed amount, or only clears the fields when
            // inputAmount is 0.
            resetOrFetchCost();
        }
    }

    /**
     * Refreshes the receive flag and currency label and prefills a rounding amount. The deposit
     * rounding amount wins, and the receive one is used only when the deposit one is empty. The
     * country and currency are then saved as JSON under save_country and save_currency, the keys
     * coverageCallback reads on the next load.
     */
    private void updateCountryViews() {
        // 국기 표시
        int flagRes = HUtils.getFlag(getContext(), country.getCountry().toLowerCase());
        receiveFlagView.setBackgroundResource(flagRes);
        // 통화 표시
        receiveCountryView.setText(currency.getCurrency());
        if (!HUtils.isEmptyString(currency.getDepositRoundingAmount())) {
            sendAmountField.setText(currency.getDepositRoundingAmount());
        } else if (!HUtils.isEmptyString(currency.getReceiveRoundingAmount())) {
            receiveAmountField.setText(currency.getReceiveRoundingAmount());
        }

        HUtils.setStringPreferences(getContext(), "save_country", toJson3(country));
        HUtils.setStringPreferences(getContext(), "save_currency", toJson3(currency));
        logMessage("yck189", toJson3(remittanceOptions));

    }

    /**
     * Factory that attaches the caller's arguments to a new instance.
     */
    public static RemittanceCostCommonFragment newInstance(Bundle args) {
        RemittanceCostCommonFragment fragment = new RemittanceCostCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the field the user typed into, clears the other, then re-quotes the kept amount.
     * Example: 100000 typed in the send field leaves isSendInput true, so the receive field is
     * cleared and a quote for 100000 KRW is requested.
     */
    private void resetAmounts() {
        if (isSendInput) {
            receiveAmountField.setText("");
        } else {
            sendAmountField.setText("");
        }
        sendLimitView.setVisibility(View.INVISIBLE);
        receiveLimitView.setVisibility(View.INVISIBLE);
        exchangeRateView.setVisibility(View.GONE);
        transferFeeView.setVisibility(View.GONE);
        // 입력 금액이 있으면 수수료 확인을 위해 비용을 다시 조회
        if (inputAmount != 0) {
            fetchRemittanceCost();
        }
    }

    /**
     * Hides the center picker and drops the center; applyMtoCenterList shows the picker again only
     * when a non-empty center list arrives.
     */
    private void resetMtoCenter() {
        mtoCenterView.setText(getString(R.string.str_hint_send_content64));
        mtoCenterView.setVisibility(View.GONE);
        selectedCenter = null;
    }

    /**
     * Order matters: option and center are dropped before resetAmounts re-quotes, so that quote
     * goes out without option or MTO codes.
     */
    private void resetSelection() {
        selectRemittanceOption(-1);
        resetMtoCenter();
        resetAmounts();
    }

    // Find country by code
    private Res_RemittanceCoverage.RemittanceCountryField findCountryField(String countryCode) {
        for (Res_RemittanceCoverage.RemittanceCountryField field : coverage.getCountryList()) {
            if (field.getCountry().equals(countryCode)) return field;
        }
        return coverage.getCountryList().get(0);
    }

    // Find currency within country
    private Res_RemittanceCoverage.RemittanceCurrencyField findCurrencyField(Res_RemittanceCoverage.RemittanceCountryField country, String currencyCode) {
        if (currencyCode != null) {
            for (Res_RemittanceCoverage.RemittanceCurrencyField field : country.getCurrencyList()) {
                if (field.getCurrency().equals(currencyCode)) return field;
            }
        } else {
            for (Res_RemittanceCoverage.RemittanceCurrencyField field : country.getCurrencyList()) {
                if ("KH".equals(country.getCountry().toUpperCase())) {
                    if ("USD".equals(field.getCurrency())) return field;
                } else {
                    if (!"USD".equals(field.getCurrency())) return field;
                }
            }
        }
        return country.getCurrencyList().get(0);
    }

    /**
     * An AUTO account fetches its balance from the server using the account sequence parsed as an
     * int, and keeps the body in transactionBalance. A hancash account shows the balance carried
     * on the account object. Any other type hides the balance row.
     */
    void updateAccountBalance() {
        if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
            Call<Res_transaction_balance> call = RestClient.getService15(getContext(), getCostActivity().getApp())
                    .getTransactionBalance(getBaseUser().getMember_seq(), Integer.parseInt(selectedAccount.getAccountSeq()));
            Server.send(getCostActivity(), call, new CallbackListener<Res_transaction_balance>() {
                @Override
                public void onResponse(Call<Res_transaction_balance> call, retrofit2.Response<Res_transaction_balance> response) {
                    transactionBalance = response.body();
                    balanceView.setText(HUtils.NumberSetting(transactionBalance.getBalanceAmt(), false));
                    balanceLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<Res_transaction_balance> call, retrofit2.Response<Res_transaction_balance> response) {
                }
            });
        } else if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
            balanceView.setText(HUtils.NumberSetting(selectedAccount.getBalanceAmt(), false));
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            balanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same display as selectAccount, but without the in-progress check, without touching
     * selectedAccount and without saving PRE_ACCOUNT_SEQ. chooseDefaultAccount uses it for an
     * account it has already chosen.
     */
    void showAccountDetails(BankAccount item) {

        bankEmptyLayout.setVisibility(View.GONE);
        selectedBankLayout.setVisibility(View.VISIBLE);

        int bankResId;
        if ("hancash".equals(item.getAccountType().toLowerCase())) {
            bankResId = R.drawable.mobile_wallet; // Hancash 계좌
        } else {
            String bankCode = item.getKfbCode();
            bankResId = HUtils.getBank(getContext(), bankCode);
        }
        selectedBankIcon.setBackgroundResource(bankResId);
        if (HUtils.getLanguage(getContext()).equals("ko")) {
            selectedBankName.setText(item.getBankNameKor());
        } else {
            selectedBankName.setText(item.getBankNameEng());
        }
        selectedAccountNumber.setText(item.getAccountNumber());

        updateAccountBalance();
    }


    /**
     * Shown when the member has no remittance PIN. The check chain ends here, so the user taps
     * next again after setting one.
     */
    void showPasswordDialog() {
        showDialog("", getString(R.string.remittance_pw_popup), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
            @Override
            public void btn1() {
                Intent intent = new Intent(getContext(), RemittancePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void btn2() {

            }
        });
    }

    /**
     * Walks the notice list recursively from index; the index must be valid, and getMtoNotice
     * starts at 0 only for a non-empty list. A notice already marked under
     * MtoNotice_<member>_<noticeSeq> is skipped, and an unmarked non-repeat notice is marked when
     * its dialog completes. After the last index, onRecipientField runs. Example: of three notices
     * with the second marked, the first and third are shown.
     */
    void showMtoNotice(final Res_mto_notice response, final int index) {
        if (HUtils.getBooleanPreferences(getContext(), "MtoNotice_" + getApps().mBaseUser.getMember_seq() + "_" + response.getMtoNoticeList().get(index).getMtoNoticeSeq(), false)) {
            if (index == response.getMtoNoticeList().size() - 1) {
                onRecipientField();
            } else {
                showMtoNotice(response, index + 1);
            }
        } else {
            NoticeDialog dialog = new NoticeDialog(getContext(), response.getMtoNoticeList().get(index).getTitle(), response.getMtoNoticeList().get(index).getBody(), new IDialogOnCompleteListener() {
                @Override
                public void complete() {
                    if (!response.getMtoNoticeList().get(index).isRepeat()) {
                        HUtils.setBooleanPreferences(getContext(), "MtoNotice_" + getApps().mBaseUser.getMember_seq() + "_" + response.getMtoNoticeList().get(index).getMtoNoticeSeq(), true);
                    }
                    if (index == response.getMtoNoticeList().size() - 1) {
                        onRecipientField();
                    } else {
                        showMtoNotice(response, index + 1);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Wires the two amount fields. On focus gain, commas are stripped so the text edits as plain
     * digits, and the focus flag makes the watcher ignore that rewrite. Typing in one field clears
     * the other, records inputAmount and isSendInput, and posts the debounced quote.
     */
    public void editTextWatcherSet() {

        EditText.OnFocusChangeListener onFocusChangeListener = new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                sendFocused = hasFocus;
                HLog.d("KNE", "hasFocus =" + hasFocus);
                if (hasFocus == true) {
                    // 포커스를 얻었을 때의 동작
                    sendAmountField.setText(sendAmountField.getText().toString().replace(",", ""));
                    // The cursor is moved in a posted runnable, after the current focus handling,
                    // so it lands at the end of the rewritten text.
                    sendAmountField.post(new Runnable() {
                        @Override
                        public void run() {
                            sendAmountField.setSelection(sendAmountField.length());
                        }
                    });
                }
            }
        };

        receiveAmountField.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                receiveFocused = hasFocus;
                if (hasFocus == true) {
                    // 포커스를 얻었을 때의 동작
                    receiveAmountField.setText(receiveAmountField.getText().toString().replace(",", ""));
                    receiveAmountField.post(new Runnable() {
                        @Override
                        public void run() {
                            receiveAmountField.setSelection(receiveAmountField.length());
                        }
                    });

                }
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                logMessage("RemittanceCostFragment", "##### start send : start : " + start + ", before : " + before + ", count : " + count);
                if (text.toString().length() == 0) {
                    sendAmountField.setHint("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including auto-fills and clears, drops the pending quote first.
                // Example: typing 1, 2, 3 within 1.5 s cancels twice and leaves one quote for 123.
                debounceHandler.removeCallbacks(costRefreshTask);
                if (isSendAutoFilled || sendFocused) {
                    isSendAutoFilled = false;
                    sendFocused = false;
                } else {
                    // 사용자 입력 처리
                    if (s.length() > 0) {
                        // Commas are stripped before parsing, so comma-grouped text parses as a
                        // plain number.
                        inputAmount = Integer.parseInt(s.toString().replace(",", ""));
                        receiveAmountField.setText("");
                        // Clearing the receive field ran the receive watcher, which also cancels
                        // pending quotes. Posting after that clear keeps the new task from being
                        // cancelled.
                        debounceHandler.removeCallbacks(costRefreshTask);
                        isSendInput = true;
                        debounceHandler.postDelayed(costRefreshTask, 1500);
                    }

                }
            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                logMessage("RemittanceCostFragment", "##### start receive : start : " + start + ", before : " + before + ", count : " + count);
                if (text.toString().length() == 0) {
                    receiveAmountField.setHint("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                debounceHandler.removeCallbacks(costRefreshTask);
                if (isReceiveAutoFilled || receiveFocused) {
                    isReceiveAutoFilled = false;
                    receiveFocused = false;
                } else {
                    if (s.length() > 0) {
                        // The send field is cleared before posting for the same reason: clearing
                        // runs the send watcher, which would cancel a task posted earlier.
                        sendAmountField.setText("");
                        inputAmount = Integer.parseInt(s.toString().replace(",", ""));
                        isSendInput = false;
                        debounceHandler.postDelayed(costRefreshTask, 1500);
                    }
                }
            }
        };

        sendAmountField.setOnFocusChangeListener(onFocusChangeListener);
        sendAmountField.addTextChangedListener(textWatcher);
        receiveAmountField.addTextChangedListener(textWatcher2);

        // The send field's focus, requested in initViews before this listener existed, is dropped
        // here. That focus loss reaches the new listener and leaves sendFocused false.
        sendAmountField.clearFocus();
        receiveAmountField.clearFocus();
    }

    /**
     * Two modes. With checkSelected (next button), a highlighted coupon button or a chosen coupon
     * goes straight to MTO notices. Otherwise the list is fetched; if coupons exist, the button is
     * highlighted, the tooltip shown, the device vibrates for 500 ms and the flow stops, so the
     * next tap passes the highlight check. Without checkSelected (coupon button), coupons open
     * CouponActivity for request code 65432, or an empty-list dialog appears.
     */
    public void getCouponList(final boolean checkSelected) {
        if (checkSelected && (couponButton.isSelected() || selectedCoupon != null)) {
            getMtoNotice();
            return;
        }
        Call<Res_coupon_list> call = RestClient.getService15(getContext(), getApps()).getCouponList(getApps().mBaseUser.getMember_seq(), 1, 0);
        Server.send(getCostActivity(), call, new CallbackListener<Res_coupon_list>() {
            @Override
            public void onResponse(Call<Res_coupon_list> call, retrofit2.Response<Res_coupon_list> response) {
                Res_coupon_list res_coupon_list = response.body();
                if (checkSelected) {
                    if (res_coupon_list.getCouponList() != null && res_coupon_list.getCouponList().size() > 0) {
                        couponButton.setSelected(true);
                        couponTooltip.setVisibility(View.VISIBLE);
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    } else {
                        getMtoNotice();
                    }
                } else {
                    if (res_coupon_list.getCouponList() != null && res_coupon_list.getCouponList().size() > 0) {
                        Intent intent = new Intent(getContext(), CouponActivity.class);
                        intent.putExtra("Res_coupon_list", res_coupon_list);
                        startActivityForResult(intent, 65432);
                    } else {
                        showDialog("", getString(R.string.coupon_empty), getContext().getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                            }

                            @Override
                            public void btn2() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<Res_coupon_list> call, retrofit2.Response<Res_coupon_list> response) {
            }
        });
    }

    /**
     * Fetches notices for the selected center's code, which the next button has already required.
     * A null or empty list goes straight to onRecipientField.
     */
    public void getMtoNotice() {
        Call<Res_mto_notice> call = RestClient.getService15(getContext(), getApps()).mtoNotice(selectedCenter.getCenterCode());
        Server.send(getActivity(), call, new CallbackListener<Res_mto_notice>() {
            @Override
            public void onResponse(Call<Res_mto_notice> call, retrofit2.Response<Res_mto_notice> response) {
                Res_mto_notice res_mto_notice = response.body();
                if (res_mto_notice.getMtoNoticeList() != null && res_mto_notice.getMtoNoticeList().size() > 0) {
                    showMtoNotice(res_mto_notice, 0);
                } else {
                    onRecipientField();
                }

            }

            @Override
            public void onFailure(Call<Res_mto_notice> call, retrofit2.Response<Res_mto_notice> response) {

            }
        });
    }


    /**
     * Finds and wires all views. The send field requests focus before its focus listener is
     * attached in editTextWatcherSet, so that first focus gain triggers no comma rewrite. The
     * debounce handler and task are created last, and the watchers use them only on later text
     * changes.
     */
    public void initViews(View view) {
        initCountryViews(view);

        balanceLayout = view.findViewById(R.id.ll_account_balance);
        balanceView = view.findViewById(R.id.account_balance);


        couponTooltip = view.findViewById(R.id.tooltip);
        couponButton = view.findViewById(R.id.coupon);
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coupons need a signed-in member; guests get the login dialog instead.
                if (!getCostActivity().isLogin()) {
                    getCostActivity().showLoginDialog();
                } else {
                    getCouponList(false);
                }
            }
        });

        requiredTimeView = view.findViewById(R.id.tv_required_time_code);


        bankSelectLayout = view.findViewById(R.id.rl_remiinfo_selectbank);
        accountSelectView = view.findViewById(R.id.tv_select_account);
        bankSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountList();
            }
        });
        selectedBankIcon = view.findViewById(R.id.iv_selected_bank);
        selectedBankName = view.findViewById(R.id.tv_selected_bank);
        selectedAccountNumber = view.findViewById(R.id.tv_selected_account);
        bankEmptyLayout = view.findViewById(R.id.ll_remiinfo_selectbank);
        selectedBankLayout = view.findViewById(R.id.ll_remiinfo_selectedbank);

        nextButton = view.findViewById(R.id.tv_next);
        // Checks run in a fixed order and each failing check returns, including the empty-account
        // dialog. Sign-in comes first, then ID state, then quote and account state, then balance,
        // PIN and finally coupons and notices.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!getCostActivity().isLogin()) {
                    getCostActivity().showLoginDialog();
                    return;
                }

                // Until the status response arrives, the tap does nothing.
                if (certiStatus == null) {
                    return;
                }

                // A remind-day count of 0 or less blocks the flow and offers the KYC retry screen.
                if (0 >= certiStatus.getIdPhotoActivateRemindDay()) {
                    showDialog("", getString(R.string.kyc_popup2), getContext().getString(R.string.kyc_retry), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent registerIntent = new Intent(getContext(), KYCRetryActivity.class);
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(registerIntent);
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                }

                // ID checks, in order: a missing ID type offers service registration,
                // activation-required offers photo registration, and any status other than
                // complete shows an info dialog. Accepting either of the first two finishes this
                // activity.
                if (HUtils.isEmptyString(certiStatus.getIdType())) {
                    showDialog("", getString(R.string.main_popup0), getContext().getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent registerIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(registerIntent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                } else if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(certiStatus.getIdPhotoStatus())) {
                    showDialog("", getString(R.string.main_popup3), getContext().getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            Intent registerIntent = new Intent(getContext(), PhotoRegisterActivity.class);
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(registerIntent);
                            getActivity().finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                } else if (!"ID_PHOTO_ACTIVATION_COMPLETE".equals(certiStatus.getIdPhotoStatus())) {
                    showDialog("", getString(R.string.main_popup4), getContext().getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                }

                // With no loaded accounts, account registration is offered, and accepting finishes
                // this activity.
                if (accountList == null || accountList.getAccountBankList() == null || accountList.getAccountBankList().size() <= 0) {
                    getBaseActivity().showDialog("", getString(R.string.str_popup_content7),
                            getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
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
                    return;
                }

                // While a quote is in flight, the tap only shows a toast.
                if (isCostLoading) {
                    Toast.makeText(getActivity(), getString(R.string.str_tv_remittance_cost_toast1), Toast.LENGTH_SHORT).show();
                    return;
                } else if(selectedCenter == null) {
                    Toast.makeText(getActivity(), getString(R.string.str_remittance_recipient_remittance_option_select_message), Toast.LENGTH_SHORT).show();
                    return;
                } else if(selectedAccount == null) {
                    // The account prompt text turns red to point at the missing choice.
                    accountSelectView.setTextColor(getResources().getColor(R.color.color_e90000));
                    getBaseActivity().showDialog("", getString(R.string.str_tst_send_content53), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                } else if (remittanceCost == null) {
                    HUtils.errorPopup(getBaseActivity(), getString(R.string.checkCost), 0);
                    return;
                } else if (HUtils.isEmptyString(receiveAmountField.getText().toString()) || HUtils.isEmptyString(sendAmountField.getText().toString())) {
                    HUtils.errorPopup(getBaseActivity(), getString(R.string.checkCost), 0);
                    return;
                } else if (!"ID_PHOTO_ACTIVATION_COMPLETE".equals(certiStatus.getIdPhotoStatus())) {
                    getBaseActivity().showDialog("", getString(R.string.photo_info),
                            getString(R.string.str_popup_title_done), "",
                            new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                }

                                @Override
                                public void btn2() {
                                }
                            });
                    return;
                }

                //계좌가 한캐시면서 한캐시잔액<입력금액 일때
                if ("hancash".equals(selectedAccount.getAccountType().toLowerCase())) {
                    if (!hasSufficientBalance()) return;
                } else if ("AUTO".equals(selectedAccount.getAccountType().toUpperCase())) {
                    // AUTO accounts compare the server balance with the quoted deposit, and the
                    // check is skipped if the balance has not loaded. Example: a balance of 50000
                    // against a deposit of 51000 shows the wallet limit message and stops.
                    if (transactionBalance != null && transactionBalance.getBalanceAmt() != null) {
                        int depositAmount = remittanceCost.getDepositAmount();//보낼금액
                        if (Integer.parseInt(transactionBalance.getBalanceAmt()) < depositAmount) {
                            sendLimitView.setVisibility(View.VISIBLE);
                            sendLimitView.setText(R.string.wallet_validate3);
                            return;
                        } else {
                            sendLimitView.setVisibility(View.INVISIBLE);
                        }
                    }
                }


                if (!certiStatus.isSetRemittancePin()) {
                    showPasswordDialog();
                    return;
                }

                // Last step: the coupon prompt, then MTO notices, recipient fields and the
                // recipient activity.
                getCouponList(true);
            }
        });

        exchangeRateView = view.findViewById(R.id.tv_exchange_rate);
        exchangeRateView.setVisibility(View.GONE);

        dimView = view.findViewById(R.id.bg_dim);
        costResultLayout = view.findViewById(R.id.cost_result);
        transferFeeView = view.findViewById(R.id.tv_transfer_fee);

        sendAmountField = view.findViewById(R.id.et_info_send);
        sendAmountField.requestFocus();

        receiveAmountField = view.findViewById(R.id.et_info_receive);

        sendAmountField.setHint("0");
        receiveAmountField.setHint("0");

        sendCommentView = view.findViewById(R.id.tv_send_comment);
        sendLimitView = view.findViewById(R.id.tv_send_limit);
        receiveLimitView = view.findViewById(R.id.tv_receive_limit);

        remittanceOptionView = view.findViewById(R.id.tv_remittance_option);
        remittanceOptionView.setText(getString(R.string.remittance_option));
        remittanceOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemittanceOption();
            }
        });

        mtoCenterView = view.findViewById(R.id.tv_select_mto_center);
        mtoCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMtoServiceCenter();
            }
        });

        editTextWatcherSet();

        // Handler() binds to the looper of the creating thread, the main thread here, so the task
        // runs there and can touch views.
        debounceHandler = new Handler();
        costRefreshTask = new Runnable() {
            @Override
            public void run() {
                fetchRemittanceCost();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the coupon request is handled, so the recipient activity's result (1000) passes
        // through untouched. A chosen coupon clears the prompt state and re-quotes through
        // fetchRemittanceCost directly, so a request goes out even when inputAmount is 0.
        switch (requestCode) {
            case 65432:
                if (resultCode == Activity.RESULT_OK) {
                    selectedCoupon = (Res_coupon_list.Coupon) data.getSerializableExtra("Coupon");
                    couponButton.setSelected(false);
                    couponTooltip.setVisibility(View.GONE);
                    fetchRemittanceCost();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() != null) {
            boolean isCostActivity = getActivity() instanceof RemittanceCostCommonActivity;
        }
    }

    /**
     * Only inflates and wires the views; data loading starts in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_remittance_cost_inquery, container, false);
        initViews(layout);
        return layout;
    }

    /**
     * Requests centers for the current country, currency and option. selectedOption must be set,
     * which showRemittanceOption ensures before calling.
     */
    public void onMtoCenterList() {

        HUtils.ShowLoadingAnimation(getBaseActivity());

        Req_MtoServiceCenterList req = new Req_MtoServiceCenterList();
        req.setToCountryCode(country.getCountry());
        req.setToCurrencyCode(currency.getCurrency());
        req.setRemittanceOption(selectedOption.getRemittanceOption());

        Call<Res_MtoServiceCenterList> call = RestClient.getService15(getContext(), getApps()).onMtoCenterList(req);
        Server.send(getActivity(), call, new CallbackListener<Res_MtoServiceCenterList>() {
            @Override
            public void onResponse(Call<Res_MtoServiceCenterList> call, retrofit2.Response<Res_MtoServiceCenterList> response) {
                applyMtoCenterList(response.body());
            }

            @Override
            public void onFailure(Call<Res_MtoServiceCenterList> call, retrofit2.Response<Res_MtoServiceCenterList> response) {

            }

        });
    }

    /**
     * Stores the list, even when null, and hides the picker. A non-empty list resets the center
     * through selectMtoCenter(null), which restores the placeholder and re-quotes, then shows the
     * picker. A null or empty list leaves the picker hidden.
     */
    private void applyMtoCenterList(Res_MtoServiceCenterList mtoCenterList) {
        this.mtoCenterList = mtoCenterList;
        mtoCenterView.setVisibility(View.GONE);
        if (mtoCenterList == null) {
            return;
        }

        if (mtoCenterList.getCenterList() != null && mtoCenterList.getCenterList().size() > 0) {
            selectMtoCenter(null);
            mtoCenterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches recipient form fields for the chosen destination, option and center. It then builds
     * the estimate request from the same state plus the typed amount, coupon and input currency.
     * RemittanceRecipientActivity starts for result 1000 with the quote, fields, estimate and both
     * accounts. The input currency is KRW for a send-side amount and the destination currency
     * otherwise.
     */
    public void onRecipientField() {

        Req_RecipientField reqRecipientField = new Req_RecipientField();

        reqRecipientField.setToCountryCode(country.getCountry());
        reqRecipientField.setToCurrencyCode(currency.getCurrency());
        if (selectedOption != null) {
            reqRecipientField.setRemittanceOption(selectedOption.getRemittanceOption());
        }
        reqRecipientField.setMtoProviderCode(selectedCenter.getProviderCode());
        reqRecipientField.setMtoSvcCenterCode(selectedCenter.getCenterCode());

        reqRecipientField.setMemberSeq(getApps().mBaseUser.getMember_seq());
        reqRecipientField.setVersion(1);

        Call<Res_RecipientField> call = RestClient.getService15(getContext(), getApps()).onRecipientField(reqRecipientField);
        Server.send(getActivity(), call, new CallbackListener<Res_RecipientField>() {
            @Override
            public void onResponse(Call<Res_RecipientField> call, retrofit2.Response<Res_RecipientField> response) {
                Res_RecipientField fieldRes = response.body();

                logMessage("@@@", "@@@fieldRes " + toJson3(fieldRes));

                Req_EstimateRemittance req_estimateRemittance = new Req_EstimateRemittance();
                req_estimateRemittance.setMemberSeq(getBaseUser().getMember_seq());
                req_estimateRemittance.setInputAmount(inputAmount);
                if (selectedCoupon != null) {
                    req_estimateRemittance.setMemberCouponSeq("" + selectedCoupon.getCouponSeq());
                }

                req_estimateRemittance.setInputCurrencyCode(isSendInput ? "KRW" : currency.getCurrency());
                if (null != selectedOption) {
                    req_estimateRemittance.setRemittanceOption(selectedOption.getRemittanceOption());
                }
                req_estimateRemittance.setToCountryCode(country.getCountry());
                req_estimateRemittance.setToCurrencyCode(currency.getCurrency());
                req_estimateRemittance.setMtoProviderCode(selectedCenter.getProviderCode());
                req_estimateRemittance.setMtoServiceCenterCode(selectedCenter.getCenterCode());

                Intent intent = new Intent(getActivity(), RemittanceRecipientActivity.class);
                intent.putExtra("Res_RemittanceCost", remittanceCost);
                intent.putExtra("Res_RecipientField", fieldRes);
                intent.putExtra("Req_EstimateRemittance", req_estimateRemittance);
                intent.putExtra("account", selectedAccount);
                intent.putExtra("mainAccount", mainAccount);

                startActivityForResult(intent, 1000);
            }

            @Override
            public void onFailure(Call<Res_RecipientField> call, retrofit2.Response<Res_RecipientField> response) {

            }

        });
    }

    /**
     * True from the moment a quote is requested until its response or failure; the next button
     * will not proceed meanwhile.
     */
    boolean isCostLoading = false;

    /**
     * Returns early for a detached host or a missing country or currency, as happens before
     * coverage loads. Option and MTO codes are sent only when set, so a quote made before any
     * center choice carries neither.
     */
    private void fetchRemittanceCost() {
        if (getCostActivity() == null || country == null || currency == null) {
            return;
        }
        Req_RemittanceCost req_RemittanceCost = new Req_RemittanceCost();
        isCostLoading = true;

        HUtils.ShowLoadingAnimation(getActivity());

        //멤버시퀀스 조정(비회원)
        req_RemittanceCost.setMemberSeq(getCostActivity().isLogin() ? getBaseUser().getMember_seq() : "1");
        if (selectedCoupon != null) {
            req_RemittanceCost.setMemberCouponSeq("" + selectedCoupon.getCouponSeq());
        }
        req_RemittanceCost.setFromCurrencyCode("KRW");

        if (null != selectedOption) {
            req_RemittanceCost.setRemittanceOption(selectedOption.getRemittanceOption());
        }

        req_RemittanceCost.setToCountryCode(country.getCountry());
        req_RemittanceCost.setToCurrencyCode(currency.getCurrency());
        if (null != selectedCenter) {
            req_RemittanceCost.setMtoProviderCode(selectedCenter.getProviderCode());
            req_RemittanceCost.setMtoServiceCenterCode(selectedCenter.getCenterCode());
        }
        req_RemittanceCost.setInputAmount(inputAmount);

        // The input currency is KRW for a send-side amount and the destination currency for a
        // receive-side one.
        req_RemittanceCost.setInputCurrencyCode(isSendInput ? req_RemittanceCost.getFromCurrencyCode() : req_RemittanceCost.getToCurrencyCode());

        Call<Res_RemittanceCost> call = RestClient.getService15(getContext(), getCostActivity().getApp()).onRemittanceCost(req_RemittanceCost);
        Server.send(getCostActivity(), call, new CallbackListener<Res_RemittanceCost>(){

            @Override
            public void onResponse(Call<Res_RemittanceCost> call, retrofit2.Response<Res_RemittanceCost> response) {
                remittanceCost = response.body();
                logMessage("@@@onResponse ", toJson3(remittanceCost));

                // In range: both fields get the quoted deposit and receive amounts, each write
                // flagged as auto-filled so its watcher neither parses it nor schedules another
                // quote. Out of range: the field the user did not type is cleared and the result
                // area is dimmed, while the typed amount and inputAmount are kept.
                if (checkAmountLimits()) {
                    depositAmount = remittanceCost.getDepositAmount();
                    toAmount = remittanceCost.getToAmount();
                    isSendAutoFilled = true;
                    sendAmountField.setText(HUtils.NumberSetting(depositAmount, false));
                    isReceiveAutoFilled = true;
                    receiveAmountField.setText(HUtils.NumberSetting(toAmount, false));
                    sendAmountField.clearFocus();
                    receiveAmountField.clearFocus();

                    costResultLayout.setVisibility(View.VISIBLE);
                    dimView.setVisibility(View.GONE);
                } else {
                    if (isSendInput) {
                        receiveAmountField.setText("");
                    } else {
                        sendAmountField.setText("");
                    }
                    costResultLayout.setVisibility(View.GONE);
                    dimView.setVisibility(View.VISIBLE);
                }

                exchangeRateView.setVisibility(View.VISIBLE);
                // The rate line shows KRW per 1 unit, or per 100 units for JPY and VND, rounded
                // half-up to 2 decimals. Example: a JPY reverse rate of 9.1237 becomes 912.37,
                // shown as " : 912.37 KRW = 100 JPY".
                BigDecimal tempBase = new BigDecimal(1);
                if ("JPY".equals(req_RemittanceCost.getToCurrencyCode())
                        || "VND".equals(req_RemittanceCost.getToCurrencyCode())) {
                    tempBase = new BigDecimal(100);
                }
                BigDecimal remittanceToCurrency = new BigDecimal(remittanceCost.getReverseExchangeRate()).multiply(tempBase).setScale(2, RoundingMode.HALF_UP);
                exchangeRateView.setText(" : " + remittanceToCurrency.toPlainString() + " " + req_RemittanceCost.getFromCurrencyCode() + " = " + tempBase + " " + req_RemittanceCost.getToCurrencyCode());

                transferFeeView.setVisibility(View.VISIBLE);
                transferFeeView.setText(" : " + HUtils.NumberSetting(remittanceCost.getTransferFee(), false));
                // While a coupon is selected, the fee is drawn in blue.
                if (selectedCoupon != null) {
                    transferFeeView.setTextColor(Color.parseColor("#1785ef"));
                }

                requiredTimeView.setText(" : " + remittanceCost.getRequiredTimeCode());

                // Cleared last, after every view has been updated.
                isCostLoading = false;
            }

            @Override
            public void onFailure(Call<Res_RemittanceCost> call, retrofit2.Response<Res_RemittanceCost> response) {
                // Failure leaves the fields as they are but hides the result and dims the area;
                // remittanceCost keeps the previous quote.
                isCostLoading = false;
                costResultLayout.setVisibility(View.GONE);
                dimView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Tests the quote against the limits of the side the user typed, after hiding both limit
     * views. On the send side, a deposit below the minimum or above the maximum shows the KRW
     * limit under the send field. On the receive side, an amount outside the term limits shows the
     * limit in the destination currency. True means in range. Example: a minimum of 10000 against
     * a deposit of 8000 shows the minimum message and returns false.
     */
    private boolean checkAmountLimits() {
        if (isSendInput) {
            int minSendAmount = remittanceCost.getMinAmountLimit();
            int maxSendAmount = remittanceCost.getMaxAmountLimit();

            sendLimitView.setVisibility(View.INVISIBLE);
            receiveLimitView.setVisibility(View.INVISIBLE);

            logMessage("RemittanceCostFragment", "#####setMinMax(KRW) " + minSendAmount + " : " + maxSendAmount + " : " + remittanceCost.getDepositAmount());
            if (minSendAmount > remittanceCost.getDepositAmount()) {
                sendLimitView.setVisibility(View.VISIBLE);
                sendLimitView.setText(getString(R.string.str_tv_send_content4) + " " + HUtils.NumberSetting(minSendAmount, false) + " " + "KRW");
            } else if (maxSendAmount >= remittanceCost.getDepositAmount()) {
                receiveLimitView.setText("" + (remittanceCost.getDepositAmount() - remittanceCost.getTransferFee()) * Double.valueOf(remittanceCost.getExchangeRate()));
                return true;
            } else {
                sendLimitView.setVisibility(View.VISIBLE);
                sendLimitView.setText(getString(R.string.str_tv_send_content4_2) + " " + HUtils.NumberSetting(maxSendAmount, false) + " " + "KRW");
            }
        } else {
            int minReceiveAmount = remittanceCost.getTermMinAmount();
            int maxReceiveAmount = remittanceCost.getTermMaxAmount();
            int receiveAmount = remittanceCost.getToAmount();

            logMessage("RemittanceCostFragment", "#####setMinMax " + minReceiveAmount + " : " + maxReceiveAmount + " : " + remittanceCost.getToAmount());

            sendLimitView.setVisibility(View.INVISIBLE);
            receiveLimitView.setVisibility(View.INVISIBLE);

            if (minReceiveAmount > receiveAmount) {
                receiveLimitView.setVisibility(View.VISIBLE);
                receiveLimitView.setText(getString(R.string.str_tv_send_content4) + " " + HUtils.NumberSetting(minReceiveAmount, false) + " " + currency.getCurrency());
            } else if (maxReceiveAmount >= remittanceCost.getToAmount()) {

                return true;
            } else {
                receiveLimitView.setVisibility(View.VISIBLE);
                receiveLimitView.setText(getString(R.string.str_tv_send_content4_2) + " " + HUtils.NumberSetting(maxReceiveAmount, false) + " " + currency.getCurrency());
            }
        }

        return false;
    }

    /**
     * Every resume reloads status and coverage, and the coverage callback clears option, center
     * and amounts. Returning from a child activity therefore resets the form, but selectedAccount
     * and selectedCoupon are not cleared there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getCostActivity().isLogin()) {
            fetchCertiStatus();
        } else {
            fetchRemittanceCoverage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the account dialog when accounts are loaded, telling it whether a main account exists.
     * A pick goes through selectAccount, so an in-progress account shows its notice instead of
     * being selected. Toggling auto-main only closes the dialog. With no accounts, a toast
     * appears.
     */
    public void showAccountList() {
        if (accountList != null && accountList.getAccountBankList() != null && accountList.getAccountBankList().size() > 0) {
            accountDialog = new AccountDialog(getActivity(), accountList, mainAccount != null, new AccountListener() {
                @Override
                public void onChangeAutoMain(boolean isOn) {
                    accountDialog.dismiss();
                }

                @Override
                public void onItemClick(Intent data) {
                    BankAccount bankAccount = (BankAccount) data.getSerializableExtra("account");
                    selectAccount(bankAccount);
                    accountDialog.dismiss();
                }
            });
            accountDialog.show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.str_tst_send_content83), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog title follows the selected option as in selectMtoCenter, and the entries come
     * from mtoCenterList, so both must be set. A pick goes through selectMtoCenter, which
     * re-quotes.
     */
    public void showMtoServiceCenter() {
        int tempText = 0;

        switch (selectedOption.getRemittanceOption()) {
            case "BANK_TRANSFER":
                tempText = R.string.bank_select;
                break;
            case "CASH_PICK_UP":
                tempText = R.string.pickup_select;
                break;
            default:
                tempText = R.string.str_hint_send_content64;
        }

        dialog = PopupDialog.show_MTO_list(getActivity(), tempText, true, mtoCenterList.getCenterList(), new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent data) {
                Res_MtoServiceCenterList.MtoServiceCenter mtoServiceCenter = (Res_MtoServiceCenterList.MtoServiceCenter) data.getSerializableExtra("mtoServiceCenter");
                selectMtoCenter(mtoServiceCenter);
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog is built from remittanceOptions and reports the chosen position; a missing
     * position arrives as -1 and clears the option.
     */
    public void showRemittanceOption() {
        dialog = PopupDialog.show_remittance_option_list(getActivity(), remittanceOptions, new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent data) {
                String tempText = (String) data.getSerializableExtra("string");
                int position = data.getIntExtra("position", -1);

                logMessage("yck", "tempText : " + tempText);
                HLog.d(simpleClassName, "tempText : " + tempText + ", position : " + position);
                selectRemittanceOption(position);
                // Options that carry their own MTO center leave selectedOption null and were
                // already handled in selectRemittanceOption, so no center list is requested.
                if (selectedOption != null) {
                    onMtoCenterList();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The adapter returns indices into coverage, not codes. updateCountryViews runs first, so the
     * new choice is saved and any rounding amount is written. resetSelection then drops option and
     * center and re-quotes the current inputAmount.
     */
    public void showToCountryList() {
        dialog = PopupDialog.show_remittance_country_list(getActivity(), coverage, new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent data) {
                RemittanceContryAdapter.CountryCurrency mToCountyCurrency = (RemittanceContryAdapter.CountryCurrency) data.getSerializableExtra("data");
                logMessage(simpleClassName, "showToCountryList : mToCountyCurrency different");
                country = coverage.getCountryList().get(mToCountyCurrency.getCountryIndex());
                currency = country.getCurrencyList().get(mToCountyCurrency.getCurrencyIndex());
                remittanceOptions = currency.getRemittanceOptionList();

                updateCountryViews();
                resetSelection();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Checks a hancash balance against the quoted deposit. With auto-main off (PRE_AUTO_MAIN,
     * default true) or no main account, the wallet alone must cover the deposit. Otherwise the
     * main account must hold the shortfall rounded up to whole 10000 KRW units. Example: balance
     * 23000, deposit 57500, shortfall 34500, rounded to 4 units, so the main account needs 40000.
     * With 35000, the limit message appears and false is returned.
     */
    boolean hasSufficientBalance() {
        int formatAmount = remittanceCost.getDepositAmount();
        boolean autoMain = HUtils.getBooleanPreferences(getContext(), "PRE_AUTO_MAIN", true);
        int getBalanceAmt = Integer.parseInt(selectedAccount.getBalanceAmt());

        if (!autoMain || mainAccount == null) {
            if (getBalanceAmt < formatAmount) {
                sendLimitView.setVisibility(View.VISIBLE);
                sendLimitView.setText(R.string.wallet_validate3);
                return false;
            }
        } else {

            int mainAccountAmt = Integer.parseInt(mainAccount.getBalanceAmt());
            if (getBalanceAmt < formatAmount) {//한캐시 잔액<보낼금액
                int chargeUnits = (int) Math.ceil((formatAmount - getBalanceAmt) / 10000.0);//차액을 만원단위로 올림..
                HLog.d("KNE", "a = " + chargeUnits);
                if (mainAccountAmt < chargeUnits * 10000) {
                    sendLimitView.setVisibility(View.VISIBLE);
                    sendLimitView.setText(R.string.wallet_validate3);
                    return false;
                }
            }
        }
        //가능한 경우 충전요청 없이 진행함..

        sendLimitView.setVisibility(View.INVISIBLE);
        return true;
    }
}
