/*
 * Shows the detail screen for one wallet history entry and handles its cancel actions. The summary
 * row arrives in the fragment arguments under "history". onCreateView inflates a layout chosen by
 * that row's service reference type, binds the shared status, date, time and done views, and
 * starts loadHistoryDetail. When the detail response arrives, it is kept in historyDetail and a
 * per-type show method fills that type's own views. Cancel controls set up by the charge and pay
 * show methods open the PIN screen. Its result returns through onActivityResult and leads to a
 * wallet cancel for "CHG" entries, or to a password check followed by a pay cancel for any other
 * type.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.WalletHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_pay_cancel;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_wallet_cancel;
import com.mideto.remittance.network.model.Req_zeropay_refund;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_wallet_history;
import com.mideto.remittance.network.model.Res_wallet_history_detail;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.ZeroPayRefundDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every per-type show method looks up its views through getView(), so it can only run after
 * onCreateView has returned a view. Here that holds because they are called only from the detail
 * response callback, which is started at the end of onCreateView.
 */
public class WalletHistoryDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Summary row read from the arguments in onCreateView. Its service reference type picks both
     * the layout and the show method, and several show methods take the currency label from it
     * instead of from the detail.
     */
    Res_wallet_history.Wallet wallet;
    /**
     * Detail response body, assigned in the loadHistoryDetail callback and read again by
     * onActivityResult and confirmRemittancePassword. It is null until that callback has run, but
     * the cancel controls that lead to those readers are only wired inside show methods that run
     * after the assignment.
     */
    Res_wallet_history_detail historyDetail;

    /**
     * Bound in onCreateView from the inflated layout; each layout variant must therefore contain
     * views with the ids status, transaction_date, transaction_time and btn_done.
     */
    TextView statusView;
    TextView dateView;
    TextView timeView;
    Button doneButton;

    /**
     * Casts the host activity, so this fragment must be hosted by WalletHistoryDetailActivity; any
     * other host makes this cast throw, and every network call below uses it.
     */
    private WalletHistoryDetailActivity getDetailActivity(){
        return (WalletHistoryDetailActivity) getActivity();
    }

    /**
     * The bundle must carry a Serializable Res_wallet_history.Wallet under the key "history",
     * because onCreateView reads it from the arguments without a fallback.
     */
    public static WalletHistoryDetailFragment newInstance(Bundle state){
        WalletHistoryDetailFragment fragment = new WalletHistoryDetailFragment();
        fragment.setArguments(state);
        return fragment;
    }

    /**
     * Requests the detail for the entry identified by the current member's sequence and the row's
     * memberWalletUseHistorySeq. The response callback fills the common header first and then
     * hands the body to exactly one show method chosen by the row's type.
     */
    void loadHistoryDetail(){
        Call<Res_wallet_history_detail> call = RestClient.getService15(getContext(), getDetailActivity().getApp())
                .getWalletHistoryDetail(getApps().mBaseUser.getMember_seq(), wallet.getMemberWalletUseHistorySeq());
        Server.send(getDetailActivity(), call, new CallbackListener<Res_wallet_history_detail>() {
            @Override
            public void onFailure(Call<Res_wallet_history_detail> call, Response<Res_wallet_history_detail> response) {
            }

            @Override
            public void onResponse(Call<Res_wallet_history_detail> call, Response<Res_wallet_history_detail> response) {
                // Stored on the fragment so the PIN result handler and the pay cancel path can use
                // the same detail object later.
                WalletHistoryDetailFragment.this.historyDetail = response.body();
                // The raw service reference type is written first as a fallback status; most
                // branches below overwrite it, but it stays visible when a branch sets no status.
                // An example is "FR_RE" with a use type other than "PAY" or "CHG".
                statusView.setText(historyDetail.getServiceReferenceType());
                dateView.setText(historyDetail.getDate());
                timeView.setText(historyDetail.getTime());
                // The switch uses the summary row's type, which is the same value that chose the
                // layout in onCreateView. This guarantees that the show method finds the view ids
                // of the layout that was actually inflated.
                switch (wallet.getServiceReferenceType()){

                    // The status set here is a default only, because showChargeInfo overwrites it
                    // for every handled pay method type. For example, with type "PU" the final
                    // text is recharge_without_bankbook. Only a non-null pay method type outside
                    // GB, PU, AUTO and DA leaves wallet_history_status1 on screen.
                    case "CHG":
                        statusView.setText(getString(R.string.wallet_history_status1));
                        showChargeInfo(historyDetail);
                        break;
                    // The status is decided by the sign of the summary amount after the view is
                    // filled. An amount of 300 gives wallet_history_status2, while 0 or -300 gives
                    // wallet_history_status3.
                    case "TOS":
                        showTossInfo(historyDetail);
                        if(wallet.getAmount() > 0) {
                            statusView.setText(getString(R.string.wallet_history_status2));
                        }else {
                            statusView.setText(getString(R.string.wallet_history_status3));
                        }
                        break;
                    case "DOM":
                        showDomesticInfo(historyDetail);
                        statusView.setText(getString(R.string.wallet_history_status4));
                        break;
                    case "REM":
                        showRemittanceInfo(historyDetail);
                        statusView.setText(getString(R.string.wallet_history_status5));
                        break;
                    case "TOP":
                        showTopupInfo(historyDetail);
                        statusView.setText(getString(R.string.wallet_history_status6));
                        break;
                    case "ATM":
                        showAtmWithdrawInfo(historyDetail);
                        statusView.setText(getString(R.string.wallet_history_status7));
                        break;
                    // Same sign rule as "TOS": a positive summary amount shows payment_state8, and
                    // zero or negative shows wallet_history_status9.
                    case "PAY":
                        showPayInfo(historyDetail);
                        if(wallet.getAmount() > 0){
                            statusView.setText(getString(R.string.payment_state8));
                        }else{
                            statusView.setText(getString(R.string.wallet_history_status9));
                        }
                        break;

                    // These three codes share one layout and one show method, which itself
                    // switches on the detail's type to pick the status text.
                    case "CHECK_CARD":
                    case "CASH_BACK":
                    case "CARD_ATM":
                        showCheckCardInfo(historyDetail);
                        break;
                    case "TRAFFIC":
                        showTrafficCardInfo(historyDetail);
                        break;
                    // The status for this type is set inside showFriendRemittanceInfo from the
                    // detail's use type, not here.
                    case "FR_RE":
                        showFriendRemittanceInfo(historyDetail);
                        break;
                }
            }
        });
    }

    /**
     * Builds the pay cancel request from the given detail's pay info and the current member. The
     * amount is taken after the sign normalization below, so a stored -12000 is sent as 12000 and
     * a stored 12000 is sent unchanged. The response handlers are empty, so nothing on screen
     * changes after the call.
     */
    void requestPayCancel(Res_wallet_history_detail res_wallet_history_detail){
        Req_pay_cancel req = new Req_pay_cancel();
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req.setAppTxnPaySeq(res_wallet_history_detail.getPayInfo().getAppTxnPaySeq());
        req.setPaymentMerchantCode(res_wallet_history_detail.getPayInfo().getPaymentMerchantCode());

        // the cancel request is sent with a positive amount
        if(res_wallet_history_detail.getPayInfo().getAmount() < 0){
            // The negation is written back into the detail's own pay info, so the object passed in
            // (historyDetail when called from confirmRemittancePassword) holds the positive amount
            // from here on.
            res_wallet_history_detail.getPayInfo().setAmount(res_wallet_history_detail.getPayInfo().getAmount() * -1);
        }

        req.setAmount(res_wallet_history_detail.getPayInfo().getAmount());

        // Uses the same service factory as the other calls, with the app instance taken from the
        // host activity.
        Call<Res> call = RestClient.getService15(getContext(), getDetailActivity().getApp()).payCancel(req);
        Server.send(getDetailActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
            }
        });
    }

    /**
     * Sends the encrypted PIN and bio session returned by the PIN screen together with the member
     * sequence. When the onResponse callback runs, it moves on to the pay cancel for the stored
     * historyDetail, so this is the first of two chained calls for non-"CHG" entries.
     */
    void confirmRemittancePassword(String enryptedPin, String bioSession){
        Req_remipassword_confirm req = new Req_remipassword_confirm();
        req.setRemittancePassword(enryptedPin);
        req.setBioSessionId(bioSession);
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        // This call gets the app through getApps() rather than getDetailActivity().getApp() as the
        // other requests do.
        Call<Res> call = RestClient.getService15(getContext(), getApps()).remipasswordConfirm(req);
        Server.send(getDetailActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Passes the fragment's stored detail, not a copy, so requestPayCancel's sign
                // change applies to historyDetail itself.
                requestPayCancel(historyDetail);
            }
        });
    }

    /**
     * Cancels a "CHG" entry in one call, sending the PIN and bio session from the PIN screen along
     * with the row's memberWalletUseHistorySeq. There is no separate password confirmation step as
     * on the pay path.
     */
    void cancelWalletHistory(String pin, String bioSession){
        Req_wallet_cancel cancel = new Req_wallet_cancel();
        cancel.setMemberSeq(getApps().mBaseUser.getMember_seq());
        cancel.setMemberWalletUseHistorySeq(wallet.getMemberWalletUseHistorySeq());
        cancel.setBioSessionId(bioSession);
        cancel.setRemittancePassword(pin);

        Call<Res> call = RestClient.getService15(getContext(), getDetailActivity().getApp()).getWalletCancel(cancel);
        Server.send(getDetailActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // The success dialog has one labelled button and an empty second label; only btn1
                // acts.
                getDetailActivity().showDialog("", getString(R.string.prepaid_cancel_success),
                        getString(R.string.str_popup_title_done),
                        "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                // Closing the host activity is the only thing that leaves the
                                // screen after a successful cancel.
                                getActivity().finish();

                            }

                            @Override
                            public void btn2() {
                            }
                        });
            }
        });
    }

    /**
     * Fills the recharge layout. The pay method type decides the status text and whether the
     * withdraw account block is shown, and the charge status decides whether the waiting-deposit
     * block and the cancel control are shown.
     */
    void showChargeInfo(Res_wallet_history_detail detail){

        LinearLayout manualLayout = (LinearLayout) getView().findViewById(R.id.manual);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.cardnumber);
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView account = (TextView) getView().findViewById(R.id.withdraw_account);
        TextView accountName = (TextView) getView().findViewById(R.id.withdraw_account_name);
        TextView cancel = (TextView) getView().findViewById(R.id.cancel);
        LinearLayout cancelLayout = (LinearLayout) getView().findViewById(R.id.ll_cancel);
        TextView status = (TextView) getView().findViewById(R.id.manual_status);
        TextView depositAccount = (TextView) getView().findViewById(R.id.deposit_account);
        TextView depositAccountName = (TextView) getView().findViewById(R.id.deposit_account_name);
        TextView vailduntil = (TextView) getView().findViewById(R.id.deposit_vailduntil);
        LinearLayout withdraw = (LinearLayout) getView().findViewById(R.id.withdraw);
        // The cancel view is routed through this fragment's onClick, where the R.id.cancel case
        // opens the PIN screen; it can only be reached while cancelLayout is visible.
        cancel.setOnClickListener(this);

        // The type is compared upper-cased, so "auto" and "AUTO" are treated alike. A null type
        // takes the else branch, which renders the same way as "AUTO".
        if(detail.getChargeInfo().getPayMethodType()!=null){
            switch (detail.getChargeInfo().getPayMethodType().toUpperCase()){

                case "GB":
                    statusView.setText(R.string.recharge_convenience_store);
                    withdraw.setVisibility(View.GONE);
                    break;
                case "PU":
                    statusView.setText(R.string.recharge_without_bankbook);
                    withdraw.setVisibility(View.GONE);
                    break;
                // Bank names come in Korean and English variants. The Korean one is used only when
                // HUtils.getLanguage returns exactly "ko", and any other language gets the English
                // name.
                case "AUTO":
                    if(HUtils.getLanguage(getActivity()).equals("ko"))
                        account.setText(detail.getChargeInfo().getWithdrawBankNameKor()+" "+detail.getChargeInfo().getWithdrawAccountNumber()+"");
                    else
                        account.setText(detail.getChargeInfo().getWithdrawBankNameEng()+" "+detail.getChargeInfo().getWithdrawAccountNumber()+"");
                    accountName.setText(detail.getChargeInfo().getWithdrawHolderName());
                    statusView.setText(R.string.recharge_account);
                    withdraw.setVisibility(View.VISIBLE);
                    break;
                case "DA":
                    statusView.setText(R.string.recharge_danal);
                    withdraw.setVisibility(View.GONE);
                    break;

            }
        }else{
            // Duplicates the "AUTO" case so that entries without a pay method type still show the
            // withdraw account and the recharge_account status.
            if(HUtils.getLanguage(getActivity()).equals("ko"))
                account.setText(detail.getChargeInfo().getWithdrawBankNameKor()+" "+detail.getChargeInfo().getWithdrawAccountNumber()+"");
            else
                account.setText(detail.getChargeInfo().getWithdrawBankNameEng()+" "+detail.getChargeInfo().getWithdrawAccountNumber()+"");
            accountName.setText(detail.getChargeInfo().getWithdrawHolderName());
            statusView.setText(R.string.recharge_account);
            withdraw.setVisibility(View.VISIBLE);
        }
        cardNumberView.setText(detail.getChargeInfo().getCardNumber());
        // The currency label comes from the summary row, not from the charge info.
        amountView.setText(HUtils.NumberSetting(detail.getChargeInfo().getAmount(), false)+" "+ wallet.getCurrency());

        // Only the exact string "WAITTING" counts as a pending deposit. Any other value, including
        // null, hides both the cancel and the manual deposit blocks.
        if("WAITTING".equals(detail.getChargeInfo().getStatus())){
            cancelLayout.setVisibility(View.VISIBLE);
            manualLayout.setVisibility(View.VISIBLE);
            status.setText(R.string.virtual_waitting);
            vailduntil.setText(detail.getChargeInfo().getDepositUntil());
            if(HUtils.getLanguage(getActivity()).equals("ko"))
                depositAccount.setText(detail.getChargeInfo().getDepositBankNameKor()+" "+detail.getChargeInfo().getDepositAccountNumber()+"");
            else
                depositAccount.setText(detail.getChargeInfo().getDepositBankNameEng()+" "+detail.getChargeInfo().getDepositAccountNumber()+"");
            depositAccountName.setText(detail.getChargeInfo().getDepositerName());
            // The amount is shown in a different fixed color while the deposit is still pending.
            amountView.setTextColor(Color.parseColor("#aaaaaa"));
        }else{
            cancelLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the PIN entry screen. Its result is handled in onActivityResult, which acts only for
     * this request code with RESULT_OK, so changing the code here means changing it there too.
     */
    public void launchEnterPinActivity(){
        Intent i = new Intent(getContext(), EnterPinActivity.class);
        startActivityForResult(i, 9000);
    }


    /**
     * Fills the pay layout and wires its cancel control directly, with its own listener rather
     * than through onClick. The control is visible only when the pay info reports the payment as
     * refundable.
     */
    void showPayInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        TextView merchantNameView = (TextView) getView().findViewById(R.id.wallet_payment_cp_name);
        LinearLayout cancelLayout = (LinearLayout) getView().findViewById(R.id.cancel);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the merchant code equals "H_ZEROPAY", the refund is handed to
                // ZeroPayRefundDialog with the transaction and member sequences, and the PIN
                // screen is not opened. Any other merchant code goes through the PIN screen and
                // then the confirm-then-cancel chain.
                if("H_ZEROPAY".equals(detail.getPayInfo().getPaymentMerchantCode())){
                    Req_zeropay_refund req = new Req_zeropay_refund();
                    req.setAppTxnPaySeq(detail.getPayInfo().getAppTxnPaySeq());
                    req.setMemberSeq(getDetailActivity().getApp().mBaseUser.getMember_seq());
                    ZeroPayRefundDialog dialog = new ZeroPayRefundDialog(getContext(), req, getBaseActivity());
                    dialog.show();
                }else{
                    launchEnterPinActivity();
                }

            }
        });
        if(detail.getPayInfo().isRefundable())
            cancelLayout.setVisibility(View.VISIBLE);
        else
            cancelLayout.setVisibility(View.GONE);

        merchantNameView.setText(detail.getPayInfo().getMerchantName());
        // Negative amounts get one fixed color and zero or positive amounts another; the same rule
        // is repeated in the other show methods.
        amountView.setTextColor(Color.parseColor(detail.getPayInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getPayInfo().getAmount(), false)+" "+ wallet.getCurrency());
    }

    /**
     * Fills the transfer layout in one of two modes. A "SEND" type shows only the destination
     * block with the to-amount and to-currency. Any other type, including null, shows only the
     * source block with the from-amount and from-currency.
     */
    void showTossInfo(Res_wallet_history_detail detail){
        TextView amountView;
        LinearLayout fromLayout = (LinearLayout) getView().findViewById(R.id.from);
        LinearLayout toLayout = (LinearLayout) getView().findViewById(R.id.to);
        TextView fromCardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        amountView = (TextView) getView().findViewById(R.id.from_amount);
        TextView toCardNumberView = (TextView) getView().findViewById(R.id.to_cardnumber);
        TextView toAmountView = (TextView) getView().findViewById(R.id.to_amount);
        if("SEND".equals(detail.getTossInfo().getType())){
            toLayout.setVisibility(View.VISIBLE);
            fromLayout.setVisibility(View.GONE);
            toAmountView.setTextColor(Color.parseColor("#f66d6d"));
            toAmountView.setText(HUtils.NumberSetting(detail.getTossInfo().getToAmount(), false)+" "
                    + detail.getTossInfo().getToCurrency());
        }else{
            toLayout.setVisibility(View.GONE);
            fromLayout.setVisibility(View.VISIBLE);
            amountView.setText(HUtils.NumberSetting(detail.getTossInfo().getFromAmount(), false)+" "
                    + detail.getTossInfo().getFromCurrency());
            amountView.setTextColor(Color.parseColor("#000000"));

        }
        // Both card numbers are written whatever the mode, even though one of their blocks is
        // hidden.
        fromCardNumberView.setText(detail.getTossInfo().getFromCardNumber());
        toCardNumberView.setText(detail.getTossInfo().getToCardNumber());
    }


    /**
     * Fills the non-member layout. The status depends on the detail's use type, the receiving
     * account is shown as three lines (account number, bank name, holder), and the destination
     * card row appears only when a card number is present.
     */
    void showFriendRemittanceInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView receiveAccountView = (TextView) getView().findViewById(R.id.withdraw_account);
        LinearLayout toCardNumberLayout = (LinearLayout)getView().findViewById(R.id.ll_to_cardnumber);
        TextView toCardNumberView = (TextView) getView().findViewById(R.id.to_cardnumber);

        // Only "PAY" and "CHG" change the status. Within "CHG", a friend remittance status of
        // "CANCEL" picks non_member_history1 and anything else picks non_member_history2.
        switch (detail.getUseType()){
            case "PAY":
                statusView.setText(R.string.non_member_history0);
                break;
            case "CHG":
                if("CANCEL".equals(detail.getFriendRemittanceInfo().getFriendRemittanceStatus()))
                    statusView.setText(R.string.non_member_history1);
                else
                    statusView.setText(R.string.non_member_history2);

                break;

        }

        // Uses getContext() for the language check where the other show methods use getActivity();
        // both refer to the same host here.
        if(HUtils.getLanguage(getContext()).equals("ko")) {
            receiveAccountView.setText(detail.getFriendRemittanceInfo().getWithdrawAccountNumber()
                    + "\n" + detail.getFriendRemittanceInfo().getWithdrawBankNameKor() + "\n" +
                    detail.getFriendRemittanceInfo().getWithdrawHolderName());
        }else {
            receiveAccountView.setText(detail.getFriendRemittanceInfo().getWithdrawAccountNumber()
                    + "\n" + detail.getFriendRemittanceInfo().getWithdrawBankNameEng() + "\n" +
                    detail.getFriendRemittanceInfo().getWithdrawHolderName());
        }

        // Hides the card row when HUtils.isEmptyString reports the to-card number as empty, so no
        // blank row appears.
        if(HUtils.isEmptyString(detail.getFriendRemittanceInfo().getToCardNumber())){
            toCardNumberLayout.setVisibility(View.GONE);
        }else{
            toCardNumberView.setText(detail.getFriendRemittanceInfo().getToCardNumber());
            toCardNumberLayout.setVisibility(View.VISIBLE);
        }


        // Here the currency comes from the friend remittance info rather than from the summary
        // row.
        amountView.setTextColor(Color.parseColor(detail.getFriendRemittanceInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getFriendRemittanceInfo().getAmount(), false)+" "
                + detail.getFriendRemittanceInfo().getCurrency());

    }

    /**
     * Fills the international remittance layout with amount, destination country and source card,
     * all from the remittance info, including its own currency.
     */
    void showRemittanceInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView countryView = (TextView) getView().findViewById(R.id.country);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        amountView.setTextColor(Color.parseColor(detail.getRemInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getRemInfo().getAmount(), false)+" "+ detail.getRemInfo().getCurrency());
        countryView.setText(detail.getRemInfo().getCountryName());
        cardNumberView.setText(detail.getRemInfo().getWithdrawCardNumber());
    }

    /**
     * Fills the domestic transfer layout. The receiver account line is the language-chosen bank
     * name followed by a space and the account number.
     */
    void showDomesticInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView receiveAccountView = (TextView) getView().findViewById(R.id.receive_account);
        TextView receiveAccountNameView = (TextView) getView().findViewById(R.id.receive_account_name);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);

        if(HUtils.getLanguage(getActivity()).equals("ko"))
            receiveAccountView.setText(detail.getDomInfo().getReceiverBankNameKor()+" "+detail.getDomInfo().getReceiverAccountNumber());
        else
            receiveAccountView.setText(detail.getDomInfo().getReceiverBankNameEng()+" "+detail.getDomInfo().getReceiverAccountNumber());

        cardNumberView.setText(detail.getDomInfo().getWithdrawCardNumber());
        receiveAccountNameView.setText(detail.getDomInfo().getReceiverName());
        amountView.setTextColor(Color.parseColor(detail.getDomInfo().getAmount() <0?"#f66d6d":"#000000"));
        // The currency label comes from the summary row, unlike the remittance and top-up views,
        // which use the info's own currency.
        amountView.setText(HUtils.NumberSetting(detail.getDomInfo().getAmount(), false)+" "+ wallet.getCurrency());
    }

    /**
     * Fills the top-up layout from the top-up info, with country, source card, and amount in the
     * info's own currency.
     */
    void showTopupInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        TextView countryView = (TextView) getView().findViewById(R.id.country_name);
        countryView.setText(detail.getTopupInfo().getCountryName());
        cardNumberView.setText(detail.getTopupInfo().getWithdrawCardNumber());
        amountView.setTextColor(Color.parseColor(detail.getTopupInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getTopupInfo().getAmount(), false)+" "
                +detail.getTopupInfo().getCurrency());
    }

    /**
     * Fills the ATM layout with the source card and an amount labelled with the summary row's
     * currency.
     */
    void showAtmWithdrawInfo(Res_wallet_history_detail detail){
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        cardNumberView.setText(detail.getAtmWithdrawInfo().getWithdrawCardNumber());
        amountView.setTextColor(Color.parseColor(detail.getAtmWithdrawInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getAtmWithdrawInfo().getAmount(), false)+" "+ wallet.getCurrency());
    }

    /**
     * Shared by the three card types. The status is chosen from the detail's type, and each type
     * may reveal one extra info view.
     */
    void showCheckCardInfo(Res_wallet_history_detail detail){
        switch(detail.getServiceReferenceType()){
            case "CHECK_CARD":
                // An input code of exactly 1 selects check_card2 and also reveals the refund info
                // view. Any other code selects check_card0 and leaves that view as the layout
                // defines it.
                statusView.setText(detail.getCheckCardInfo().getInputCode()==1?R.string.check_card2: R.string.check_card0);
                if(detail.getCheckCardInfo().getInputCode()==1)
                    getView().findViewById(R.id.check_refund_info).setVisibility(View.VISIBLE);
                break;
            case "CASH_BACK":
                statusView.setText(R.string.check_card1);
                TextView info = (TextView) getView().findViewById(R.id.cashback_info);
                // The reward rate is concatenated with "%" before being passed to the format
                // string, so a rate of 2 is shown as "2%".
                info.setText(getString(R.string.cashback_info, detail.getCheckCardInfo().getRewardRate()+"%"));
                info.setVisibility(View.VISIBLE);
                break;
            case "CARD_ATM":
                statusView.setText(R.string.check_card3);
                break;
        }

        TextView cardNumberView = (TextView) getView().findViewById(R.id.check_card_number);
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView fromCardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);
        TextView merchantNameView = (TextView) getView().findViewById(R.id.wallet_payment_cp_name);

        cardNumberView.setText(detail.getCheckCardInfo().getCheckCardNumber());
        // The merchant row is hidden when HUtils.isEmptyString reports the merchant name as empty,
        // and it is explicitly made visible otherwise.
        if(HUtils.isEmptyString(detail.getCheckCardInfo().getMerchantName())){
            getView().findViewById(R.id.ll_wallet_payment_cp_name).setVisibility(View.GONE);
        }else{
            getView().findViewById(R.id.ll_wallet_payment_cp_name).setVisibility(View.VISIBLE);
            merchantNameView.setText(detail.getCheckCardInfo().getMerchantName());
        }
        fromCardNumberView.setText(detail.getCheckCardInfo().getWithdrawCardNumber());
        amountView.setTextColor(Color.parseColor(detail.getCheckCardInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getCheckCardInfo().getAmount(), false)+" "+ wallet.getCurrency());

    }
    /**
     * Fills the traffic card layout with a fixed status, the traffic card number, the source card,
     * and the amount in the traffic info's own currency.
     */
    void showTrafficCardInfo(Res_wallet_history_detail detail){
        statusView.setText(R.string.traffic_card_recharge);
        TextView cardNumberView = (TextView) getView().findViewById(R.id.traffic_card_number);
        TextView amountView = (TextView) getView().findViewById(R.id.amount);
        TextView fromCardNumberView = (TextView) getView().findViewById(R.id.from_cardnumber);

        cardNumberView.setText(detail.getTrafficCardInfo().getTrafficCardNumber());

        fromCardNumberView.setText(detail.getTrafficCardInfo().getFromCardNumber());
        amountView.setTextColor(Color.parseColor(detail.getTrafficCardInfo().getAmount() < 0?"#f66d6d":"#000000"));
        amountView.setText(HUtils.NumberSetting(detail.getTrafficCardInfo().getAmount(), false)+" "
                + detail.getTrafficCardInfo().getCurrency());
    }
    /**
     * Handles the PIN screen result. Both cancel paths expect the extras "EncryptedPin" and
     * "BioSession"; other request codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 9000){
                // Dispatches on the detail's type, not the summary row's. "CHG" goes straight to
                // the wallet cancel, and every other type goes through the password confirmation
                // that then requests a pay cancel.
                if("CHG".equals(historyDetail.getServiceReferenceType()))
                    cancelWalletHistory(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
                else
                    confirmRemittancePassword(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the summary row, inflates the layout for its type, binds the shared header views and
     * starts the detail load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;

        // The key must match the one used by whoever builds the arguments for newInstance.
        wallet = (Res_wallet_history.Wallet) getArguments().getSerializable("history");
        // Only the codes listed here produce a layout; the lines after the switch call
        // findViewById on the result.
        switch (wallet.getServiceReferenceType()){
            case "CHG":
                view = inflater.inflate(R.layout.fragment_wallet_detail_recharge, container, false);
                break;
            case "TOS":
                view = inflater.inflate(R.layout.fragment_wallet_detail_toss, container, false);
                break;
            case "DOM":
                view = inflater.inflate(R.layout.fragment_wallet_detail_domestic, container, false);
                break;
            case "REM":
                view = inflater.inflate(R.layout.fragment_wallet_detail_international, container, false);
                break;
            case "TOP":
                view = inflater.inflate(R.layout.fragment_wallet_detail_topup, container, false);
                break;
            case "ATM":
                view = inflater.inflate(R.layout.fragment_wallet_detail_atm, container, false);
                break;
            case "PAY":
                view = inflater.inflate(R.layout.fragment_wallet_detail_pay, container, false);
                break;
            case "CHECK_CARD":
            case "CASH_BACK":
            case "CARD_ATM":
                view = inflater.inflate(R.layout.fragment_wallet_detail_check_card, container, false);
                break;
            case "TRAFFIC":
                view = inflater.inflate(R.layout.fragment_wallet_detail_traffic, container, false);
                break;
            case "FR_RE":
                view = inflater.inflate(R.layout.fragment_wallet_detail_non_member, container, false);
                break;
        }
        // Every layout variant must supply these ids, because they are bound here regardless of
        // which layout was chosen.
        statusView = (TextView) view.findViewById(R.id.status);
        doneButton = (Button) view.findViewById(R.id.btn_done);

        dateView  = (TextView) view.findViewById(R.id.transaction_date);
        timeView  = (TextView) view.findViewById(R.id.transaction_time);
        doneButton.setOnClickListener(this);

        // Started before the view is returned. Its callback later relies on getView(), so the
        // response is expected to arrive after onCreateView has finished.
        loadHistoryDetail();

        return view;
    }

    /**
     * Receives clicks from the done button and, for recharge entries, from the cancel view set in
     * showChargeInfo. The pay layout's cancel has its own listener and does not come here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_done:
                getActivity().finish();
                break;
            // Opens the PIN screen, whose result onActivityResult turns into a wallet cancel
            // because only recharge entries route this id here.
            case R.id.cancel:
                launchEnterPinActivity();
                break;
        }

    }
}
