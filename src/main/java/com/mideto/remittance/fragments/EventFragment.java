/*
 * Shows event banners in a paged list with two tabs, one per filter type, and fetches further
 * pages from the server as the user scrolls to the bottom. On creation it clears the event badge
 * flag. For a logged-in user it first fetches main account information into mainInfo and then
 * loads the first page; otherwise it loads the list directly. Each list request carries a sequence
 * number, so only the latest response changes the adapter. Row taps go to EventItemClickListener,
 * which reads adapter, mainInfo and the dialog helpers here.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.EventActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.adapter.EventAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import retrofit2.Call;
import retrofit2.Response;

public class EventFragment extends BaseFragment implements View.OnClickListener {

    TextView ingTab, endTab;
    /**
     * Zero-based page for the next request; page 0 replaces the adapter data and any higher page
     * appends to it.
     */
    int pageIndex = 0;
    /**
     * Sent as the list filter: 0 while the R.id.ing tab is selected, 1 for the R.id.end tab.
     */
    int filterType = 0;
    /**
     * Incremented for every list request; each callback compares its captured value with this one
     * and returns early when they differ. For example, switching tabs while page 2 is loading
     * makes the page 2 response stale.
     */
    int requestSeq = 0;
    /**
     * True while the latest list request is in flight; it stops the scroll listener from sending
     * duplicate page requests.
     */
    boolean loading = false;

    ListView listView;
    EventAdapter adapter;
    LinearLayout emptyLayout;
    TextView emptyText;

    /**
     * Last accepted list response; the scroll listener reads its more-pages flag and total page
     * count.
     */
    Res_getBanner_list bannerResponse;
    /**
     * Stays null until loadMainInformation succeeds; the CARD and GIFT handlers read it only for
     * logged-in users.
     */
    Res_main mainInfo;

    /**
     * Assumes the host is an EventActivity; any other host makes this cast throw
     * ClassCastException.
     */
    final EventActivity getEventActivity() {
        return (EventActivity) getActivity();
    }

    public static EventFragment newInstance(Bundle args) {
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both outcomes go on to getEventList, so the list loads once the main info attempt finishes
     * and never runs alongside it.
     */
    void loadMainInformation() {
        Call<Res_main> call = RestClient.getService15(getContext(), getApps()).getMainInformation(getApps().mBaseUser.getMember_seq());
        Server.send(getEventActivity(), call, new CallbackListener<Res_main>() {
            @Override
            public void onFailure(Call<Res_main> call, Response<Res_main> response) {
                getEventList();
            }

            @Override
            public void onResponse(Call<Res_main> call, Response<Res_main> response) {
                mainInfo = response.body();
                getEventList();
            }
        });
    }

    public void getEventList() {
        // Sends the stored last-update date, the current filterType and the current pageIndex, so
        // callers must set those fields before calling.
        Call<Res_getBanner_list> call = RestClient.getService15(getContext(), getEventActivity().getApp()).onGetBannerList( 
                HUtils.getStringPreferences(getContext(), "event_last_update_date"),
                "EVENT",
                filterType,
                pageIndex,
                "328X96"
                );
        // Taking the number before sending makes every earlier pending callback stale.
        final int seq = ++requestSeq;
        loading = true;

        Server.send(getEventActivity(), call, new CallbackListener<Res_getBanner_list>() {
            @Override
            public void onFailure(Call<Res_getBanner_list> call, Response<Res_getBanner_list> response) {
                // When the latest request fails, the empty message is hidden and the adapter keeps
                // what it already holds.
                if (seq != requestSeq) return;
                loading = false;
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<Res_getBanner_list> call, Response<Res_getBanner_list> response) {
                if (seq != requestSeq) return;
                loading = false;
                bannerResponse = response.body();
                // Stores the server's update date so the next request sends it.
                HUtils.setStringPreferences(getContext(), "event_last_update_date", bannerResponse.getLastUpdateDate());

                if (pageIndex == 0) {
                    adapter.setData(bannerResponse.getBannerList());
                }
                else {
                    adapter.addData(bannerResponse.getBannerList());
                }

                // This callback only ever hides the empty layout; onClick shows it before a
                // reload, so it stays visible when the new page has no rows.
                if (adapter.getCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Confirm dialog: OK opens RemittancePasswordActivity and cancel does nothing. The click
     * listener calls it when no remittance PIN is set.
     */
    void promptRemittancePassword() {
        showDialog("",
                getString(R.string.remittance_pw_popup),
                getString(R.string.str_popup_title_ok),
                getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        Intent intent = new Intent(getContext(), RemittancePasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void btn2() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // A tab reacts only when it is not already selected, so tapping the active tab does not
        // reload. Each switch resets to page 0, so the response replaces the data. It also clears
        // the adapter and shows the empty message until rows arrive.
        switch (view.getId())
        {
            case R.id.ing:
                if (!ingTab.isSelected()) {
                    ingTab.setSelected(true);
                    endTab.setSelected(false);
                    pageIndex = 0;
                    filterType = 0;
                    emptyText.setText(R.string.event_list_empty1);
                    adapter.clear();
                    emptyLayout.setVisibility(View.VISIBLE);
                    getEventList();
                }
                break;
            case R.id.end:
                if (!endTab.isSelected()) {
                    ingTab.setSelected(false);
                    endTab.setSelected(true);
                    pageIndex = 0;
                    filterType = 1;
                    emptyText.setText(R.string.event_list_empty2);
                    adapter.clear();
                    emptyLayout.setVisibility(View.VISIBLE);
                    getEventList();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_event, container, false);
        ingTab = (TextView) layout.findViewById(R.id.ing);
        endTab = (TextView) layout.findViewById(R.id.end);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.empty);
        emptyText = (TextView) layout.findViewById(R.id.empty_text);

        ingTab.setOnClickListener(this);
        endTab.setOnClickListener(this);
        // Starts on the R.id.ing tab, which matches the default filterType of 0.
        ingTab.setSelected(true);
        endTab.setSelected(false);

        listView =  (ListView) layout.findViewById(R.id.event_list);

        adapter = new EventAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new EventItemClickListener(this));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the list reaches its bottom
                if (!loading && !listView.canScrollVertically(1) && bannerResponse != null && bannerResponse.isHasMoreList()) {
                    // Example: with 3 total pages and pageIndex 1, 3 > 2, so page 2 loads; at
                    // pageIndex 2, 3 > 3 fails and loading stops.
                    if (bannerResponse.getTotalPages() > pageIndex + 1) {
                        pageIndex++;
                        getEventList();
                    }
                }
            }
        });

        // Opening this screen resets the "event_badge" preference to false.
        HUtils.setBooleanPreferences(getContext(), "event_badge", false);

        // Logged-in users go through loadMainInformation first, so mainInfo can be filled before
        // CARD or GIFT rows are tapped.
        if (getEventActivity().isLogin()) {
            loadMainInformation();
        }
        else {
            getEventList();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
