/*
 * Runs a multi-step prepaid top-up inside one activity. attachAmount1 places the first step as the
 * base screen. attachAmount2 and attachConfirm add later steps to the back stack, each named by
 * its title. launchEnterPinActivity stores the order and opens EnterPinActivity. When that
 * activity returns successfully, submitOrder sends the order and shows a complete, virtual-account
 * or fail screen. State passes between steps through the prepaidCountry and pendingOrder fields,
 * so the steps must be called in that order. onBackPressed uses the back-stack entry names to
 * restore the toolbar title.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.DingPrepaid1Fragment;
import com.mideto.remittance.fragments.DingPrepaid2Fragment;
import com.mideto.remittance.fragments.DingPrepaidCompleteFragment;
import com.mideto.remittance.fragments.DingPrepaidConfirmFragment;
import com.mideto.remittance.fragments.DingPrepaidFailFragment;
import com.mideto.remittance.fragments.DingVirtualAccountFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_ding_order;
import com.mideto.remittance.network.model.Res_ding_order;
import com.mideto.remittance.network.model.Res_ding_provider;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.widget.SlideAnimation;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DingPrepaidActivity extends BaseActivity {

    /**
     * Set by attachAmount2 and read by attachConfirm; if attachConfirm runs first, the bundle
     * carries null for "prepaid_country".
     */
    String prepaidCountry;
    private TextView titleText;
    /**
     * Written by launchEnterPinActivity and changed in place by submitOrder, so it must be
     * non-null before a PIN result arrives.
     */
    Req_ding_order pendingOrder;
    /*
     * General Variables
     */
    ImageView backButton;
    ImageView menuButton;
    RelativeLayout shadowLayout;

    public void attachAmount1() {
        onUpdateTitle(getResources().getString(R.string.foreign_prepaid));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The first step replaces the container without a back-stack entry, so a back press from
        // here closes the activity.
        ft.replace(R.id.rl_root_main, DingPrepaid1Fragment.newInstance(null), getString(R.string.foreign_prepaid)).commit();
    }

    public void attachAmount2(Req_ding_order product, Res_ding_provider providers, String country) {
        Bundle b = new Bundle();
        b.putSerializable("Req_ding_order", product);
        b.putSerializable("Res_ding_provider", providers);
        // Kept in a field because the confirm step needs the country but is not passed it
        // directly.
        prepaidCountry = country;
        onUpdateTitle(getResources().getString(R.string.foreign_prepaid));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // add (not replace) keeps step 1 under this fragment, and the back-stack name equals the
        // title, which onBackPressed reads back when this entry is popped.
        ft.add(R.id.rl_root_main, DingPrepaid2Fragment.newInstance(b), getString(R.string.foreign_prepaid)).addToBackStack(getString(R.string.foreign_prepaid)).commit();
    }

    public void attachComplete(Res_ding_order response) {
        // Result screens rebind the toolbar arrow to finish, so it closes the activity instead of
        // popping back into the step 2 or confirm entries still on the stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle b = new Bundle();
        b.putSerializable("Res_ding_order", response);
        onUpdateTitle(getResources().getString(R.string.result_charge));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, DingPrepaidCompleteFragment.newInstance(b), getString(R.string.result_charge)).commit();
    }

    /**
     * Combines the caller's display values with the prepaidCountry field stored by attachAmount2
     * into one bundle for the confirm fragment.
     */
    public void attachConfirm(Req_ding_order product, String provider, String krw, String amount, String currency, String rate) {
        Bundle b = new Bundle();
        b.putSerializable("Req_ding_order", product);
        b.putString("prepaid_country", prepaidCountry);
        b.putString("provider", provider);
        b.putString("KRW", krw);
        b.putString("amount", amount);
        b.putString("currency", currency);
        b.putString("rate", rate);
        onUpdateTitle(getResources().getString(R.string.confirm_charge_info));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Added on top of step 2 with its own named entry, so back returns to step 2 and
        // onBackPressed restores that title.
        ft.add(R.id.rl_root_main, DingPrepaidConfirmFragment.newInstance(b), getString(R.string.confirm_charge_info)).addToBackStack(getString(R.string.confirm_charge_info)).commit();
    }

    public void attachFail(Res_ding_order response) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle b = new Bundle();
        b.putSerializable("Res_ding_order", response);
        onUpdateTitle(getResources().getString(R.string.result_charge));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Uses replace like the other result screens: the fragment swaps out the current one
        // without adding a back-stack entry.
        ft.replace(R.id.rl_root_main, DingPrepaidFailFragment.newInstance(b), getString(R.string.result_charge)).commit();
    }

    public void attachVirtual(Res_ding_order orderResponse) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle b = new Bundle();
        b.putSerializable("Res_ding_order", orderResponse);
        onUpdateTitle(getResources().getString(R.string.result_charge));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The virtual-account screen is the result for any successful order whose withdraw type is
        // not AUTO or hancash.
        ft.replace(R.id.rl_root_main, DingVirtualAccountFragment.newInstance(b), getString(R.string.result_charge)).commit();
    }

    void submitOrder(String encryptedPin, String bioSessionId) {

        // Both fields are written every time. EnterPinActivity returns only one of the two extras,
        // so the other one arrives here as null.
        pendingOrder.setRemittancePassword(encryptedPin);
        pendingOrder.setBioSessionId(bioSessionId);

        Call<Res_ding_order> reqDingCall = RestClient.getService15(DingPrepaidActivity.this, getApp()).getDingOrder(pendingOrder);

        Server.sendNoPopup(DingPrepaidActivity.this, reqDingCall, new CallbackListener<Res_ding_order>() {

            @Override
            public void onFailure(Call<Res_ding_order> call, Response<Res_ding_order> response) {
                // Stays null when the error body cannot be read or parsed; the exception is
                // printed and swallowed, and the order then falls through to the fail screen.
                String resultCode = null;
                try {
                    // The raw error body passes through two HUtils conversions before being parsed
                    // as a JSON object that should contain "resultCode".
                    String str = HUtils.stringInJson(response.errorBody().string());
                    String json = HUtils.jsonInString(str);
                    JSONObject o = new JSONObject(json);
                    resultCode = (String) o.get("resultCode");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Res_ding_order result = response.body();

                // Only the code A50000 sends the user back to PIN entry with the same
                // pendingOrder; any other code, or no code at all, shows the fail screen.
                if (!HUtils.isEmptyString(resultCode)) {
                    if ("A50000".equals(resultCode)) {
                        launchEnterPinActivity(pendingOrder);
                    } else { // exception
                        attachFail(result);
                    }
                } else {     // other failure
                    attachFail(result);
                }

            }

            @Override
            public void onResponse(Call<Res_ding_order> call, Response<Res_ding_order> response) {
                Res_ding_order orderResponse = response.body();

                // The result screen is chosen only when isSuccess is true; otherwise this callback
                // leaves the current screen unchanged.
                if (orderResponse.isSuccess()) {
                    String withdrawType = orderResponse.getWithdrawType();
                    // The comparison ignores case in practice: "auto", "Auto" or "HANCASH" all go
                    // to the complete screen, and any other value goes to the virtual-account
                    // screen. A null withdrawType would throw here.
                    if (withdrawType.toUpperCase().equals("AUTO")
                            || withdrawType.toLowerCase().equals("hancash")) {
                        attachComplete(orderResponse);
                    } else {
                        attachVirtual(orderResponse);
                    }

                }
            }
        });

    }

    /**
     * init layout component.
     */
    public void init() {
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    public void launchEnterPinActivity(Req_ding_order order) {

        // Stored so that onActivityResult can resubmit this same object once the PIN screen
        // returns, including after an A50000 retry.
        pendingOrder = order;

        Intent intent = new Intent(DingPrepaidActivity.this, EnterPinActivity.class);
        // Request code 9000 is the value onActivityResult checks before submitting.
        startActivityForResult(intent, 9000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SlideAnimation animation = new SlideAnimation(DingPrepaidActivity.this,shadowLayout);
        // The background shadow is closed for every result, before the result code is checked.
        animation.CloseShadowAnim();

        // A cancelled result or any other request code does nothing more, and pendingOrder stays
        // stored for a later attempt.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9000) {

                String encryptedPin = intent.getStringExtra(EnterPinActivity.ENCRYPTED_PIN);
                String bioSessionId = intent.getStringExtra(EnterPinActivity.BIO_SESSION);

                submitOrder(encryptedPin, bioSessionId);

                return;
            }
        }

    }

    /**
     * call life cycle onCreate() method
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        menuButton.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachAmount1();
    }

    /**
     * treat the action bar home button as back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Management of sequence using fragment backstack
     */
    @Override
    public void onBackPressed() {
        // Runs before super pops the stack, so the title comes from the name of the entry below the
        // top one, or the first step's title when only one entry remains.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Example: with step 2 and confirm on the stack, count is 2, so the title becomes entry
        // 0's name (the step 2 title) as confirm is popped. With only step 2 left, count is 1 and
        // the step 1 title is used.
        if (count > 0)
            onUpdateTitle(count > 1 ? getSupportFragmentManager().getBackStackEntryAt(count - 2).getName() : getString(R.string.foreign_prepaid));
        super.onBackPressed();
    }
}
