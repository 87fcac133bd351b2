/*
 * Drives the app's home screen: onCreate binds views and starts a banner loop, and every onResume
 * either fetches the member's main information (when logged in) or fetches one property and shows
 * the logged-out layout. The fetched Res_main is kept in res_main and feeds the balance area, the
 * caution and event badges, one-shot popups, and the gating in onClick, where most wallet and
 * remittance taps need a login, an ID type, at least one account and a set remittance PIN before a
 * screen starts. App properties from that response set URL templates and flags that later taps
 * read. The floating button loads support channels that open either a Torberen call or a Zendesk
 * chat.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_non_member_receive;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_terms;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_channel_info;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.network.model.Res_myInfo;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_remi_info_default;
import com.mideto.remittance.utils.ChannelDialog;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.CouponDialog;
import com.mideto.remittance.utils.DefaultBanner;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.LoopBanner;
import com.mideto.remittance.widget.SlideAnimation;

import io.torberen.torberen_android_framework.Torberen;
import io.torberen.torberen_android_framework.Torberen_External_Parameter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.melvivio.droidx3.manager.library.DroidXLibraryManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import zendesk.answerbot.AnswerBotEngine;
import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatMenuAction;
import zendesk.chat.ChatProvidersConfiguration;
import zendesk.chat.ProfileProvider;
import zendesk.chat.VisitorInfo;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.messaging.Engine;
import zendesk.messaging.MessagingActivity;
import zendesk.support.SupportEngine;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    FloatingActionButton mainFab, torbeRenButton;
    public static String memberType;
    TextView walletBalanceText, wallet_balance_text_placeholder, walletChargeText;
    TextView bankName;
    TextView linkedAccountNumber;
    TextView walletCurrency, mainLogin, domesticSend, internationalSend, hideBalance;
    TextView tooltipText, pushText, walletSendQr, helloText;
    TextView mainCard;
    TextView atm;
    LinearLayout mainBalance, pointContainer;
    LinearLayout balanceLayout, tooltipLayout, inviteFriends, settingLayout;
    ImageView point1, cautionImage, eventCautionImage, myCautionImage, tooltipClose;
    RelativeLayout topLayout, eventLayout;
    public Res_myInfo mRes_MyInfo;
    /**
     * Assigned from each main-information response and null until the first one arrives. Most
     * onClick branches and the zero-pay listener break out while it is null, and the
     * expose-balance listener ignores toggles until it is set.
     */
    public Res_main res_main;
    /**
     * Starts as an empty list object and is replaced in loadBanner by whatever Gson parses from
     * the cached "banner_info" preference.
     */
    Res_getBanner_list bannerList = new Res_getBanner_list();
    /**
     * Holds the last channel response. The chat branch reads the member name, email and phone from
     * it when it builds the visitor info.
     */
    Res_channel_info channelInfo;
    /**
     * Shared holder reused by most click handlers and dialog callbacks. Each path assigns a fresh
     * Intent just before starting it, so nothing relies on its previous value.
     */
    Intent currentIntent;
    CheckBox exposeBalanceCheck;
    RelativeLayout blackCover;
    LinearLayout myInfoLayout, contactUsLayout, historyLayout;
    ImageView zeroPay;
    /**
     * Filled from app properties in loadMainInformation; hanmarketUrl can also come from
     * loadHanmarketUrl. bcCardUrl and rejectBcPhotoUrl are used as String.format templates taking
     * member sequence, session and language in that order. hanmarketUrl gets an sm2 query
     * parameter appended when the user is logged in.
     */
    String hanmarketUrl, bcCardUrl, rejectBcPhotoUrl;
    /**
     * Set from the "domestic_remittance" property. Domestic send parses its value as a boolean to
     * choose between opening the domestic screen and showing the property's message, and
     * service_more forwards it as an extra.
     */
    Res_properties.Property domesticProperty;

    public static String st_str_sns_check, st_str_email;
    public static String phone_number, st_str_currency;
    public static String st_str_current_date, st_daily_balance, st_annual_balance, st_daily_limit, st_annual_limit;
    /**
     * Kept as text and read through Boolean.parseBoolean, which is true only for "true" in any
     * letter case, so the "false" default or any other value keeps card features off. It is
     * overwritten only when a response carries the "card_service_activation" key; otherwise the
     * value from an earlier response persists.
     */
    String cardServiceActivation = "false";

    /**
     * Delegates to the Torberen singleton. getChannelInfo uses the result to choose between
     * showing the channel dialog and requesting the permissions instead.
     */
    private boolean checkTorberenPermission() {

        return Torberen.getInstance().permissionStatus(this);

    }

    private ImageView infoMenu;

    /**
     * Picks the home banner from a cached JSON list. A non-empty "banner_info" preference that
     * parses to at least one entry runs LoopBanner over that list. Every other case (no
     * preference, a null parse, or a null or empty list) runs DefaultBanner, and the two indicator
     * views are toggled the opposite way.
     */
    private void loadBanner() {

        if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "banner_info"))) {

            point1.setVisibility(View.GONE);
            pointContainer.setVisibility(View.VISIBLE);
            // parseJson comes from the base activity. Gson can yield null for an empty or "null"
            // document, which is why the next check tests bannerList itself as well as its list.
            bannerList = new Gson().fromJson(parseJson(HUtils.getStringPreferences(this, "banner_info")), Res_getBanner_list.class);

            if (bannerList != null && bannerList.getBannerList() != null && bannerList.getBannerList().size() > 0) {

                LoopBanner loopBanner = new LoopBanner(this, bannerList);
                loopBanner.LoopImageBanner(2500, 2500);


                logEvent2("KNE", "배너리스트 : 1111 =>  " + toJson2(bannerList));

                return;
            } else {
                // A cached preference that parses to no entries falls back to the same default
                // banner as a missing preference.
                logEvent2("KNE", "기본배너 ");
                point1.setVisibility(View.VISIBLE);
                pointContainer.setVisibility(View.GONE);
                DefaultBanner defaultBanner = new DefaultBanner(this);
                defaultBanner.LoopImageBanner(2500, 2000);

            }
        } else {

            point1.setVisibility(View.VISIBLE);
            pointContainer.setVisibility(View.GONE);
            DefaultBanner defaultBanner = new DefaultBanner(this);
            defaultBanner.LoopImageBanner(2500, 2000);
        }


    }

    /**
     * Posts the pending giftcard order sequence together with the logged-in member's sequence.
     * Both callbacks clear the application-level giftcard field, so once the call completes,
     * whether it succeeds or fails, later main-information loads find nothing to resend.
     */
    private void sendNonMemberReceive(String giftcardOrderSeq) {

        Req_non_member_receive param2 = new Req_non_member_receive();
        // The member sequence comes from the application's current user; the only caller in this
        // class is loadMainInformation, which runs on the logged-in path.
        param2.setMemberSeq(getApp().mBaseUser.getMember_seq());
        param2.setRemittanceOrderSeq(giftcardOrderSeq);

        Server.sendNoPopup(this, RestClient.getService15(this, getApp()).nonMemberReceive(param2), new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                ((BaseApplication) getApplication()).giftcard = null;
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                ((BaseApplication) getApplication()).giftcard = null;
            }
        });

    }

    /**
     * Fetches the support channel list and shows it in a ChannelDialog, where the chosen entry
     * either starts a Torberen call or opens a Zendesk messaging screen. It runs on each tap of
     * the main floating button, so the list is fetched fresh every time.
     */
    public void getChannelInfo() {

        // Logged-out users send the literal "1" in place of a member sequence; for a logged-in
        // user, that user's own sequence replaces it.
        String memberSeq = "1";
        if (isLogin()) {
            memberSeq = getApp().mBaseUser.getMember_seq();
        }

        Server.send(this, RestClient.getService15(this, getApp()).getChannelInfo(memberSeq), new CallbackListener<Res_channel_info>() {
            @Override
            public void onFailure(Call<Res_channel_info> call, Response<Res_channel_info> response) {

            }

            @Override
            public void onResponse(Call<Res_channel_info> call, Response<Res_channel_info> response) {
                channelInfo = response.body();

                // The permission check runs only after the channel list has arrived. Without
                // permission the dialog is skipped and permissions are requested. Nothing here
                // re-runs the request afterwards, so the user has to tap the button again.
                if (checkTorberenPermission()) {
                    new ChannelDialog(MainActivity.this, channelInfo, new IDialogOnItemClickListener() {
                        @Override
                        public void onItemClick(Intent intent) {

                            // The dialog reports the picked channel as a serializable "data" extra
                            // and the kind of contact as a "type" extra. "call" starts a Torberen
                            // call; any other type, including a missing one, opens chat.
                            Res_channel_info.Channel channel = (Res_channel_info.Channel) intent.getSerializableExtra("data");

                            if ("call".equals(intent.getStringExtra("type"))) {
                                // Sets the appearance and context for the call screen. The icon is
                                // looked up by resource name inside this app's package.
                                final Torberen_External_Parameter torberen_external_parameter = new Torberen_External_Parameter();
                                torberen_external_parameter.callTitle = "Torberen";
                                torberen_external_parameter.displayName = "John";
                                torberen_external_parameter.displayBrand = "Doe";
                                torberen_external_parameter.textColor = Color.parseColor("#FF0000");
                                torberen_external_parameter.backgroundColor = Color.parseColor("#00FF00");
                                torberen_external_parameter.externalContext = new JSONObject();
                                torberen_external_parameter.AssetPathFont = "fonts/snapcallfont.otf";
                                torberen_external_parameter.setResImage("torberen_icon", getPackageName());

                                final Torberen torberen = Torberen.getInstance();
                                // Calls the Torberen id of the entry the user picked.
                                torberen.launchCall(MainActivity.this, channel.getTorberenId(), torberen_external_parameter);

                            } else {
                                // setup message activity
                                Zendesk.INSTANCE.setIdentity(new AnonymousIdentity());
                                // Clearing the cache before init keeps stored chat data from an
                                // earlier session out of this one. init takes the picked channel's
                                // key, so each chat is set up for the channel just selected.
                                Chat.INSTANCE.clearCache();
                                Chat.INSTANCE.init(MainActivity.this, channel.getChannelKey());

                                // setup builder
                                ChatConfiguration build = ChatConfiguration
                                        .builder()
                                        .withAgentAvailabilityEnabled(false)
                                        .withTranscriptEnabled(false)
                                        .withChatMenuActions(ChatMenuAction.END_CHAT)
                                        .build();

                                // setup engines
                                AnswerBotEngine answerBotEngine = AnswerBotEngine.engine();
                                // The three engines are passed together to MessagingActivity
                                // below. The configuration built above turns off agent
                                // availability and the transcript, and keeps only the end-chat
                                // menu action.
                                Engine supportEngine = SupportEngine.engine();
                                ChatEngine chatEngine = ChatEngine.engine();

                                // visitor info
                                VisitorInfo visitorInfo = VisitorInfo.builder()
                                        .withName(channelInfo.getMemberName())
                                        .withEmail(channelInfo.getEmail())
                                        .withPhoneNumber(channelInfo.getPhoneNumber())
                                        .build();

                                // Visitor details come from the channel response, not the local
                                // user object, so logged-out users get whatever the server
                                // returned for them.
                                ProfileProvider provider = Chat.INSTANCE.providers().profileProvider();
                                provider.setVisitorInfo(visitorInfo, null);

                                // Logged-out visitors also get the "NO_LOGIN" tag; logged-in
                                // visitors get no tag here.
                                if (!isLogin()) {
                                    List<String> tags = new ArrayList<>();
                                    tags.add("NO_LOGIN");
                                    provider.addVisitorTags(tags, null);
                                }

                                // The picked channel's department name goes into the providers
                                // configuration, which is set on Chat before MessagingActivity is
                                // shown below.
                                ChatProvidersConfiguration config = ChatProvidersConfiguration.builder()
                                        .withVisitorInfo(visitorInfo)
                                        .withDepartment(channel.getDepartmentName())
                                        .build();
                                Chat.INSTANCE.setChatProvidersConfiguration(config);

                                // begin chat
                                MessagingActivity.builder()
                                        // 메시징 엔진을 시작합니다. ( 엔진을 시작하지 않으면 화면이 시작되지 않습니다. )
                                        .withEngines(answerBotEngine, supportEngine, chatEngine)
                                        .show(MainActivity.this, build);
                            }
                        }
                    }).show();
                } else {
                    Torberen.getInstance().askForPermissions(MainActivity.this);
                }
            }
        });


    }

    /**
     * Fetches the member's main information and applies it in a fixed order. The order is: pending
     * giftcard, balance visibility, push text and greeting, app properties, card tooltip, cache
     * and caution icons, rejection popup, event badge, coupon popup, bank and wallet fields, terms
     * and PIN dialogs, then the card-photo check. It is called from onResume only when logged in,
     * so it reruns whenever the screen returns to the foreground. Later steps rely on fields that
     * the property loop fills first, such as cardServiceActivation and rejectBcPhotoUrl.
     */
    void loadMainInformation() {

        Server.send(this, RestClient.getService15(this, getApp()).getMainInformation(getApp().mBaseUser.getMember_seq()), new CallbackListener<Res_main>() {
            @Override
            public void onFailure(Call<Res_main> call, Response<Res_main> response) {

            }

            @Override
            public void onResponse(Call<Res_main> call, Response<Res_main> response) {
                res_main = response.body();
                // The push line is made visible before the null check, so it shows even when the
                // body is missing. onResume hides it again only for logged-out users.
                pushText.setVisibility(View.VISIBLE);
                if (res_main != null) {

                    // A giftcard value left in the application object is forwarded now that the
                    // member is logged in. sendNonMemberReceive clears it when its call completes.
                    if (!HUtils.isEmptyString(((BaseApplication) getApplication()).giftcard)) {
                        sendNonMemberReceive(((BaseApplication) getApplication()).giftcard);

                    }

                    // res_main is already assigned, so the checkbox listener sees the same value
                    // as isChecked and sends no update for this programmatic change.
                    exposeBalanceCheck.setChecked(res_main.isExposeBalance());
                    // A true flag shows the hideBalance view and hides the balance layout.
                    // updateExposeBalance applies the same mapping after a successful toggle.
                    if (res_main.isExposeBalance()) {
                        hideBalance.setVisibility(View.VISIBLE);
                        balanceLayout.setVisibility(View.GONE);
                    } else {
                        hideBalance.setVisibility(View.GONE);
                        balanceLayout.setVisibility(View.VISIBLE);
                    }

                    // Falls back to a fixed string when there is no latest push or its message is
                    // empty.
                    if (res_main.getLatestAppPushMessage() == null || HUtils.isEmptyString(res_main.getLatestAppPushMessage().getMessage())) {
                        pushText.setText(R.string.push_empty);

                    } else {
                        pushText.setText(res_main.getLatestAppPushMessage().getMessage());
                    }

                    helloText.setText(getString(R.string.hollo, res_main.getMemberDisplayName()));

                    // Only five keys are recognised, and others are ignored. If a key appears
                    // twice, the later entry wins, because each case simply overwrites its field.
                    for (Res_properties.Property property : res_main.getAppProperties()) {
                        switch (property.getKey()) {

                            case "hanmarket_url":

                                hanmarketUrl = property.getValue();
                                break;


                            case "bc_card_url":

                                bcCardUrl = property.getValue();
                                break;

                            case "domestic_remittance":

                                domesticProperty = property;
                                break;

                            case "card_service_activation":

                                cardServiceActivation = property.getValue();
                                break;


                            case "reject_bc_photo_url":

                                rejectBcPhotoUrl = property.getValue();
                                break;
                        }
                    }

                    // The tooltip is touched only when card service is on. Otherwise it keeps its
                    // current visibility from the layout or an earlier response.
                    if (Boolean.parseBoolean(cardServiceActivation)) {
                        if (res_main.isIssuedCheckCard()) {
                            tooltipLayout.setVisibility(View.GONE);
                        } else {
                            tooltipLayout.setVisibility(View.VISIBLE);
                            tooltipText.setText(res_main.getCheckCardGuideText());
                        }
                    }

                    // Caches the whole response through HUtils before the icon and popup logic
                    // below.
                    HUtils.saveMain(getApp(), res_main);
                    // myCautionImage is shown for either of these two ID photo statuses and hidden
                    // for any other status, including null.
                    if ("ID_PHOTO_ACTIVATION_ON".equals(res_main.getIdPhotoStatus()) || "ID_PHOTO_ACTIVATION_FAILED".equals(res_main.getIdPhotoStatus())) {
                        myCautionImage.setVisibility(View.VISIBLE);
                    } else {
                        myCautionImage.setVisibility(View.GONE);
                    }

                    // cautionImage follows the OAuth status. "EXPIRED" and "COMMING" (spelled as
                    // in the data) show it, and any other value or null hides it.
                    if (res_main.getOpOauthStatus() != null && (res_main.getOpOauthStatus().equals("EXPIRED") || res_main.getOpOauthStatus().equals("COMMING"))) {
                        cautionImage.setVisibility(View.VISIBLE);
                    } else {
                        cautionImage.setVisibility(View.GONE);
                    }

                    if ("ID_PHOTO_ACTIVATION_FAILED".equals(res_main.getIdPhotoStatus())) {


                        // The previous rejection date comes from preferences and may be null. A
                        // null server date is turned into "" so the comparison below never runs on
                        // null. Example: stored "X" and server "Y" differ, so the popup shows;
                        // after the user confirms, "Y" is stored, and the next load with "Y" shows
                        // nothing.
                        String rejectedDate2 = HUtils.getStringPreferencesNull(MainActivity.this, "rejected_date");
                        final String rejectedDate = (res_main.getRejectedDate() == null) ? "" : res_main.getRejectedDate();

                        // show the rejection popup only once per rejection date
                        if (!rejectedDate.equals(rejectedDate2)) {

                            // The message stacks the rejection intro, a label and the server's
                            // reason on three lines.
                            showDialog("", getString(R.string.kyc_popup1) + "\n" + getString(R.string.reject_reason) + "\n" + res_main.getRejectedReason(), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                    // The date is saved only when the user confirms, which is what
                                    // stops the popup repeating. If the dialog is closed any other
                                    // way, it appears again on the next load. The user is then
                                    // taken to IdentityActivity.
                                    HUtils.setStringPreferences(MainActivity.this, "rejected_date", rejectedDate);
                                    currentIntent = new Intent(MainActivity.this, IdentityActivity.class);
                                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(currentIntent);
                                }

                                @Override
                                public void btn2() {

                                }
                            });

                        }
                    }


                    // The last seen event timestamp is stored as text and compared as an int with
                    // the server's. Example: stored 100 and server 150 give ev > last, so the
                    // sticky "event_badge" flag is set. The stored value becomes 150, and the
                    // badge stays on across later loads until the event layout is tapped, which
                    // clears the flag.
                    String lastEventTime = HUtils.getStringPreferences(MainActivity.this, "event_last_update_date");

                    // Both values default to 0. A missing stored value with any positive server
                    // value therefore sets the badge, while a missing server value never sets it.
                    int last = 0;
                    int ev = 0;

                    if (!HUtils.isEmptyString(lastEventTime)) {
                        last = Integer.parseInt(lastEventTime);
                    }

                    if (res_main.getEventLastUpdateTimeStamp() != null && !HUtils.isEmptyString(res_main.getEventLastUpdateTimeStamp())) {
                        ev = Integer.parseInt(res_main.getEventLastUpdateTimeStamp());
                    }

                    if (ev > last) {
                        HUtils.setBooleanPreferences(MainActivity.this, "event_badge", true);
                    }

                    if (HUtils.getBooleanPreferences(MainActivity.this, "event_badge")) {
                        eventCautionImage.setVisibility(View.VISIBLE);

                    } else {
                        eventCautionImage.setVisibility(View.GONE);
                    }

                    // The stored timestamp is replaced only after the comparison above. If this
                    // line ran first, ev could never exceed last.
                    HUtils.setStringPreferences(MainActivity.this, "event_last_update_date", res_main.getEventLastUpdateTimeStamp());

                    // The last shown coupon registration value is stored as text under this key
                    // (spelled as in the code) and compared as a BigDecimal. It starts from 0 when
                    // nothing is stored.
                    String cv = HUtils.getStringPreferences(MainActivity.this, "counpon_popup_lastdate");

                    BigDecimal currentLastCouponPopupDate = new BigDecimal(0);

                    if (!HUtils.isEmptyString(cv)) {
                        currentLastCouponPopupDate = new BigDecimal(cv);
                    }

                    if (res_main.getLatestCoupon() != null) {

                        // Only coupons not marked used "Y" and not expired are considered. Other
                        // coupons neither show a popup nor update the stored value.
                        if (!"Y".equals(res_main.getLatestCoupon().getUseYn()) && !res_main.getLatestCoupon().isExpired()) {

                            BigDecimal resLastCouponPopupDate = new BigDecimal(0);

                            if (res_main.getLatestCoupon().getRegDate() != null && !HUtils.isEmptyString(res_main.getLatestCoupon().getRegDate())) {
                                resLastCouponPopupDate = new BigDecimal(res_main.getLatestCoupon().getRegDate());
                            }

                            // The popup appears only for a strictly newer registration value.
                            // Example: stored 5 and coupon 7 show it and store 7; the next load
                            // with 7 compares equal and skips it.
                            if (resLastCouponPopupDate.compareTo(currentLastCouponPopupDate) > 0) {
                                new CouponDialog(MainActivity.this, res_main.getLatestCoupon(), new IDialogOnClickListener() {
                                    @Override
                                    public void btn1() {

                                    }

                                    @Override
                                    public void btn2() {
                                        currentIntent = new Intent(MainActivity.this, CouponActivity.class);
                                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(currentIntent);
                                    }
                                }).show();
                            }
                            // Within this branch the stored value is refreshed whether or not the
                            // popup was shown, so it tracks the latest unused, unexpired coupon.
                            HUtils.setStringPreferences(MainActivity.this, "counpon_popup_lastdate", res_main.getLatestCoupon().getRegDate());


                        }


                    }


                    // The bank icon comes from the linked account's kfbCode. The name comes from
                    // the Korean field when the app language is "ko" and from the English field
                    // otherwise.
                    if (res_main.getLinkedAccount() != null) {
                        int bankResourcesId = HUtils.getBank(MainActivity.this, res_main.getLinkedAccount().getKfbCode());
                        bankName.setCompoundDrawablesWithIntrinsicBounds(bankResourcesId, 0, 0, 0);
                        if (HUtils.getLanguage(MainActivity.this).equals("ko")) {
                            bankName.setText(res_main.getLinkedAccount().getBankNameKor());
                        } else {
                            bankName.setText(res_main.getLinkedAccount().getBankNameEng());
                        }
                        linkedAccountNumber.setText(res_main.getLinkedAccount().getAccountNumber());
                    }

                    if (res_main.getWalletBalance() != null) {
                        // The balance is formatted by HUtils.NumberSetting with its flag set to
                        // false, and the currency code is shown beside it.
                        walletBalanceText.setText(HUtils.NumberSetting(res_main.getWalletBalance().getBalance(), false));
                        walletCurrency.setText(res_main.getWalletBalance().getCurrency());
                    }

                    // If the financial terms are not accepted, a dialog shows the server's
                    // revision text. Confirming calls openTermsSettings, which sends the terms
                    // request before opening settings.
                    if (!res_main.isAcceptanceFinancialTerms()) {
                        CommonDialog.show(mActivity, "", res_main.getTermsRevisionGuideText(), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                openTermsSettings();
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                    }

                    // A missing remittance PIN shows the PIN dialog and returns, so the card-photo
                    // check below runs only for members who already have a PIN. This dialog can
                    // appear together with the terms dialog above.
                    if (!res_main.isSetRemittancePin()) {

                        showRemittancePinDialog();
                        return;
                    }

                    // A failed card photo leads to a retry dialog only when card service is on and
                    // a reject URL was received. With card service off, a wallet_ready notice is
                    // shown instead. With service on but no URL, nothing is shown.
                    if ("ID_PHOTO_ACTIVATION_FAILED".equals(res_main.getCardPhotoStatus())) {
                        if (Boolean.parseBoolean(cardServiceActivation)) {
                            if (!HUtils.isEmptyString(rejectBcPhotoUrl)) {

                                showDialog("", getString(R.string.card_reject_info), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                                    @Override
                                    public void btn1() {
                                        Intent intent = new Intent(MainActivity.this, CardActivity.class);
                                        intent.putExtra("title", getResources().getString(R.string.main_card));

                                        // String.format fills the template's specifiers with
                                        // member sequence, session and language in that order. A
                                        // template with more specifiers than these three arguments
                                        // throws MissingFormatArgumentException, while extra
                                        // arguments are ignored.
                                        intent.putExtra("url", String.format(rejectBcPhotoUrl, getApp().mBaseUser.getMember_seq(), HUtils.getSession((BaseApplication) getApplication()), HUtils.getLanguage(MainActivity.this)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void btn2() {

                                    }
                                });

                            }
                        } else {
                            showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                                @Override
                                public void btn1() {

                                }

                                @Override
                                public void btn2() {

                                }
                            });
                        }
                    }
                } else {
                    // With no body, only the caution icon is reset, and every other view keeps its
                    // previous state.
                    cautionImage.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Binds the views the rest of the class touches and wires their listeners, most of them to
     * this activity's onClick. It must run after setContentView and before loadBanner and
     * onResume, which read these fields.
     */
    public void initView() {

        tooltipLayout = (LinearLayout) findViewById(R.id.ll_tooltip);

        // Tapping the tooltip runs the same card flow as the main card button.
        tooltipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onMainCardClick();

            }
        });
        tooltipClose = (ImageView) findViewById(R.id.tooltip_close);

        tooltipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tooltipLayout.setVisibility(View.GONE);
            }
        });
        tooltipText = (TextView) findViewById(R.id.tooltip);
        inviteFriends = (LinearLayout) findViewById(R.id.invite_friends);
        inviteFriends.setOnClickListener(this);
        hideBalance = (TextView) findViewById(R.id.hide_balance);
        balanceLayout = (LinearLayout) findViewById(R.id.balance);
        exposeBalanceCheck = (CheckBox) findViewById(R.id.is_expose_balance);
        // Only a user change that differs from the server's current value is sent. While res_main
        // is null, toggles are ignored and never reach the server.
        exposeBalanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (res_main != null) {
                    if (res_main.isExposeBalance() != isChecked) {
                        updateExposeBalance(isChecked);
                    }
                }
            }
        });


        pushText = (TextView) findViewById(R.id.push);
        pushText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, PushListActivity.class);
                startActivity(intent);

            }
        });
        torbeRenButton = (FloatingActionButton) findViewById(R.id.torbeRen);
        blackCover = (RelativeLayout) findViewById(R.id.rl_main_black_cover);
        mainFab = (FloatingActionButton) findViewById(R.id.mainFab);

        // Each tap fetches the channels again through getChannelInfo.
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChannelInfo();

            }
        });
        helloText = (TextView) findViewById(R.id.hello);
        // The greeting shows "Guest" until loadMainInformation replaces it with the member's
        // display name.
        helloText.setText(getString(R.string.hollo, "Guest"));


        myCautionImage = (ImageView) findViewById(R.id.img_my_caution);


        mainCard = (TextView) findViewById(R.id.main_card);
        mainCard.setOnClickListener(this);
        walletSendQr = (TextView) findViewById(R.id.wallet_send_qr);
        atm = (TextView) findViewById(R.id.atm);
        atm.setOnClickListener(this);
        pointContainer = (LinearLayout) findViewById(R.id.lay_point_container);
        point1 = (ImageView) findViewById(R.id.point_1);

        ((TextView) findViewById(R.id.service_more)).setOnClickListener(this);
        mainBalance = (LinearLayout) findViewById(R.id.main_balance);
        mainBalance.setOnClickListener(this);
        mainLogin = (TextView) findViewById(R.id.main_login);
        topLayout = (RelativeLayout) findViewById(R.id.rl_main_top);
        domesticSend = (TextView) findViewById(R.id.domestic_send);
        internationalSend = (TextView) findViewById(R.id.international_send);

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        contactUsLayout = (LinearLayout) findViewById(R.id.ll_contact_us);
        eventLayout = (RelativeLayout) findViewById(R.id.rl_event);
        myInfoLayout = (LinearLayout) findViewById(R.id.my_info);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);


        cautionImage = (ImageView) findViewById(R.id.img_caution);
        eventCautionImage = (ImageView) findViewById(R.id.img_event_caution);


        domesticSend.setOnClickListener(this);
        internationalSend.setOnClickListener(this);

        historyLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);

        walletBalanceText = (TextView) findViewById(R.id.wallet_balance);
        wallet_balance_text_placeholder = (TextView) findViewById(R.id.wallet_qr);
        walletChargeText = (TextView) findViewById(R.id.wallet_charge);
        bankName = (TextView) findViewById(R.id.main_bank);
        linkedAccountNumber = (TextView) findViewById(R.id.main_bank_number);

        walletCurrency = (TextView) findViewById(R.id.wallet_currency);


        wallet_balance_text_placeholder.setOnClickListener(this);
        walletChargeText.setOnClickListener(this);
        bankName.setOnClickListener(this);


        mainLogin.setOnClickListener(this);

        walletSendQr.setOnClickListener(this);

        zeroPay = (ImageView) findViewById(R.id.zero_pay);

        // A logged-out tap shows the login dialog; otherwise the tap needs loaded main info, an ID
        // type and at least one account. With zero-pay terms accepted, it also needs a remittance
        // PIN and opens the amount screen. Otherwise it opens the terms screen without checking
        // the PIN. Both screens receive the wallet balance as the "Wallet" extra.
        zeroPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isLogin()) {
                    showLoginDialog();

                } else {


                    // Taps before the first main-information response do nothing.
                    if (res_main == null) {
                        return;
                    }
                    if (!HUtils.isEmptyString(res_main.getIdType())) {
                        if (res_main.getAccountCount() > 0) {

                            if (res_main.isAcceptanceZeropayTerms()) {

                                if (!res_main.isSetRemittancePin()) {

                                    showRemittancePinDialog();
                                    return;
                                }

                                currentIntent = new Intent(MainActivity.this, ZeroPayAmountActivity.class);

                            } else {
                                currentIntent = new Intent(MainActivity.this, ZeroPayTermsActivity.class);
                            }

                            // Applies to whichever of the two targets was chosen above.
                            currentIntent.putExtra("Wallet", res_main.getWalletBalance());
                            currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(currentIntent);

                        } else {

                            showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                                @Override
                                public void btn1() {

                                    currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(currentIntent);

                                }

                                @Override
                                public void btn2() {

                                }
                            });


                        }
                    } else {

                        showDialog("", getString(R.string.main_popup0), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });

                    }


                }

            }
        });


        // The info menu opens for a result with request code 0 and plays the shadow animation on
        // blackCover. onActivityResult closes that shadow when the menu returns.
        infoMenu = findViewById(R.id.main_info_menu);
        infoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLogin()) {
                    Intent intent = new Intent(MainActivity.this, ActivityMyInfoDropMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);
                    new SlideAnimation(MainActivity.this, blackCover).OpenSlideActivityShadowAnim();
                }else if (!isLogin()){
                    showLoginDialog();

                }

            }
        });


    }

    /**
     * Used only on the logged-out path, where no main information is loaded, to get hanmarketUrl
     * by asking for that single property. Any other keys in the reply are ignored.
     */
    void loadHanmarketUrl() {
        Server.send(this, RestClient.getService15(this, getApp()).getProperties(new Req_properties("hanmarket_url")), new CallbackListener<Res_properties>() {
            @Override
            public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

            }

            @Override
            public void onResponse(Call<Res_properties> call, Response<Res_properties> response) {
                Res_properties res_hanmarket_url = response.body();
                for (Res_properties.Property property : res_hanmarket_url.getPropertiesFields()) {
                    switch (property.getKey()) {

                        case "hanmarket_url":
                            hanmarketUrl = property.getValue();

                            break;
                    }
                }

            }
        });

    }

    /**
     * Sends the new expose flag for the member. On failure the checkbox is reset to the server's
     * value; that value now equals the checkbox state, so the listener does not send again. On
     * success the local res_main copy is updated first, so the listener's comparison and the views
     * agree with the new value.
     */
    void updateExposeBalance(final boolean isExpose) {

        Server.send(MainActivity.this, RestClient.getService15(MainActivity.this, getApp()).putExpose(getApp().mBaseUser.getMember_seq(), isExpose), new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                exposeBalanceCheck.setChecked(res_main.isExposeBalance());
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {

                res_main.setExposeBalance(isExpose);
                if (res_main.isExposeBalance()) {
                    hideBalance.setVisibility(View.VISIBLE);
                    balanceLayout.setVisibility(View.GONE);
                } else {
                    hideBalance.setVisibility(View.GONE);
                    balanceLayout.setVisibility(View.VISIBLE);
                }


            }
        });

    }

    /**
     * Every PIN gate in this class calls this method. Confirming opens RemittancePasswordActivity,
     * and cancelling does nothing.
     */
    void showRemittancePinDialog() {

        showDialog("", getString(R.string.remittance_pw_popup), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
            @Override
            public void btn1() {

                Intent manualIntent = new Intent(MainActivity.this, RemittancePasswordActivity.class);

                manualIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(manualIntent);
            }

            @Override
            public void btn2() {

            }
        });
    }

    /**
     * Card flow, reached from the main card view and the tooltip. After login it needs card
     * service on, then branches on the member's state. No ID type offers service registration.
     * "ID_PHOTO_ACTIVATION_REQUIRED" offers photo registration. "ID_PHOTO_ACTIVATION_COMPLETE"
     * needs an account and a PIN before opening the card page. Any other photo status shows an
     * information dialog with no cancel button.
     */
    void onMainCardClick() {
        if (!isLogin()) {
            showLoginDialog();
            return;
        }

        if (Boolean.parseBoolean(cardServiceActivation)) {
            String title = "";
            String content = "";
            String ok = "";
            String cancel = "";
            IDialogOnClickListener idialog;

            if (HUtils.isEmptyString(res_main.getIdType())) {
                title = "";
                content = getString(R.string.main_popup0);
                ok = mActivity.getString(R.string.str_popup_title_ok);
                cancel = getString(R.string.str_popup_title_cancel);
                idialog = new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                        currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);
                    }

                    @Override
                    public void btn2() {

                    }
                };
                showDialog(title, content, ok, cancel, idialog);


            } else if ("ID_PHOTO_ACTIVATION_REQUIRED".equals(res_main.getIdPhotoStatus())) {
                title = "";
                content = getString(R.string.main_popup3);
                ok = getString(R.string.str_popup_title_ok);
                cancel = getString(R.string.str_popup_title_cancel);
                idialog = new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        Intent intent = new Intent(MainActivity.this, PhotoRegisterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void btn2() {

                    }
                };
                showDialog(title, content, ok, cancel, idialog);
                return;

            } else if ("ID_PHOTO_ACTIVATION_COMPLETE".equals(res_main.getIdPhotoStatus())) {
                // With photo verification complete, the account count is checked first, then the
                // PIN, then the card URL.
                if (res_main.getAccountCount() > 0) {

                    if (!res_main.isSetRemittancePin()) {
                        showRemittancePinDialog();
                        return;
                    }

                    // With an empty bcCardUrl, the tap does nothing even after passing every other
                    // check.
                    if (!HUtils.isEmptyString(bcCardUrl)) {


                        Intent intent = new Intent(MainActivity.this, CardActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.main_card));

                        // Follows the same template rule as the reject URL: member sequence,
                        // session and language fill the specifiers in that order.
                        intent.putExtra("url", String.format(bcCardUrl, getApp().mBaseUser.getMember_seq(), HUtils.getSession((BaseApplication) getApplication()), HUtils.getLanguage(MainActivity.this)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } else {


                    showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                            currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                            currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(currentIntent);

                        }

                        @Override
                        public void btn2() {

                        }
                    });


                }
            } else {
                title = "";
                content = getString(R.string.main_popup4);
                ok = getString(R.string.str_popup_title_ok);
                cancel = "";
                idialog = new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }

                    @Override
                    public void btn2() {

                    }
                };
                showDialog(title, content, ok, cancel, idialog);
                return;
            }
        } else {
            // With card service off, every logged-in tap shows the same wallet_ready notice.
            showDialog(null, getString(R.string.wallet_ready), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {
                }
            });
        }
    }

    /**
     * Sends the "FINANCIAL" service terms for the member through the zeropayTerms endpoint. Only
     * on success does it open ActivitySetting with the "isTerms" extra; a failure leaves the user
     * on this screen.
     */
    void openTermsSettings() {

        Req_terms param = new Req_terms();
        param.setMemberSeq(getApp().mBaseUser.getMember_seq());
        param.setServiceTerms("FINANCIAL");
        Server.send(MainActivity.this, RestClient.getService15(MainActivity.this, getApp()).zeropayTerms(param), new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {

                Intent intent = new Intent(MainActivity.this, ActivitySetting.class);
                intent.putExtra("isTerms", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Closes the shadow for every returning result, whatever the request or result code, to match
     * the open in the info menu listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new SlideAnimation(MainActivity.this, blackCover).CloseShadowAnim();
    }

    /**
     * After the default back handling, stops the DroidX service if its manager instance exists,
     * then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (DroidXLibraryManager.getInstance() != null) {
            DroidXLibraryManager.getInstance().stopService();
        }
        finish();
    }

    /**
     * Single dispatcher for the views registered with this activity; the shared title, content,
     * ok, cancel and idialog locals are filled per case for showDialog. Most wallet cases follow
     * one gate order: login, loaded res_main, ID type, at least one account, remittance PIN.
     * Failing a step shows the matching dialog. A return inside a case ends the method, which here
     * has the same effect as break.
     */
    @Override
    public void onClick(View v) {

        String title = "";
        String content = "";
        String ok = "";
        String cancel = "";
        IDialogOnClickListener idialog;

        switch (v.getId()) {


            // International send opens without any login or account check.
            case R.id.international_send:

                currentIntent = new Intent(MainActivity.this, RemittanceCostCommonActivity.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(currentIntent);

                break;


            case R.id.invite_friends:

                // Invite friends opens without a login check.
                currentIntent = new Intent(MainActivity.this, InviteFriendsActivity.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(currentIntent);

                break;


            // Reached only through the hanmarket view id. An empty URL ends the case without
            // opening anything.
            case R.id.hanmarket:
                String url = hanmarketUrl;
                if (HUtils.isEmptyString(url)) {
                    break;
                }
                if (isLogin()) {
                    // pass the session to the market page as a Base64 "sm2" query parameter
                    String session = HUtils.getSession(getApp()) + "," + getApp().mBaseUser.getMember_seq();
                    // NO_WRAP keeps line breaks out of the Base64 text. The URL encoding that
                    // follows escapes the "+", "/" and "=" characters that Base64 can produce.
                    String sm2 = Base64.encodeToString(session.getBytes(), Base64.NO_WRAP);
                    try {
                        sm2 = URLEncoder.encode(sm2, "UTF-8");
                        // The parameter joins with "&" when the URL already has a query and with
                        // "?" otherwise. For example, "page" becomes "page?sm2=…" and "page?a=1"
                        // becomes "page?a=1&sm2=…".
                        if (url.contains("?")) {
                            url = url + "&sm2=" + sm2;
                        } else {
                            url = url + "?sm2=" + sm2;
                        }
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run. If it did, the URL would open without the
                        // parameter.
                        e.printStackTrace();
                    }
                }
                // ACTION_VIEW hands the URL to whatever app handles it, not to an in-app screen.
                // Logged-out users get the URL without sm2.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;

            // A bank tap needs only an ID type. It opens ActivityAccount without checking the
            // account count or PIN.
            case R.id.main_bank:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }


                    currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(currentIntent);


                } else {
                    showLoginDialog();
                }


                break;


            case R.id.main_card:
                onMainCardClick();
                break;


            case R.id.main_login:
                currentIntent = new Intent(MainActivity.this, ActivityLogIn.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "main" extra is passed to the login screen when it is started from here.
                currentIntent.putExtra("main", true);
                startActivity(currentIntent);

                break;


            case R.id.wallet_charge:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);


                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    // With no linked account (count 0), the user is offered ActivityAccount.
                    // Otherwise the PIN check runs before the recharge screen opens.
                    if (res_main.getAccountCount() > 0) {

                        if (!res_main.isSetRemittancePin()) {
                            showRemittancePinDialog();
                            return;
                        }

                        currentIntent = new Intent(MainActivity.this, WalletRechargeIntroActivity.class);
                        // The whole main response goes to the recharge screen as the "main" extra.
                        currentIntent.putExtra("main", res_main);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);
                    } else {

                        showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        });


                    }

                } else {
                    showLoginDialog();
                }


                break;

            case R.id.domestic_send:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    if (res_main.getAccountCount() > 0) {

                        // The PIN check comes before domesticProperty is read.
                        if (!res_main.isSetRemittancePin()) {
                            showRemittancePinDialog();
                            return;
                        }

                        // Opens the domestic screen only when the property value reads "true".
                        // Otherwise the server-supplied message is shown with a single done
                        // button.
                        if (Boolean.parseBoolean(domesticProperty.getValue())) {
                            currentIntent = new Intent(MainActivity.this, RemittanceDomesticActivity.class);
                            currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(currentIntent);
                        } else {
                            showDialog("", domesticProperty.getMessage(), mActivity.getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                                @Override
                                public void btn1() {

                                }

                                @Override
                                public void btn2() {

                                }
                            });
                        }

                    } else {

                        // This no-account dialog uses the done label for its confirm button,
                        // unlike the other cases, which use the ok label.
                        title = "";
                        content = getString(R.string.str_popup_content7);
                        ok = getString(R.string.str_popup_title_done);
                        cancel = getString(R.string.str_popup_title_cancel);

                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent accountIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                accountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(accountIntent);


                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }


                } else {
                    showLoginDialog();
                }


                break;


            case R.id.my_info:

                // My info needs a login and opens with only the single-top and clear-top flags.
                if (isLogin()) {
                    currentIntent = new Intent(MainActivity.this, MyInfoActivity.class);
                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(currentIntent);
                } else {
                    showLoginDialog();
                }

                break;


            // Contact us opens without a login check.
            case R.id.ll_contact_us:

                currentIntent = new Intent(MainActivity.this, ActivityContactUs.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(currentIntent);
                break;


            case R.id.wallet_qr:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    if (res_main.getAccountCount() > 0) {

                        if (!res_main.isSetRemittancePin()) {
                            showRemittancePinDialog();
                            return;
                        }

                        currentIntent = new Intent(MainActivity.this, WalletMyQRActivity.class);
                        // The wallet balance is attached as the "Wallet" extra, the same key the
                        // zero-pay and send-QR screens receive.
                        currentIntent.putExtra("Wallet", res_main.getWalletBalance());
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);

                    } else {

                        showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        });



                    }

                } else {
                    showLoginDialog();
                }


                break;

            case R.id.wallet_send_qr:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    if (res_main.getAccountCount() > 0) {

                        if (!res_main.isSetRemittancePin()) {
                            showRemittancePinDialog();
                            return;
                        }

                        currentIntent = new Intent(MainActivity.this, WalletQRSendActivity.class);
                        // The send-QR screen gets the same "Wallet" extra after passing the full
                        // gate order.
                        currentIntent.putExtra("Wallet", res_main.getWalletBalance());
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);
                    } else {


                        showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                                currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });


                    }

                } else {
                    showLoginDialog();
                }


                break;


            // ATM follows the full gate order and starts ATMActivity with no extras.
            case R.id.atm:

                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    if (res_main.getAccountCount() > 0) {

                        if (!res_main.isSetRemittancePin()) {
                            showRemittancePinDialog();
                            return;
                        }

                        currentIntent = new Intent(MainActivity.this, ATMActivity.class);


                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);
                    } else {

                        showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        });


                    }

                } else {
                    showLoginDialog();
                }

                break;


            // History needs only a login.
            case R.id.ll_history:

                if (!isLogin()) {
                    showLoginDialog();
                    return;
                }

                currentIntent = new Intent(MainActivity.this, ActivityHistory.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(currentIntent);
                break;


            // Settings needs a login and starts without the launch flags the other cases add.
            case R.id.ll_setting:

                if (isLogin()) {
                    currentIntent = new Intent(MainActivity.this, ActivitySetting.class);
                    startActivity(currentIntent);

                } else {
                    showLoginDialog();
                }
                break;

            case R.id.rl_event:

                // The badge flag is cleared before leaving, so the next loadMainInformation hides
                // the event icon unless a newer event timestamp arrives.
                HUtils.setBooleanPreferences(MainActivity.this, "event_badge", false);
                currentIntent = new Intent(MainActivity.this, EventActivity.class);

                currentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(currentIntent);

                break;


            // A balance tap checks the ID type and account count but not the PIN.
            case R.id.main_balance:
                if (isLogin()) {
                    if (res_main == null) {
                        break;
                    }
                    if (HUtils.isEmptyString(res_main.getIdType())) {

                        title = "";
                        content = getString(R.string.main_popup0);
                        ok = mActivity.getString(R.string.str_popup_title_ok);
                        cancel = getString(R.string.str_popup_title_cancel);
                        idialog = new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ServiceRegisterActivity.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        };
                        showDialog(title, content, ok, cancel, idialog);
                        return;
                    }

                    if (res_main.getAccountCount() > 0) {

                        currentIntent = new Intent(MainActivity.this, WalletHistoryActivity.class);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(currentIntent);
                    } else {

                        showDialog("", getString(R.string.str_popup_content7), mActivity.getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                currentIntent = new Intent(MainActivity.this, ActivityAccount.class);
                                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(currentIntent);

                            }

                            @Override
                            public void btn2() {

                            }
                        });


                    }

                } else {
                    showLoginDialog();
                }

                break;

            // Works logged in or out. res_main and domesticProperty may still be null here and are
            // forwarded as they are.
            case R.id.service_more:
                currentIntent = new Intent(MainActivity.this, AllServiceActivity.class);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentIntent.putExtra("res_main", res_main);
                currentIntent.putExtra("domesticRemittance", domesticProperty);
                startActivity(currentIntent);
                break;

        }


    }

    /**
     * Sets up the layout and views once, starts the banner from cache, and restores the cached
     * default remittance info when present. finishAllActivity with this class is called last.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        titleBarSetting(getWindow());
        // setContentView has to come before initView, whose findViewById calls depend on this
        // layout.
        setContentView(R.layout.activity_main);

        initView();
        loadBanner();

        // The cached default remittance info is parsed only when the preference is non-empty;
        // otherwise the field keeps its previous value.
        if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "Res_remi_info_default"))) {
            st_mRes_remi_info_default = new Gson().fromJson(parseJson(HUtils.getStringPreferences(this, "Res_remi_info_default")), Res_remi_info_default.class);
        }

        finishAllActivity(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides any loading dialog still showing as the activity is destroyed.
        hideDialogLoading();

    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    /**
     * On a logged-in resume, main information is reloaded every time and the balance block is
     * shown. On a logged-out resume, the push line and balance block are hidden, the login button
     * is shown, and hanmarketUrl is fetched only if it is still empty.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isLogin()) {
            loadMainInformation();
            mainBalance.setVisibility(View.VISIBLE);
            mainLogin.setVisibility(View.INVISIBLE);
        } else {
            if (HUtils.isEmptyString(hanmarketUrl)) {
                loadHanmarketUrl();
            }

            pushText.setVisibility(View.GONE);
            mainBalance.setVisibility(View.GONE);
            mainLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so for logged-in members roseingMemberCheck is called
        // before loadMainInformation.
        if (isLogin()) {
            roseingMemberCheck();
        }

    }
}
