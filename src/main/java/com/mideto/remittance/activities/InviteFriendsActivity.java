/*
 * Runs the invite-friends screen. It fetches the member's referral code from the server, builds a
 * Firebase dynamic link that carries that code, then asks Firebase to shorten it in the
 * background. The copy and send buttons fill the server-supplied guide text with the code and
 * whichever link is ready, preferring the short one, and put the result on the clipboard or into a
 * share chooser. referralInfo, dynamicLink and shortLink are filled in that order by callbacks and
 * read by onClick, so the two share buttons do nothing until the first two are set.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_referralcode;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.view.ColorTextView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 친구초대하기 화면 액티비티
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Toolbar view that opens the invited-friends list screen.
     */
    private TextView subMenuText;
    private ImageView backImage;

    /**
     * Server reply holding the referral code and the guide text. It is null until loadReferralCode
     * succeeds and stays null when the request fails.
     */
    Res_referralcode referralInfo;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        titleBarSetting(getWindow(), R.color.color_f4cfd6);
        init();

        subMenuText.setOnClickListener(this);
        // Both toolbar views share the activity's single onClick, which dispatches on the view id.
        backImage.setOnClickListener(this);
        ((TextView)findViewById(R.id.invite_friends27)).setText(R.string.invite_friends27);
        ((TextView)findViewById(R.id.invite_friends8)).setText(R.string.invite_friends8);
        ((TextView)findViewById(R.id.invite_friends9)).setText(R.string.invite_friends9);

        ((ColorTextView)findViewById(R.id.coupon1)).setText(getString(R.string.invite_friends6, "1"));
        ((ColorTextView)findViewById(R.id.coupon2)).setText(R.string.invite_friends27);

        // The coupon, copy and send buttons also go to onClick.
        findViewById(R.id.my_coupon).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);

        // Starts the chain that fills referralInfo, then dynamicLink, then shortLink.
        loadReferralCode();

    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init()
    {
        subMenuText = findViewById(R.id.toolbar_sub_menu_img);
        backImage = findViewById(R.id.toolbar_back_img);
    }

    /**
     * Builds the long link synchronously and stores it in dynamicLink, then requests a short link
     * asynchronously. Because the long link is ready as soon as this returns, onClick can fall
     * back to it while shortening is pending or after it has failed.
     */
    void createDynamicLink2(String code){

        // The referral code travels as the friend query parameter of the deep link; the Android
        // and iOS parameters set a minimum app version for each platform.
        dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.remitapp.example/?friend="+code))
                .setDomainUriPrefix("https://remitapp.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(193)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.remit")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("3.1.0")
                                .build())
                .buildDynamicLink()
                .getUri();

        HLog.d("DYNAMIC", "dynamicLinkUri = "+dynamicLink);

        // Shortening is done by Firebase's servers; the listener is bound to this activity, so the
        // Tasks API removes it when the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLink)
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // shortLink is assigned inside the log expression only when the task
                        // succeeded. On failure it stays null and the log shows "fail", so later
                        // shares use the long link.
                        HLog.d("DYNAMIC", "shortLink = " + (task.isSuccessful()?(shortLink = task.getResult().getShortLink()):"fail"));
                    }
                })
        ;

    }
    /**
     * Requests the current member's referral code. onFailure is empty, so on error the screen
     * stays up and the copy and send buttons do nothing.
     */
    void loadReferralCode(){

        Call<Res_referralcode> call = RestClient.getService15(this, getApp()).referralcode(getApp().mBaseUser.getMember_seq());
        Server.send(this, call, new CallbackListener<Res_referralcode>() {

            @Override
            public void onFailure(Call<Res_referralcode> call, Response<Res_referralcode> response) {

            }

            @Override
            public void onResponse(Call<Res_referralcode> call, Response<Res_referralcode> response) {
                referralInfo = response.body();
                // Link creation has to wait for the code, because the link embeds it.
                createDynamicLink2(referralInfo.getReferralCode());
            }
        });
    }

    /**
     * Set by the shortening callback; it is null until then and stays null if shortening fails.
     */
    Uri shortLink;
    /**
     * Long dynamic link, set as soon as the referral code arrives.
     */
    Uri dynamicLink;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy: {
                // Before the code and the link exist, nothing is copied and no toast is shown.
                if (referralInfo == null || dynamicLink == null) {
                    break;
                }
                String content = "";
                ClipData clip;
                ClipboardManager clipboard;
                if(shortLink!=null){

                    // The guide text is used as a format string whose two placeholders are filled
                    // in order: the code, then the link. For example, "Code %s, join at %s" with
                    // code ABC gives "Code ABC, join at " followed by the short link.
                    content = String.format(
                            referralInfo.getReferralGuideText(),
                            referralInfo.getReferralCode(),
                            shortLink.toString());
                    clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clip = ClipData.newPlainText("label", content);
                } else {
                    content = String.format(
                            referralInfo.getReferralGuideText(),
                            referralInfo.getReferralCode(),
                            dynamicLink.toString());
                    clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Builds the same message with the long link; only the clip label differs from
                    // the short-link branch, and the label is not part of the copied text.
                    clip = ClipData.newPlainText("", content);
                }
                clipboard.setPrimaryClip(clip); // Set Clipboard
                Toast.makeText(this, R.string.invite_friends22, Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.send: {
                if (referralInfo == null || dynamicLink == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Shares exactly the text the copy button would produce, using the short link when
                // it exists and the long link otherwise.
                intent.putExtra(Intent.EXTRA_TEXT,
                        shortLink!=null? String.format(
                                referralInfo.getReferralGuideText(),
                                referralInfo.getReferralCode(),
                                shortLink.toString())
                        : String.format(
                                referralInfo.getReferralGuideText(),
                                referralInfo.getReferralCode(),
                                dynamicLink.toString()));
                intent.setType("text/plain");

                // A null title lets the system use its default chooser title.
                Intent shareIntent = Intent.createChooser(intent, null);
                startActivity(shareIntent);
                break;
            }
            case R.id.toolbar_sub_menu_img:
            {
                Intent intent = new Intent(this, InviteFriendsListActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing list screen in the task, removing
                // anything above it, rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                this.startActivity(intent);
                break;
            }
            case R.id.toolbar_back_img:
                finish();
                break;
            // This case has no braces, so its intent variable is scoped to the whole switch; the
            // braced cases above keep their own intent variables from clashing with it.
            case R.id.my_coupon:
                Intent intent = new Intent(this, CouponActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }
}
