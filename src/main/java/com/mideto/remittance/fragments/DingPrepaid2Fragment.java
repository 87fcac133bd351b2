/*
 * Runs the second step of a prepaid top-up: the user picks a provider from a list passed in
 * through the arguments, and that choice triggers a server request for the provider's products.
 * Picking a product then requests an estimate, and the reply fills in the payment amount, the
 * local currency and the exchange rate. The fields selectedProvider, selectedProduct, productList
 * and estimate are shared between the click handler and the async callbacks, and each callback
 * compares the selection it captured with the current one so that late replies are dropped. Next
 * checks both selections and the estimate before it fills the order request and hands it to the
 * host activity's confirm step. onCreateView must run before any click, because it binds the views
 * and reads the arguments.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_ding_estimate;
import com.mideto.remittance.network.model.Req_ding_order;
import com.mideto.remittance.network.model.Res_ding_estimate;
import com.mideto.remittance.network.model.Res_ding_product;
import com.mideto.remittance.network.model.Res_ding_provider;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import retrofit2.Call;
import retrofit2.Response;

public class DingPrepaid2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the list popup that is currently shown, so the item-click callbacks can dismiss it
     * after a choice is applied.
     */
    private Dialog popupDialog;
    private TextView paymentAmount;
    private TextView localCurrency;
    private TextView exchangeRate;
    private TextView providerView;
    private TextView providerEmptyView;
    private TextView productView;
    private TextView productEmptyView;
    private Button nextButton;
    /**
     * Stays null until the user picks a provider; changing it clears the product, the product list
     * and the estimate.
     */
    Res_ding_provider.Provider selectedProvider;
    Res_ding_product.Product selectedProduct;
    /**
     * Null while no estimate is current, meaning none was requested, one is in flight or it
     * failed; Next refuses to continue while it is null.
     */
    Res_ding_estimate estimate;
    /**
     * Deserialized from the arguments; goToConfirm writes provider code, SKU code and estimate
     * sequence into this same object before passing it on.
     */
    Req_ding_order orderRequest;
    Res_ding_provider providerList;
    /**
     * Null until loadProducts gets a reply for the provider that is still selected; the product
     * popup is not opened while it is null.
     */
    Res_ding_product productList;

    /**
     * Callers must make sure provider, product and estimate are all non-null, which onClick checks
     * first; the paid amount and rate come from the estimate, while the receive amount and
     * currency come from the product.
     */
    private void goToConfirm() {
        orderRequest.setProviderCode(selectedProvider.getProviderCode());
        orderRequest.setSkuCode(selectedProduct.getSkuCode());
        orderRequest.setTopupEstimateSeq(estimate.getTopupEstimateSeq());
        getPrepaidActivity().attachConfirm(
                orderRequest,
                selectedProvider.getProviderName(),
                estimate.getFromAmount(),
                selectedProduct.getReceiveAmount(),
                selectedProduct.getReceiveCurrency(),
                estimate.getExchangeRate()
        );
    }

    /**
     * Branches that return handle their own UI, while branches that reach break set activity,
     * message, positive and callback for the one shared dialog call at the end.
     */
    @Override
    public void onClick(View v) {
        BaseActivity activity;
        String message;
        String positive;
        IDialogOnClickListener callback;
        switch (v.getId()) {
            case R.id.provider:
                popupDialog = PopupDialog.show_ding_provider_list(getActivity(), providerList.getItems(), new IDialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Intent intent) {
                        // The popup reports the chosen row through the "position" extra of the
                        // intent it passes back.
                        int position = intent.getIntExtra("position", -1);
                        selectProvider(position);
                        popupDialog.dismiss();
                    }
                });
                return;
            case R.id.prepaid_product:
                // With no provider chosen, the mvno_empty message is shown through the shared
                // dialog, and both of its buttons do nothing.
                if (selectedProvider == null) {
                    activity = getPrepaidActivity();
                    message = getString(R.string.mvno_empty);
                    positive = getString(R.string.str_popup_title_done);
                    callback = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {

                        }
                    };
                } else {
                    // Ignores the tap while the product list request is still pending or after it
                    // failed, because productList is still null.
                    if (productList == null) {
                        return;
                    }
                    popupDialog = PopupDialog.show_ding_product_list(getActivity(), productList.getProductList(), new IDialogOnItemClickListener() {
                        @Override
                        public void onItemClick(Intent intent) {
                            int position = intent.getIntExtra("position", -1);
                            selectProduct(position);
                            popupDialog.dismiss();
                        }
                    });
                    return;
                }
                break;
            case R.id.btn_next:
                // isSelectionValid also shows or hides the two "empty" labels, so the user sees
                // which choice is missing.
                if (!isSelectionValid()) {
                    showDialog("", getString(R.string.pripaid_charge_info_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                    return;
                }
                // A null estimate here means the request is pending or failed; the dialog's first
                // button closes the whole activity.
                if (estimate == null) {
                    activity = getPrepaidActivity();
                    message = getString(R.string.prepaid_estimate_fail);
                    positive = getString(R.string.str_popup_title_done);
                    callback = new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            getPrepaidActivity().finish();
                        }

                        @Override
                        public void btn2() {

                        }
                    };
                } else {
                    goToConfirm();
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only from the two break paths, and each of them assigns all four locals
        // beforehand.
        activity.showDialog("", message, positive, "", callback);
    }

    /**
     * The bundle is expected to carry the "Req_ding_order" and "Res_ding_provider" serializables
     * that onCreateView reads.
     */
    public static DingPrepaid2Fragment newInstance(Bundle bundle) {
        DingPrepaid2Fragment fragment = new DingPrepaid2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assumes the host is a DingPrepaidActivity; the cast fails for any other host.
     */
    private DingPrepaidActivity getPrepaidActivity() {
        return (DingPrepaidActivity) getActivity();
    }

    /**
     * Captures the provider at request time and drops the reply if the selection has changed
     * since. For example, the user picks A, then picks B before A's reply arrives: A's callback
     * sees A != B and returns, so productList is only filled by B's reply.
     */
    private void loadProducts() {
        final Res_ding_provider.Provider provider = selectedProvider;
        Call<Res_ding_product> productCall = RestClient.getService15(getContext(), getPrepaidActivity().getApp()).getProductList(selectedProvider.getProviderCode());
        Server.send(getPrepaidActivity(), productCall, new CallbackListener<Res_ding_product>() {
            @Override
            public void onResponse(Call<Res_ding_product> call, Response<Res_ding_product> response) {
                if (provider != selectedProvider) {
                    return;
                }
                productList = response.body();
            }

            @Override
            public void onFailure(Call<Res_ding_product> call, Response<Res_ding_product> response) {
            }
        });
    }

    /**
     * Checks both selections without stopping at the first failure, so one tap updates both
     * labels; for example, with neither chosen, both labels become visible and the method returns
     * false.
     */
    private boolean isSelectionValid() {
        boolean valid = true;
        if (selectedProvider == null) {
            providerEmptyView.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            providerEmptyView.setVisibility(View.INVISIBLE);
        }
        if (selectedProduct == null) {
            productEmptyView.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            productEmptyView.setVisibility(View.INVISIBLE);
        }
        return valid;
    }

    /**
     * All three clickable views route to this fragment's onClick, which tells them apart by id.
     */
    public void initViews(View rootView) {
        paymentAmount = rootView.findViewById(R.id.payment_amount);
        localCurrency = rootView.findViewById(R.id.local_currency);
        exchangeRate = rootView.findViewById(R.id.prepaid_exchange_rate);
        providerView = rootView.findViewById(R.id.provider);
        providerEmptyView = rootView.findViewById(R.id.provider_empty);
        productView = rootView.findViewById(R.id.prepaid_product);
        productEmptyView = rootView.findViewById(R.id.prepaid_product_empty);
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        providerView.setOnClickListener(this);
        productView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_ding_prepaid2, container, false);
        initViews(rootView);
        // Read after initViews and before resetEstimate, which needs the bound views to write "0"
        // and hide the currency and rate lines.
        orderRequest = (Req_ding_order) getArguments().getSerializable("Req_ding_order");
        providerList = (Res_ding_provider) getArguments().getSerializable("Res_ding_provider");
        resetEstimate();
        return rootView;
    }

    /**
     * Puts the screen back to its "no estimate" state: the amount shows 0, and the currency and
     * rate lines stay hidden until a reply arrives.
     */
    void resetEstimate() {
        estimate = null;
        paymentAmount.setText("0");
        localCurrency.setVisibility(View.INVISIBLE);
        exchangeRate.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the request from the selected product and provider plus the member sequence of the
     * logged-in user, so both selections must be non-null.
     */
    void requestEstimate() {
        final Res_ding_product.Product product = selectedProduct;
        Req_ding_estimate req_ding_estimate = new Req_ding_estimate();
        req_ding_estimate.setAmount(selectedProduct.getReceiveAmount());
        req_ding_estimate.setBase(selectedProduct.getReceiveCurrency());
        req_ding_estimate.setMemberSeq(getPrepaidActivity().getApp().mBaseUser.getMember_seq());
        req_ding_estimate.setProviderCode(selectedProvider.getProviderCode());
        req_ding_estimate.setSkuCode(selectedProduct.getSkuCode());
        // Cleared before sending, so Next cannot reuse the previous product's estimate while this
        // request is in flight.
        estimate = null;
        Call<Res_ding_estimate> estimateCall = RestClient.getService15(getContext(), getPrepaidActivity().getApp()).getDingEstimate(req_ding_estimate);
        Server.send(getPrepaidActivity(), estimateCall, new CallbackListener<Res_ding_estimate>() {
            @Override
            public void onResponse(Call<Res_ding_estimate> call, Response<Res_ding_estimate> response) {
                // Identity check against the product captured at send time, which drops replies
                // for a product the user has since replaced.
                if (product != selectedProduct) {
                    return;
                }
                estimate = response.body();
                // The paid amount is formatted with the false flag, while the receive amount and
                // rate below use true.
                paymentAmount.setText(HUtils.NumberSetting(response.body().getFromAmount(), false));
                TextView currencyView = localCurrency;
                DingPrepaid2Fragment currencyFragment = DingPrepaid2Fragment.this;
                currencyView.setText(currencyFragment.getString(R.string.local_currency, HUtils.NumberSetting(currencyFragment.selectedProduct.getReceiveAmount(), true), DingPrepaid2Fragment.this.selectedProduct.getReceiveCurrency()));
                TextView rateView = exchangeRate;
                DingPrepaid2Fragment rateFragment = DingPrepaid2Fragment.this;
                rateView.setText(rateFragment.getString(R.string.prepaid_exchange_rate, rateFragment.selectedProduct.getReceiveCurrency(), HUtils.NumberSetting(response.body().getExchangeRate(), true)));
                DingPrepaid2Fragment.this.localCurrency.setVisibility(View.VISIBLE);
                DingPrepaid2Fragment.this.exchangeRate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Res_ding_estimate> call, Response<Res_ding_estimate> response) {
            }
        });
    }

    /**
     * Clears the product state before loading the new list, so a product or list from the previous
     * provider cannot be shown or submitted.
     */
    void selectProvider(int position) {
        Res_ding_provider.Provider provider = providerList.getItems().get(position);
        selectedProvider = provider;
        providerView.setText(provider.getProviderName());
        selectedProduct = null;
        productView.setText("");
        productList = null;
        loadProducts();
        resetEstimate();
    }

    /**
     * resetEstimate runs first, so the screen shows 0 until the new estimate arrives.
     */
    void selectProduct(int index) {
        Res_ding_product.Product product = productList.getProductList().get(index);
        selectedProduct = product;
        productView.setText(HUtils.NumberSetting(product.getReceiveAmount(), true));
        resetEstimate();
        requestEstimate();
    }
}
