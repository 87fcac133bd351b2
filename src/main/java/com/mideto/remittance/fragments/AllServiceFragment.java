/*
 * Presents a grid of service buttons and routes each tap to an activity, a browser URL or an
 * explanatory dialog, depending on login state and the member's profile. onCreateView wires the
 * buttons to onClick, reads the member snapshot and the domestic-remittance property from the
 * arguments, and starts loadProperties, which fills the URL and activation-flag fields from the
 * server in the background. onResume refreshes the member snapshot through loadMainInformation
 * while logged in. Most cases in onClick check conditions in turn: login, registered ID type, at
 * least one account, and a remittance PIN. When a check fails, the user gets a dialog that leads
 * to the missing setup screen.
 */
package com.mideto.remittance.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMActivity;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.AllServiceActivity;
import com.mideto.remittance.activities.CardActivity;
import com.mideto.remittance.activities.GiftActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.PrepaidIntroActivity;
import com.mideto.remittance.activities.RemittanceCostCommonActivity;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.activities.TrafficActivity;
import com.mideto.remittance.activities.WalletHistoryActivity;
import com.mideto.remittance.activities.WalletMyQRActivity;
import com.mideto.remittance.activities.WalletQRSendActivity;
import com.mideto.remittance.activities.WalletRechargeIntroActivity;
import com.mideto.remittance.activities.ZeroPayAmountActivity;
import com.mideto.remittance.activities.ZeroPayTermsActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class AllServiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Member snapshot that the gates in onClick read. It is set from the "res_main" argument in
     * onCreateView and replaced by each successful loadMainInformation reply, so it can lag behind
     * changes made on other screens until the next resume.
     */
    Res_main mainInfo;
    /**
     * Server property passed in through the arguments. Its value string, parsed as a boolean,
     * decides whether domestic remittance opens; otherwise its message text is shown in a dialog.
     */
    Res_properties.Property domesticRemittance;


    /**
     * Feature flags are kept as strings and read with Boolean.parseBoolean. That returns true only
     * for "true" in any letter case, so these defaults, or any other server value, keep the
     * feature behind the wallet_ready dialog until loadProperties stores "true".
     */
    String cardServiceActivation="false";
    String giftServiceActivation="false";

    /**
     * URL fields stay null until the properties reply arrives. The buttons that use them do
     * nothing, or skip the launch, while HUtils.isEmptyString reports them empty.
     */
    String midetoAuUrl;
    String hanmarketUrl;
    String giftServiceUrl;
    /**
     * Both bcCardUrl and giftServiceUrl are used as String.format patterns, filled with member
     * sequence, session and language in that order. The server template must therefore hold
     * matching format specifiers.
     */
    String bcCardUrl;
    /**
     * Filled from the server key "traffic_card_aos_activation" and parsed like the other flags; it
     * defaults to disabled.
     */
    String trafficCardActivation="false";
    /**
     * Casts the host activity, so this fragment must be attached to an AllServiceActivity; any
     * other host throws ClassCastException. While detached, getActivity returns null and the calls
     * chained on this result would fail.
     */
    private AllServiceActivity getServiceActivity(){
        return (AllServiceActivity) getActivity();
    }
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data
     * therefore travels through the arguments Bundle set in newInstance, not through constructor
     * parameters.
     */
    public AllServiceFragment(){
    }

    /**
     * The bundle is expected to hold serializable entries under "res_main" and
     * "domesticRemittance", which onCreateView casts back to Res_main and Res_properties.Property.
     */
    public static AllServiceFragment newInstance(Bundle arg){
        AllServiceFragment tabFragment = new AllServiceFragment();
        tabFragment.setArguments(arg);
        return tabFragment;
    }


    /**
     * Shared intent field reused by many onClick branches and dialog callbacks. Each user builds a
     * new Intent into it immediately before startActivity, so no state carries over between taps.
     * A few callbacks declare a local variable of the same name instead.
     */
    Intent launchIntent;


    /**
     * Only forwards to the base class; results from launched screens are not handled here. Fresh
     * member data is picked up instead by onResume calling loadMainInformation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Branches that show a dialog or start an activity
        // return or break right after, so only one action happens per tap.
        switch(v.getId()) {
            case R.id.topup:
                // The partner code is lower-cased before comparison, so any letter case of
                // "thepay" takes this branch. The null check on mainInfo only guards the snapshot
                // itself; a null or other partner code, or a missing snapshot, falls through to
                // PrepaidIntroActivity.
                if(mainInfo != null && "thepay".equals(mainInfo.getMemberPartnerCode().toLowerCase())) {
                    showDialog("", getString(R.string.the_pay), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // On OK, the dialog hands off to a separate installed app identified
                            // by this package name instead of an in-app screen.
                            String _pkg = "com.tmvno.thepay";
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher activity. That case sends the user to
                            // the store listing instead.
                            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(_pkg);
                            if(launchIntent == null)
                            {
                                try{
                                    // The market scheme is tried first. If no installed app
                                    // handles it, ActivityNotFoundException is caught and the same
                                    // listing opens as a web page on the Play Store site.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+_pkg)));
                                }
                                catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+_pkg)));
                                }
                            }
                            else
                            {
                                // Marks the package's launch intent as a main entry point before
                                // starting the installed app.
                                launchIntent.setAction(Intent.ACTION_MAIN);
                                startActivity(launchIntent);
                            }
                        }
                        @Override
                        public void btn2() {

                        }
                    });

                }
                else{
                    launchIntent = new Intent(getContext(), PrepaidIntroActivity.class);
                    // The same three flags recur in most launches. CLEAR_TOP plus SINGLE_TOP reuse
                    // an existing instance of the target and drop screens above it, and NEW_TASK
                    // allows starting from a non-activity context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
                break;
            case R.id.zeropay_payment:
                // Login is the first gate for this and most other services. The login dialog comes
                // from the host activity, and the return stops any further checks.
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                // An empty ID type means the member has not finished service registration. OK
                // opens ServiceRegisterActivity, and Cancel does nothing.
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }else if(mainInfo.getAccountCount() > 0) {
                    // Accepted terms lead to the amount screen, but only once a remittance PIN
                    // exists. Members who have not accepted go to the terms screen, with no PIN
                    // check at this point. Both targets receive the wallet balance.
                    if(mainInfo.isAcceptanceZeropayTerms()){
                        if(!mainInfo.isSetRemittancePin()) {
                            showRemittancePasswordDialog();
                            return;
                        }
                        launchIntent = new Intent(getContext(), ZeroPayAmountActivity.class);
                    }
                    else{
                        launchIntent = new Intent(getContext(), ZeroPayTermsActivity.class);
                    }
                    // The "Wallet" extra key carries the balance from the snapshot; the QR send
                    // and my-QR screens use the same key.
                    launchIntent.putExtra("Wallet", mainInfo.getWalletBalance());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    // With zero accounts, str_popup_content7 offers ActivityAccount so the member
                    // can add one before retrying the service.
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            case R.id.searchshop:
                // Clears the shared intent and only shows the wallet_ready notice with a single
                // button, so this button never launches a screen.
                launchIntent = null;
                showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }
                    @Override
                    public void btn2() {

                    }
                });
                break;
            // Domestic remittance tests the account count inverted (no accounts first) but reaches
            // the same outcomes as the other gated services.
            case R.id.domestic:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() <= 0) {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            // Declares a local intent that shadows the shared field, so this
                            // callback leaves launchIntent untouched.
                            Intent launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else {

                    // Only an exact "true", ignoring case, in the property value opens the
                    // domestic screen after the PIN check. Any other value shows the
                    // server-supplied message from the same property with a single done button.
                    if(Boolean.parseBoolean(domesticRemittance.getValue())) {
                        if(!mainInfo.isSetRemittancePin()) {
                            showRemittancePasswordDialog();
                            return;
                        }
                        launchIntent = new Intent(getContext(), RemittanceDomesticActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                    else {
                        showDialog("", domesticRemittance.getMessage(),
                                getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                                    @Override
                                    public void btn1() {
                                    }
                                    @Override
                                    public void btn2() {
                                    }
                                }
                        );
                    }
                }
                break;
            // QR send follows the same order as the wallet cases: login, ID type, account count,
            // then PIN, before WalletQRSendActivity opens with the balance.
            case R.id.qrsend:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() > 0) {
                    if(!mainInfo.isSetRemittancePin()) {
                        showRemittancePasswordDialog();
                        return;
                    }
                    launchIntent = new Intent(getContext(), WalletQRSendActivity.class);
                    launchIntent.putExtra("Wallet", mainInfo.getWalletBalance());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            // Remittance cost lookup is not gated: no login, ID type, account or PIN check before
            // opening RemittanceCostCommonActivity.
            case R.id.remittance:
                launchIntent = new Intent(getContext(), RemittanceCostCommonActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
                break;
            // Opens the member's own QR screen, with the wallet balance under "Wallet", once the
            // PIN is set.
            case R.id.wallet_check:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() > 0) {
                    if(!mainInfo.isSetRemittancePin()) {
                        showRemittancePasswordDialog();
                        return;
                    }
                    launchIntent = new Intent(getContext(), WalletMyQRActivity.class);
                    launchIntent.putExtra("Wallet", mainInfo.getWalletBalance());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            // History viewing needs login, a registered ID type and at least one account, but no
            // remittance PIN, unlike the payment and transfer services.
            case R.id.wallet_history:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() > 0) {
                    launchIntent = new Intent(getContext(), WalletHistoryActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            case R.id.wallet_charge:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() > 0) {
                    if(!mainInfo.isSetRemittancePin()) {
                        showRemittancePasswordDialog();
                        return;
                    }
                    launchIntent = new Intent(getContext(), WalletRechargeIntroActivity.class);
                    // Passes the whole member snapshot rather than just the balance. Res_main
                    // comes from getSerializable, so the Serializable overload of putExtra carries
                    // it.
                    launchIntent.putExtra("main", mainInfo);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            // ATM access uses the standard gate order and starts ATMActivity without extras.
            case R.id.atm:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(HUtils.isEmptyString(mainInfo.getIdType())){
                    showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                else if(mainInfo.getAccountCount() > 0) {
                    if(!mainInfo.isSetRemittancePin()) {
                        showRemittancePasswordDialog();
                        return;
                    }
                    launchIntent = new Intent(getContext(), ATMActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            launchIntent = new Intent(getContext(), ActivityAccount.class);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            // Opens the server-configured URL in whatever app handles ACTION_VIEW, with no login
            // check. Before loadProperties fills the URL, the tap does nothing.
            case  R.id.mideto_au:{
                if(HUtils.isEmptyString(midetoAuUrl)) break;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(midetoAuUrl));
                startActivity(intent);
                break;
            }
            case  R.id.hanmarket:
            {
                // Works on a local copy so the query parameter appended below does not accumulate
                // in hanmarketUrl across taps.
                String url = hanmarketUrl;
                if(HUtils.isEmptyString(url)) break;
                // Logged-out users get the bare URL; logged-in users get an extra sm2 query
                // parameter built from their session.
                if(getServiceActivity().isLogin()) {
                    String strData = HUtils.getSession(getApps());
                    // Joins session and member sequence with a comma. For example, session "abc"
                    // and sequence 12 give "abc,12", which NO_WRAP Base64 turns into "YWJjLDEy"
                    // with no line breaks.
                    strData = strData +","+getApps().mBaseUser.getMember_seq();
                    String encodedUrl = Base64.encodeToString(strData.getBytes(), Base64.NO_WRAP);
                    try {
                        // Base64 output can contain '+', '/' and '=', which URLEncoder escapes so
                        // the value survives as one query parameter. The separator depends on
                        // whether the URL already has a query: "...?a=1" gets "&sm2=", a bare URL
                        // gets "?sm2=".
                        encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
                        if(url.contains("?")) {
                            url += "&sm2=" + encodedUrl;
                        }
                        else{
                            url += "?sm2=" + encodedUrl;
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If the encoding name were rejected, the exception is only printed and
                        // the URL opens without the sm2 parameter.
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            }
            // Card service checks the activation flag before any profile gate, so a disabled flag
            // shows wallet_ready even for unregistered members.
            case R.id.card: {
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(Boolean.parseBoolean(cardServiceActivation))
                {
                    if(HUtils.isEmptyString(mainInfo.getIdType())){
                        showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                            @Override
                            public void btn2() {

                            }
                        });
                    }else if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(mainInfo.getIdPhotoStatus())) {
                        // Status "ID_PHOTO_ACTIVATION_REQUIRED" offers PhotoRegisterActivity. Any
                        // status other than it or "ID_PHOTO_ACTIVATION_COMPLETE", null included,
                        // shows the main_popup4 notice with only an OK button and stops there.
                        showDialog("", getString(R.string.main_popup3), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent launchIntent = new Intent(getContext(), PhotoRegisterActivity.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                            @Override
                            public void btn2() {

                            }
                        });
                        return;
                    } else if (!"ID_PHOTO_ACTIVATION_COMPLETE".equals(mainInfo.getIdPhotoStatus())) {
                        showDialog("", getString(R.string.main_popup4), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                            }
                            @Override
                            public void btn2() {

                            }
                        });
                    } else if(mainInfo.getAccountCount() > 0) {
                        if(!mainInfo.isSetRemittancePin()) {
                            showRemittancePasswordDialog();
                            return;
                        }
                        // With accounts and a PIN but an empty bcCardUrl, the tap ends silently
                        // with nothing launched.
                        if(!HUtils.isEmptyString(bcCardUrl)) {
                            Intent intent = new Intent(getContext(), CardActivity.class);
                            // CardActivity gets the title as resolved text from resources.
                            intent.putExtra("title", getResources().getString(R.string.main_card));
                            // Fills the card URL template with member sequence, the session from
                            // the host's application object, and the device language, in that
                            // argument order.
                            intent.putExtra("url", String.format(bcCardUrl,getApps().mBaseUser.getMember_seq(),HUtils.getSession((BaseApplication) getServiceActivity().getApplication()),HUtils.getLanguage(getContext())));
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    else {
                        showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                launchIntent = new Intent(getContext(), ActivityAccount.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                            @Override
                            public void btn2() {

                            }
                        });
                    }
                }
                else
                {
                    showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            }
            // Gift service has no ID type check. It tests the PIN before the account count, the
            // reverse of the other gated services.
            case R.id.gift:{
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }
                if(Boolean.parseBoolean(giftServiceActivation))
                {
                    if(!mainInfo.isSetRemittancePin()) {
                        showRemittancePasswordDialog();
                        return;
                    }
                    if(mainInfo.getAccountCount() <= 0) {
                        showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent launchIntent = new Intent(getContext(), ActivityAccount.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                            @Override
                            public void btn2() {
                            }
                        });
                        // Returns so that a member without accounts never reaches the gift launch
                        // below.
                        return;
                    }
                    if(!HUtils.isEmptyString(giftServiceUrl)) {
                        launchIntent = new Intent(getContext(), GiftActivity.class);
                        // GiftActivity receives the title as the integer string resource id rather
                        // than resolved text, so the receiving side reads an int extra here.
                        launchIntent.putExtra("title", R.string.all_service_gift);
                        // Uses the same three format arguments, in the same order, as the card
                        // URL.
                        launchIntent.putExtra("url", String.format(giftServiceUrl,getApps().mBaseUser.getMember_seq(),HUtils.getSession((BaseApplication) getServiceActivity().getApplication()),HUtils.getLanguage(getContext())));
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                        // Logs the unformatted template, not the filled URL, after the launch.
                        HLog.d("KNE","gift url = "+giftServiceUrl);
                    }

                }
                else
                {
                    showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }
                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            }
            case R.id.traffic_card_recharge:
                if(!getServiceActivity().isLogin()) {
                    getServiceActivity().showLoginDialog();
                    return;
                }

                // Traffic card recharge is refused below API level 19, with a fixed message and
                // single OK button, before the activation flag is even read.
                if (Build.VERSION.SDK_INT < 19) {
                    showDialog("", "SDK 19 이상부터 가능합니다.", getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                    return;
                }

                // When the flag is on, the standard gates apply (ID type, account count, PIN)
                // before TrafficActivity opens.
                if(Boolean.parseBoolean(trafficCardActivation))
                {
                    if(HUtils.isEmptyString(mainInfo.getIdType())){
                        showDialog("", getString(R.string.main_popup0), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                launchIntent = new Intent(getContext(), ServiceRegisterActivity.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }
                    else if(mainInfo.getAccountCount() > 0) {
                        if(!mainInfo.isSetRemittancePin()) {
                            showRemittancePasswordDialog();
                            return;
                        }
                        Intent intent = new Intent(getContext(), TrafficActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        showDialog("", getString(R.string.str_popup_content7), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                launchIntent = new Intent(getContext(), ActivityAccount.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }
                }
                else
                {
                    showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
        }
    }
    /**
     * Shared by every branch that needs a remittance PIN. Callers return right after, so the
     * requested service does not open until the member sets the PIN and taps again. OK starts
     * RemittancePasswordActivity with CLEAR_TOP and SINGLE_TOP but without NEW_TASK.
     */
    void showRemittancePasswordDialog(){
        showDialog("", getString(R.string.remittance_pw_popup), getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
            @Override
            public void btn1() {
                Intent launchIntent = new Intent(getContext(), RemittancePasswordActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launchIntent);
            }
            @Override
            public void btn2() {
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each button id wired here must have a matching case in onClick; an unmatched id would be
        // tapped with no effect.
        View fragment = inflater.inflate(R.layout.fragment_all_service,container, false);
        fragment.findViewById(R.id.topup).setOnClickListener(this);
        fragment.findViewById(R.id.zeropay_payment).setOnClickListener(this);
        fragment.findViewById(R.id.searchshop).setOnClickListener(this);
        fragment.findViewById(R.id.domestic).setOnClickListener(this);
        fragment.findViewById(R.id.qrsend).setOnClickListener(this);
        fragment.findViewById(R.id.remittance).setOnClickListener(this);
        fragment.findViewById(R.id.wallet_check).setOnClickListener(this);
        fragment.findViewById(R.id.wallet_history).setOnClickListener(this);
        fragment.findViewById(R.id.wallet_charge).setOnClickListener(this);
        fragment.findViewById(R.id.atm).setOnClickListener(this);
        fragment.findViewById(R.id.mideto_au).setOnClickListener(this);
        fragment.findViewById(R.id.hanmarket).setOnClickListener(this);
        fragment.findViewById(R.id.card).setOnClickListener(this);
        fragment.findViewById(R.id.gift).setOnClickListener(this);
        fragment.findViewById(R.id.traffic_card_recharge).setOnClickListener(this);

        // Without arguments, mainInfo and domesticRemittance stay null until loadMainInformation
        // replaces mainInfo. domesticRemittance has no other source in this class.
        if (getArguments() != null) {
            mainInfo = (Res_main) getArguments().getSerializable("res_main");
            domesticRemittance = (Res_properties.Property) getArguments().getSerializable("domesticRemittance");
        }
        // Properties are requested on every view creation, so flags and URLs are refetched after
        // the view is rebuilt.
        loadProperties();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the snapshot each time the screen returns to the foreground, for example after
        // the member sets a PIN or adds an account elsewhere. The reply is asynchronous, so a tap
        // right after resume still sees the previous snapshot.
        if(getServiceActivity().isLogin())
            loadMainInformation();
    }

    void loadMainInformation(){
        // Requests the member's main information by the logged-in member sequence through the
        // RestClient service that Server.send dispatches.
        Call<Res_main> mainCall = RestClient.getService15(getContext(), getApps()).getMainInformation(getApps().mBaseUser.getMember_seq());
        Server.send(getServiceActivity(), mainCall, new CallbackListener<Res_main>() {
            @Override
            public void onResponse(Call<Res_main> call, Response<Res_main> response) {
                // Replaces the snapshot with the reply body. The failure callback leaves the
                // previous snapshot in place.
                mainInfo = response.body();
            }

            @Override
            public void onFailure(Call<Res_main> call, Response<Res_main> response) {

            }
        });
    }
    void loadProperties(){
        // Requests all seven keys in one call, joined with '|'. Any key added here needs a
        // matching case in the switch below, or its value is ignored.
        Call<Res_properties> propertiesCall = RestClient.getService15(getContext(), getServiceActivity().getApp()).getProperties(new Req_properties("mideto_au_url|hanmarket_url|gift_service_url|card_service_activation|gift_service_activation|bc_card_url|traffic_card_aos_activation"));
        Server.send(getServiceActivity(), propertiesCall, new CallbackListener<Res_properties>() {
            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties res = response.body();
                // Walks the returned properties by key and stores each value in its field. Unknown
                // keys are skipped, and keys absent from the reply keep their default or earlier
                // values.
                for(Res_properties.Property property: res.getPropertiesFields()){
                    switch(property.getKey()){
                        case "mideto_au_url":
                            midetoAuUrl = property.getValue();
                            break;
                        case "hanmarket_url":
                            hanmarketUrl = property.getValue();
                            break;
                        case "gift_service_url":
                            giftServiceUrl = property.getValue();
                            break;
                        case "card_service_activation":
                            cardServiceActivation = property.getValue();
                            break;
                        case "gift_service_activation":
                            giftServiceActivation = property.getValue();
                            break;
                        case "bc_card_url":
                            bcCardUrl = property.getValue();
                            break;
                        case "traffic_card_aos_activation":
                            trafficCardActivation = property.getValue();
                            break;
                    }
                }
            }

            // A failed properties request changes nothing, so URLs stay empty and flags keep their
            // previous strings, "false" by default.
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }
        });
    }
}
