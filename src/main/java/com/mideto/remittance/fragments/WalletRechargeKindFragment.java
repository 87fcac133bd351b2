/*
 * Builds the list of available wallet top-up methods and shows each one as an expandable group.
 * onCreateView reads Res_main from the "main" argument and turns its three feature-flag properties
 * into booleans. It then fills rechargeKinds with the account option first and appends the other
 * options in a fixed order when they are enabled. onStart reports the screen to the host's event
 * tracking and calls setList, which attaches a fresh adapter and lets only one group be open at a
 * time. The host must be a WalletRechargeIntroActivity.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.WalletRechargeIntroActivity;
import com.mideto.remittance.adapter.WalletRechargeKindAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.widget.AnimatedExpandableListView;

import java.util.ArrayList;

public class WalletRechargeKindFragment extends BaseFragment {

    private WalletRechargeKindAdapter adapter;
    private AnimatedExpandableListView expandableListView;
    /**
     * Filled in onCreateView and read by setList in onStart, so it exists before the adapter is
     * built.
     */
    ArrayList<RechargeKind> rechargeKinds;
    Res_main main;
    String galaxiaCvsService = "false", phonebillActivation = "false", depositWoBankbookActivation = "false";


    private WalletRechargeIntroActivity getRechargeActivity() {
        return (WalletRechargeIntroActivity) getActivity();
    }

    // newInstance constructor for creating fragment with arguments
    public static WalletRechargeKindFragment newInstance(Bundle bundle) {
        WalletRechargeKindFragment walletRechargeKindFragment = new WalletRechargeKindFragment();
        walletRechargeKindFragment.setArguments(bundle);
        return walletRechargeKindFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_wallet_recharge_kind, container, false);
        expandableListView =  view.findViewById(R.id.ex_listView);

        main = (Res_main) getArguments().getSerializable("main");

        // Parsed the same way as on the intro screen: the last duplicate key wins, and any value
        // other than "true" (ignoring case) counts as disabled.
        for (Res_properties.Property appProperty : main.getAppProperties()) {
            String key = appProperty.getKey();
            switch (key) {
                case "galaxia_cvs_service":
                    galaxiaCvsService = appProperty.getValue();
                    break;
                case "phonebill_activation":
                    phonebillActivation = appProperty.getValue();
                    break;
                case "deposit_wo_bankbook_activation":
                    depositWoBankbookActivation = appProperty.getValue();
                    break;
                default:
                    break;
            }
        }

        rechargeKinds = new ArrayList<>();
        // The account option is always added; with all three flags true the list has four groups,
        // in the order account, convenience store, phone bill, no bankbook.
        rechargeKinds.add(new RechargeKind(R.string.recharge_account, R.string.recharge_kind_info1));

        if (Boolean.parseBoolean(galaxiaCvsService)) {
            rechargeKinds.add(new RechargeKind(R.string.recharge_convenience_store, R.string.recharge_kind_info2));
        }
        if (Boolean.parseBoolean(phonebillActivation)) {
            rechargeKinds.add(new RechargeKind(R.string.recharge_danal, R.string.recharge_kind_info3));
        }
        if (Boolean.parseBoolean(depositWoBankbookActivation)) {
            rechargeKinds.add(new RechargeKind(R.string.recharge_without_bankbook, R.string.recharge_kind_info4));
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getRechargeActivity().fragmentEventTracking(getRechargeActivity(), this);

        // Runs on every start, so each start rebuilds the adapter from rechargeKinds.
        setList();
    }

    public void setList(){
        adapter = new WalletRechargeKindAdapter(getRechargeActivity(), rechargeKinds);
        // The group count is fixed when the listener is created and is used to collapse every
        // other group.
        final int listSize = adapter.getGroupCount(); //그룹 사이즈
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Tapping an open group closes it; tapping a closed group opens it and closes all
                // the others. For example, with four groups, tapping group 2 expands it and
                // collapses 0, 1 and 3.
                if(expandableListView.isGroupExpanded(groupPosition)){
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                }else{
                    expandableListView.expandGroupWithAnimation(groupPosition);
                    //그룹이 열려있는 경우는 열려있는 그룹을 찾아 닫기 처리
                    for(int i=0; i < listSize; i++){
                        if(i != groupPosition){
                            expandableListView.collapseGroupWithAnimation(i);
                        }
                    }
                }
                // Returning true consumes the click, so the list's default handling does not
                // toggle the group a second time.
                return true;
            }
        });
    }

    /**
     * Pairs two string resource ids for one method, title and content, rather than holding the
     * text itself.
     */
    public class RechargeKind {
        private int title;
        private int content;

        public RechargeKind(int title, int content) {
            this.title = title;
            this.content = content;
        }

        public int getContent() {
            return content;
        }

        public int getTitle() {
            return title;
        }

        public void setContent(int content) {
            this.content = content;
        }

        public void setTitle(int title) {
            this.title = title;
        }
    }
}
