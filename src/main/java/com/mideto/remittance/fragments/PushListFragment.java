/*
 * Shows the signed-in member's push messages in a list whose rows expand when tapped. onCreateView
 * binds the views and starts requestPushList, whose response handler passes the messages to
 * setList. setList switches between the list and the empty text and installs a PushAdapter with a
 * click handler. onStart reports the fragment to the activity's event tracking, and the fragment
 * must be hosted by a PushListActivity because it casts its activity to that type.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.PushListActivity;
import com.mideto.remittance.adapter.PushAdapter;
import com.mideto.remittance.adapter.PushListAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_pushs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PushListFragment extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    private PushAdapter adapter;

    private PushListActivity getPushListActivity() {
        return ((PushListActivity) getActivity());
    }

    public static PushListFragment newInstance(Bundle args) {
        PushListFragment fragment = new PushListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests pushes for the current member's sequence number through service 15 and sends the
     * call via Server.send with the activity; the failure callback does nothing, so a failed call
     * leaves the list unset.
     */
    void requestPushList() {
        Call call = RestClient.getService15(getContext(), getPushListActivity().getApp()).pushs(getApps().mBaseUser.getMember_seq());
        Server.send(getPushListActivity(), call, new CallbackListener<Res_pushs>() {
            @Override
            public void onFailure(Call<Res_pushs> call, Response<Res_pushs> response) {}

            @Override
            public void onResponse(Call<Res_pushs> call, Response<Res_pushs> response) {
                setList(response.body().getMessages());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_push_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.empty);

        requestPushList();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPushListActivity().fragmentEventTracking(getPushListActivity(), this);
    }

    /**
     * A null or empty list shows the empty text and hides the list; otherwise the reverse. The
     * adapter is created and attached with the same items in both cases.
     */
    public void setList(ArrayList<Res_pushs.Message> items) {

        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        new PushListAdapter(getPushListActivity(), items);

        this.adapter = new PushAdapter(getPushListActivity(), items);
        listView.setAdapter(this.adapter);
        // Tapping a row calls setExpend on the adapter with that row's position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PushListFragment.this.adapter.setExpend(position);
            }
        });
    }
}
