/*
 * Runs the photo registration of an identity card. onCreate binds the toolbar, then
 * loadIdentifyInfo fetches identity info for the logged-in member_seq. On the response it stores
 * that info in identifyInfo and shows either the resident or the foreigner step fragment, each
 * given the info in its bundle. onShowPhotoCompleteFragment swaps in the completion step and
 * rebinds the back icon to finish. Every step uses replace into rl_root_main with the title string
 * as tag, and onUpdateTitle keeps the toolbar title matched to the shown step.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.PhotoCompleteFragment;
import com.mideto.remittance.fragments.PhotoForeignerFragment;
import com.mideto.remittance.fragments.PhotoResidentFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_identify_info;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoRegisterActivity extends BaseActivity {
    private TextView titleText;
    TextView subMenuText;
    ImageView backImage;
    ImageView menuImage;
    Res_identify_info identifyInfo;

    /**
     * The request runs asynchronously through Server.send, and the onFailure body is empty, so if
     * it is called no step fragment is attached.
     */
    private void loadIdentifyInfo(){
        Server.send(this, RestClient.getService15(this, getApp()).getIdentifyInfo(getApp().mBaseUser.getMember_seq()), new CallbackListener<Res_identify_info>() {
            @Override
            public void onFailure(Call<Res_identify_info> call, Response<Res_identify_info> response) {

            }

            @Override
            public void onResponse(Call<Res_identify_info> call, Response<Res_identify_info> response) {
                identifyInfo = response.body();
                // Korean nationals register a resident card, others a foreigner card
                if("KR".equals(identifyInfo.getMemberNationalityCode())){
                    onShowPhotoResidentFragment();
                } else {
                    onShowPhotoForeignerFragment();
                }
            }
        });
    }
    public void init() {
        // toolbar
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        subMenuText = (TextView) findViewById(R.id.toolbar_sub_menu_img);
        // The toolbar menu icon is removed from the layout with GONE; only the back icon stays
        // active.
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
        // Before super pops the top back stack entry, its name is shown as the title, so each
        // entry's name must be the title of the screen it returns to; with an empty stack
        // super.onBackPressed finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String backStackTitle = getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount()-1).getName();
            onUpdateTitle(backStackTitle);
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        loadIdentifyInfo();

    }


    public void onShowPhotoCompleteFragment(){
        // The back icon now calls finish instead of onBackPressed, so from the completion step it
        // closes the activity rather than popping; the system back key still goes through
        // onBackPressed.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onUpdateTitle(getString(R.string.photo_register13));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PhotoCompleteFragment.newInstance(null),getString(R.string.photo_register13)).commit();
    }


    public void onShowPhotoForeignerFragment(){
        Bundle mBundle= new Bundle();
        // identifyInfo is set only by loadIdentifyInfo's response, so calling this step before
        // that response bundles null.
        mBundle.putSerializable("Res_identify_info",identifyInfo);
        onUpdateTitle(getString(R.string.photo_register13));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PhotoForeignerFragment.newInstance(mBundle),getString(R.string.photo_register13)).commit();
    }


    public void onShowPhotoResidentFragment(){
        Bundle mBundle= new Bundle();
        mBundle.putSerializable("Res_identify_info",identifyInfo);
        onUpdateTitle(getString(R.string.photo_register13));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PhotoResidentFragment.newInstance(mBundle),getString(R.string.photo_register13)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }


}
