/*
 * Builds the settings menu as a ListView whose rows depend on whether the server says biometric
 * authentication is usable for the current member. Each start reports the fragment to event
 * tracking and sends the biometric check; the response picks one of two label lists, and the
 * matching setList method installs a fresh adapter and a click handler that maps row positions to
 * detail screens or activities. The two lists differ at position 3, and only the first has a
 * biometric row at 4, so every later position shifts by one between them. A static toolbar
 * indicator is shown on creation and resume and shared across instances.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.activities.PwActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.adapter.CustomListViewAdapter_setting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_bio_auth;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FragSettingList extends BaseFragment {
    /**
     * Static, so one indicator is shared by every instance, and the last newInstance call or
     * resume decides which view it is.
     */
    static ImageView indicatorView ;
    /**
     * Found in onCreateView; setList and setList2 dereference it, so they must run after the view
     * exists.
     */
    private ListView listView;
    /**
     * Replaced on every setList or setList2 call, so it matches whichever list was shown last.
     */
    private CustomListViewAdapter_setting adapter;
    private ActivitySetting getSettingActivity() {
        return (ActivitySetting) this.getActivity();
    }

    /**
     * The indicator argument must be non-null, since it is made visible at once; it overwrites the
     * shared static for every instance.
     */
    public static FragSettingList newInstance(Bundle args, ImageView indicatorview) {
        FragSettingList fragment =  new FragSettingList();
        fragment.setArguments(args);
        indicatorView = indicatorview;
        indicatorView.setVisibility(View.VISIBLE);
        return  fragment;
    }

    /**
     * The label order here is the contract for setList's switch: position 0 is push, 4 the
     * biometric row, 8 withdrawal. Adding or moving a label means renumbering those cases.
     */
    public void initData() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(getResources().getString(R.string.str_tv_setting_content7));
        dataList.add(getResources().getString(R.string.str_tv_setting_content2));
        dataList.add( getResources().getString(R.string.new_pw_1));
        dataList.add(getResources().getString(R.string.str_tv_resetpw_content2));
        dataList.add(getResources().getString(R.string.bio_setting0));
        dataList.add(getResources().getString(R.string.str_tv_setting_content3));
        dataList.add(getResources().getString(R.string.str_tv_setting_content4));
        dataList.add(getResources().getString(R.string.str_tv_setting_content5));
        dataList.add(getResources().getString(R.string.str_tv_setting_content6));
        this.setList(dataList);
    }
    /**
     * Same as initData but with the remittance password label at position 3 and no biometric row,
     * giving eight rows that pair with setList2, whose cases stop at 7.
     */
    public void initData2() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(getResources().getString(R.string.str_tv_setting_content7));
        dataList.add(getResources().getString(R.string.str_tv_setting_content2));
        dataList.add( getResources().getString(R.string.new_pw_1));
        dataList.add(getResources().getString(R.string.remittance_pw));
        dataList.add(getResources().getString(R.string.str_tv_setting_content3));
        dataList.add(getResources().getString(R.string.str_tv_setting_content4));
        dataList.add(getResources().getString(R.string.str_tv_setting_content5));
        dataList.add(getResources().getString(R.string.str_tv_setting_content6));
        this.setList2(dataList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settinglist, container, false);
        listView = (ListView)view.findViewById(R.id.lv_settinglist);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen sends a new biometric check and
        // rebuilds the adapter when it answers.
        this.getSettingActivity().fragmentEventTracking(getSettingActivity(), this);


        //생체인증 사용 가능 여부를 확인하고 해당 리스트를 띄워줌
        checkBioAuth();
    }


    /**
     * True selects the nine-row list with the biometric entry, false the eight-row list. The
     * Boolean is unboxed here, so a null value would throw NullPointerException.
     */
    private void updateListByBioAuth(Boolean isBioAuth) {
        if (isBioAuth) {
            initData();

        } else {
            initData2();
        }
    }

    /**
     * Asks the server, by the logged-in member's sequence number, whether biometric auth can be
     * used; the list is filled only from the response callback, never directly.
     */
    private void checkBioAuth() {
        Call<Res_bio_auth> reqBioAuth =
                RestClient.getService15(this.getContext(), this.getApps()).bioAuth(
                        this.getApps().mBaseUser.getMember_seq()
                );

        Server.send(
                getActivity(),
                reqBioAuth,
                new CallbackListener<Res_bio_auth>() {
                    // No fallback list is set here, so a failed check leaves the ListView without
                    // an adapter from this start.
                    @Override
                    public void onFailure(Call<Res_bio_auth> call, Response<Res_bio_auth> response) {
                    }
                    @Override
                    public void onResponse(Call<Res_bio_auth> call, Response<Res_bio_auth> response) {
                        Res_bio_auth resBioAuth = response.body();
                        updateListByBioAuth(resBioAuth.isCanUseBioAuth());
                    }
                }
        );
    }




    @Override
    public void onResume() {
        super.onResume();
        // Looks the toolbar image up again in the current activity, so the shared static points at
        // the live view after recreation, whatever newInstance was given.
        indicatorView = getActivity().findViewById(R.id.toolbar_menu_img);
        indicatorView.setVisibility(View.VISIBLE);
    }

    public void setList(ArrayList<String> arrayList) {
        adapter = new CustomListViewAdapter_setting(getActivity(), arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arrayPosition, long position) {
                // arrayPosition is the row index in initData's order; the long id argument is not
                // used.
                switch (arrayPosition){
                    case 0:
                        getSettingActivity().onShowSettingDetail_Push();
                        break;
                    case 1:
                        getSettingActivity().onShowSettingDetail_Language();
                        break;
                    case 2:
                        Intent intent = new Intent(getContext(), PwActivity.class);
                        intent.putExtra("NEW_PW",true);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), ActivityResetRemiPw.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an ActivityResetRemiPw already in the
                        // task, clearing activities above it, instead of stacking a new copy; the
                        // root extra carries the value setting.
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent3.putExtra("root", "setting");
                        startActivity(intent3);
                        break;
                    case 4:
                        getSettingActivity().onShowSettingDetail_Bio();
                        break;
                    case 5:
                        // This row and row 8 do nothing when isMemberType("SAMSUNG_PAY") is true,
                        // although both rows still appear in the list.
                        if (!isMemberType("SAMSUNG_PAY")) { getSettingActivity().onShowSettingDetail_ChangePhoneNumber(); }
                        break;
                    case 6:
                        getSettingActivity().onShowSettingDetail_Terms();
                        break;
                    case 7:
                        getSettingActivity().onShowSettingDetail_VersionInfo();
                        break;
                    case 8:
                        if (!isMemberType("SAMSUNG_PAY")) { getSettingActivity().onShowSettingDetail_WithdrawalReason(); }
                        break;
                };
            }
        });
    }
    /**
     * Mirror of setList for the list without the biometric row: rows 4 to 7 here map to setList's
     * rows 5 to 8, and row 3 opens RemittancePasswordActivity with no root extra.
     */
    public void setList2(ArrayList<String> arrayList) {
        adapter = new CustomListViewAdapter_setting(getActivity(), arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arrayPosition, long position) {
                switch (arrayPosition){
                    case 0:
                        getSettingActivity().onShowSettingDetail_Push();
                        break;
                    case 1:
                        getSettingActivity().onShowSettingDetail_Language();
                        break;
                    case 2:
                        Intent intent = new Intent(getContext(), PwActivity.class);
                        intent.putExtra("NEW_PW",true);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), RemittancePasswordActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent3);
                        break;
                    case 4:
                        if (!isMemberType("SAMSUNG_PAY")) { getSettingActivity().onShowSettingDetail_ChangePhoneNumber(); }
                        break;
                    case 5:
                        getSettingActivity().onShowSettingDetail_Terms();
                        break;
                    case 6:
                        getSettingActivity().onShowSettingDetail_VersionInfo();
                        break;
                    case 7:
                        if (!isMemberType("SAMSUNG_PAY")) { getSettingActivity().onShowSettingDetail_WithdrawalReason(); }
                        break;
                };
            }
        });
    }

    @Override
    public void onDestroy() {
        // The shared static is cleared only when the host activity is already destroyed; a
        // fragment destroyed while its activity lives leaves the reference for other instances.
        if (getActivity() != null && getActivity().isDestroyed())
            indicatorView = null;
        super.onDestroy();
    }
}
