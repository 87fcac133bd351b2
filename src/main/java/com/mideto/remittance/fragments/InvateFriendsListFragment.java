/*
 * Shows the member's referral code, how many people they referred and, when there are any, a list
 * of those referrers, all from one server call made when the view is created. The layout starts in
 * its empty state and switches to the list only if the response has a non-empty referrer list. The
 * invite button replaces this screen with the invite screen.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.InviteFriendsActivity;
import com.mideto.remittance.activities.InviteFriendsListActivity;
import com.mideto.remittance.adapter.InvateFriendAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_referrars;
import com.mideto.remittance.view.UnderlinedTextView;

import retrofit2.Call;
import retrofit2.Response;

public class InvateFriendsListFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout friendsLayout;
    LinearLayout emptyLayout;
    ListView listView;
    TextView inviteButton;
    UnderlinedTextView codeText;
    TextView countText;

    InvateFriendAdapter friendAdapter;
    Res_referrars referralData;

    /**
     * Casts the host activity; the fragment must be hosted by InviteFriendsListActivity for its
     * calls to work.
     */
    private InviteFriendsListActivity getInviteFriendsListActivity() {
        return (InviteFriendsListActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invit_friends:
                Intent intent = new Intent(getContext(), InviteFriendsActivity.class);
                // Opens the invite screen with single-top and clear-top flags, then finishes the
                // list activity so back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getInviteFriendsListActivity().finish();
                break;
        }
    }

    /**
     * Fetches referral data for the current member and fills the views in the callback;
     * onCreateView has to run first so the views exist when the response arrives.
     */
    void loadReferrers() {
        Call<Res_referrars> call = RestClient.getService15(getContext(), getInviteFriendsListActivity().getApp()).referrers(getApps().mBaseUser.getMember_seq());
        Server.send(getInviteFriendsListActivity(), call, new CallbackListener<Res_referrars>() {
            @Override
            public void onResponse(Call<Res_referrars> call, Response<Res_referrars> response) {
                referralData = response.body();
                // Shows the code wrapped in semicolons, e.g. a code ABC123 is shown as ;ABC123;.
                codeText.setText(";" + referralData.getReferralCode() + ";");
                countText.setText(getString(R.string.invite_friends17, referralData.getReferrerCount()));
                // A null or empty referrer list keeps the empty state; otherwise a new adapter is
                // built over the list on each response.
                if (referralData.getReferrers() != null && referralData.getReferrers().size() > 0) {
                    friendsLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    friendAdapter = new InvateFriendAdapter(getInviteFriendsListActivity(), referralData.getReferrers());
                    listView.setAdapter(friendAdapter);
                }
                else {
                    friendsLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Res_referrars> call, Response<Res_referrars> response) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_invate_friends_list, container, false);

        friendsLayout = rootView.findViewById(R.id.friend);
        emptyLayout = rootView.findViewById(R.id.empty);
        listView = rootView.findViewById(R.id.list);
        inviteButton = rootView.findViewById(R.id.invit_friends);
        codeText = rootView.findViewById(R.id.code);
        countText = rootView.findViewById(R.id.count);

        // Starts in the empty state so nothing stale shows before the response arrives; if the
        // call fails, this state remains.
        friendsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        inviteButton.setOnClickListener(this);

        loadReferrers();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        getInviteFriendsListActivity().fragmentEventTracking(getInviteFriendsListActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the fragment with an arguments bundle; the fragment itself reads no arguments.
     */
    public static InvateFriendsListFragment newInstance(Bundle args) {
        InvateFriendsListFragment fragment = new InvateFriendsListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
