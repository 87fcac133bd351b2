/*
 * Shows the member's coupons in a paged list, with the total benefit amount and the coupon count
 * above it. When the arguments carry a preloaded Res_coupon_list, the list starts from it, the
 * filter button is hidden and tapping a row hands that coupon to CouponActivity.selected;
 * otherwise the fragment fetches page 0 itself. Later pages load from the scroll listener, and
 * picking a filter restarts at page 0. pageIndex, filterType, loading and requestSeq are shared by
 * these paths, so each reply lands on the right page and late replies are dropped.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.adapter.CouponAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_coupon_list;
import com.mideto.remittance.utils.FilterDialog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickIntListener;
import com.mideto.remittance.view.ColorTextView;

import retrofit2.Call;
import retrofit2.Response;

public class CoupontFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Zero-based page sent to the server; 0 means the reply replaces the adapter data, and higher
     * values append to it.
     */
    int pageIndex = 0;
    /**
     * Filter sent with each request; it starts at 2, is set to 1 in the preloaded mode, and is
     * replaced by the index chosen in FilterDialog.
     */
    int filterType = 2;
    boolean loading = false;
    /**
     * Bumped for every request; a callback whose captured seq no longer matches is ignored.
     * Example: page 1 is in flight as seq 3 and the user picks a filter, so seq 4 is sent for page
     * 0 and the late seq 3 reply is dropped instead of being appended to the new list.
     */
    int requestSeq = 0;
    /**
     * Last reply, or the preloaded list; its hasMoreList and totalPages gate paging in the scroll
     * listener.
     */
    Res_coupon_list couponListResponse;
    TextView filterButton;
    LinearLayout emptyLayout;
    TextView amountText;
    ColorTextView countText;
    ListView couponListView;
    CouponAdapter couponAdapter;

    private CouponActivity getCouponActivity() {
        return ((CouponActivity) getActivity());
    }

    public static CoupontFragment newInstance(Bundle args) {
        CoupontFragment fragment = new CoupontFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests page pageIndex with filterType for the logged-in member, so callers set pageIndex
     * first. loading stays true until the matching reply or failure, which stops the scroll
     * listener from sending duplicate requests.
     */
    public void getCouponList() {
        final int seq = ++requestSeq;
        loading = true;
        Call<Res_coupon_list> call = RestClient.getService15(getContext(), getCouponActivity().getApp()).getCouponList(getApps().mBaseUser.getMember_seq(), filterType, pageIndex);
        Server.send(getCouponActivity(), call, new CallbackListener<Res_coupon_list>() {
            @Override
            public void onFailure(Call<Res_coupon_list> call, Response<Res_coupon_list> response) {
                if (seq != requestSeq) return;
                loading = false;
                // Clearing loading lets the next scroll to the bottom retry the same page.
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<Res_coupon_list> call, Response<Res_coupon_list> response) {
                if (seq != requestSeq) return;
                loading = false;
                couponListResponse = response.body();
                // The totals are rewritten from every page reply, so they follow the latest
                // filter.
                amountText.setText(HUtils.NumberSetting(couponListResponse.getTotalAmountOfBenefit(), false));
                countText.setText(getString(R.string.invite_friends21, HUtils.NumberSetting(couponListResponse.getTotalElement(), false)));

                if (pageIndex == 0) {
                    couponAdapter.setData(couponListResponse.getCouponList());
                } else {
                    couponAdapter.addData(couponListResponse.getCouponList());
                }
                // Counts rows after the replace or append, so an empty first page shows the empty
                // layout, while an empty later page keeps the earlier rows.
                if (couponAdapter.getCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter:
                new FilterDialog(getContext(), new IDialogOnClickIntListener() {
                    @Override
                    public void onClick(int index) {
                        // Resetting pageIndex first makes the reply replace the current rows
                        // rather than append to them.
                        pageIndex = 0;
                        filterType = index;
                        getCouponList();
                    }
                }).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty);
        filterButton = (TextView) view.findViewById(R.id.filter);
        countText = (ColorTextView) view.findViewById(R.id.count);
        amountText = (TextView)view.findViewById(R.id.amount);

        filterButton.setOnClickListener(this);

        couponListView = (ListView) view.findViewById(R.id.coupon_list);
        couponAdapter = new CouponAdapter(getContext());
        couponListView.setAdapter(couponAdapter);
        couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the list reaches its bottom
                if (!couponListView.canScrollVertically(1)) {
                    // Only one request at a time, and only once a reply exists to tell whether
                    // more pages remain.
                    if (!loading && couponListResponse != null) {
                        if (couponListResponse.isHasMoreList()) {
                            // Example: totalPages 3 with pageIndex 1 gives 3 > 2, so page 2 loads;
                            // at pageIndex 2, 3 > 3 fails and paging stops.
                            if (couponListResponse.getTotalPages() > pageIndex + 1) {
                                pageIndex++;
                                getCouponList();
                            }
                        }
                    }
                }
            }
        });

        // Preloaded mode makes no request, so loading stays false and couponListResponse is
        // already set for the paging checks.
        if (getArguments() != null && getArguments().getSerializable("Res_coupon_list") != null) {
            couponListResponse = (Res_coupon_list) getArguments().getSerializable("Res_coupon_list");
            couponAdapter.setData(couponListResponse.getCouponList());
            filterType = 1;
            emptyLayout.setVisibility(View.GONE);
            amountText.setText(HUtils.NumberSetting(couponListResponse.getTotalAmountOfBenefit(), false));
            countText.setText(getString(R.string.invite_friends21, HUtils.NumberSetting(couponListResponse.getTotalElement(), false)));

            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getCouponActivity().selected(couponAdapter.getItem(position));
                }
            });
            filterButton.setVisibility(View.GONE);
        } else {
            getCouponList();
        }

        // Inflated with no parent, so the footer layout's root parameters are not applied; it sits
        // below the coupon rows in both modes.
        View footerView = getLayoutInflater().inflate(R.layout.item_coupon_footer, null, false);
        couponListView.addFooterView(footerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
