package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ServiceRegister1Fragment;
import com.mideto.remittance.fragments.ServiceRegister2Fragment;
import com.mideto.remittance.fragments.ServiceRegister3Fragment;
import com.mideto.remittance.fragments.ServiceRegister4Fragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_register_part2;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_register_info;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Service registration in four steps: nationality and ID, name, birth date and gender,
 * occupation, address. The steps fill one Req_register_part2, which is sent once the address step
 * is done. Steps 2 to 4 are stacked over the one before.
 */
public class ServiceRegisterActivity extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    Req_register_part2 registerRequest;
    /**
     * Kept from step 1 for the occupation list of step 3.
     */
    Res_register_info registerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        titleView.setIncludeFontPadding(false);
        if (savedInstanceState == null) {
            onShowServiceRegister1();
        } else {
            registerRequest = (Req_register_part2) savedInstanceState.getSerializable("Req_register_part2");
            registerInfo = (Res_register_info) savedInstanceState.getSerializable("Res_register_info");
            onUpdateTitle(getString(R.string.str_title_service_register));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Req_register_part2", registerRequest);
        outState.putSerializable("Res_register_info", registerInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);

        menuImage.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The top entry is named with the title of the screen shown after it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The first step, not on the back stack, so back from it closes the activity.
     */
    public void onShowServiceRegister1() {
        String title = getString(R.string.str_title_service_register);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ServiceRegister1Fragment.newInstance(null), title).commit();
    }

    public void onShowServiceRegister2(Req_register_part2 req, Res_register_info info) {
        registerRequest = req;
        registerInfo = info;

        Bundle bundle = new Bundle();
        bundle.putSerializable("Req_register_part2", req);
        attachStep(ServiceRegister2Fragment.newInstance(bundle));
    }

    public void onShowServiceRegister3(Req_register_part2 req) {
        registerRequest = req;

        Bundle bundle = new Bundle();
        bundle.putSerializable("Res_register_info", registerInfo);
        attachStep(ServiceRegister3Fragment.newInstance(bundle));
    }

    /**
     * Only Korean nationals must give an address; for everyone else the step can be skipped.
     */
    public void onShowServiceRegister4(String occupationCode) {
        registerRequest.setOccupationType(occupationCode);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isForeigner", !"KR".equals(registerRequest.getNationalityCountryCode().toUpperCase()));
        attachStep(ServiceRegister4Fragment.newInstance(bundle));
    }

    /**
     * Sends everything the steps collected. Both values are null when a foreigner skips the
     * address. On success the ID photo registration follows; on failure the user stays on the
     * address step.
     */
    public void serviceRegister(String roadAddressEnglish, String addressDetails) {
        registerRequest.setAddressDetails(roadAddressEnglish);
        registerRequest.setAddressDetails2(addressDetails);

        Call<Res> call = RestClient.getService15(this, getApp()).registerPart2(registerRequest);
        Server.send(this, call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                Intent intent = new Intent(ServiceRegisterActivity.this, PhotoRegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }
        });
    }

    /**
     * Every step has the same title, which also names its back stack entry.
     */
    private void attachStep(Fragment fragment) {
        String title = getString(R.string.str_title_service_register);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, fragment, title).addToBackStack(title).commit();
    }
}
