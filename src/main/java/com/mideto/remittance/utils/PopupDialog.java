package com.mideto.remittance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.CodeAdapter;
import com.mideto.remittance.adapter.CustomListViewAdapter_DingProduct;
import com.mideto.remittance.adapter.CustomListViewAdapter_DingProvider;
import com.mideto.remittance.adapter.CustomListViewAdapter_Pair;
import com.mideto.remittance.adapter.CustomListViewAdapter_banklist15;
import com.mideto.remittance.adapter.CustomListViewAdapter_country_currency;
import com.mideto.remittance.adapter.CustomListViewAdapter_string;
import com.mideto.remittance.adapter.DialogMtoCenterAdapter;
import com.mideto.remittance.adapter.DingContryAdapter;
import com.mideto.remittance.adapter.RemittanceContryAdapter;
import com.mideto.remittance.adapter.RemittanceOptionAdapter;
import com.mideto.remittance.adapter.SignUpContryAdapter;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.network.model.CodeType;
import com.mideto.remittance.network.model.Res_MtoServiceCenterList;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.network.model.Res_bank_list;
import com.mideto.remittance.network.model.Res_ding_country;
import com.mideto.remittance.network.model.Res_ding_product;
import com.mideto.remittance.network.model.Res_ding_provider;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.network.model.Res_request_session;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's pickers and info popups. Every show_ method builds its dialog, shows it and returns
 * it. A picker closes itself when a row is picked and hands the pick to the listener as Intent
 * extras; title rows of a list cannot be picked. Where a listener gets a "position", it is the
 * row's index in the list the caller passed, whatever the search field shows.
 */
public class PopupDialog {

    /**
     * Re-filters the list for the text typed in the search field.
     */
    private interface ListFilter {
        void filter(String text);
    }

    /**
     * The extras for the row at a position of the shown list, or null when the row is a title.
     */
    private interface RowPicker {
        Intent pick(int position);
    }

    /** Picks the row's index in the caller's own list ("position"), whatever the filter shows. */
    private static RowPicker positionIn(final List<?> list, final android.widget.Adapter adapter) {
        return position -> new Intent().putExtra("position", list.indexOf(adapter.getItem(position)));
    }

    /**
     * Full-screen list on dialog_listview: title, close icon, the search field when isSearch and
     * the list. The dimmed backdrop and the close icon dismiss it without a pick.
     */
    private static Dialog showListDialog(Activity activity, String title, boolean isSearch, ListAdapter adapter,
                                         final ListFilter listFilter, final RowPicker picker, final IDialogOnItemClickListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_listview, null);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        v.findViewById(R.id.diss).setOnClickListener(dismissListener);
        v.findViewById(R.id.close).setOnClickListener(dismissListener);
        ((TextView) v.findViewById(R.id.title)).setText(title);

        ListView listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(adapter);

        View searchLayout = v.findViewById(R.id.rl_search);
        if (isSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            EditText searchEdit = (EditText) v.findViewById(R.id.et_search);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listFilter.filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = picker.pick(position);
                if (data == null) {
                    return;
                }
                dialog.dismiss();
                listener.onItemClick(data);
            }
        });

        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    /**
     * Picks a text: "string" and "position".
     */
    public static Dialog show_string_list(Activity activity, boolean isSearch, final List<String> list, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_string adapter = new CustomListViewAdapter_string(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", isSearch, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                String item = adapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("string", item);
                data.putExtra("position", list.indexOf(item));
                return data;
            }
        }, listener);
    }

    /**
     * Picks a recharge type of the prepaid session: "position".
     */
    public static Dialog show_Pair_list(Activity activity, final List<Res_request_session.Pair> list, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_Pair adapter = new CustomListViewAdapter_Pair(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", true, adapter, adapter::filter, positionIn(list, adapter), listener);
    }

    /**
     * Picks a prepaid provider: "position".
     */
    public static Dialog show_ding_provider_list(Activity activity, final List<Res_ding_provider.Provider> list, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_DingProvider adapter = new CustomListViewAdapter_DingProvider(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", true, adapter, adapter::filter, positionIn(list, adapter), listener);
    }

    /**
     * Picks a prepaid product: "position".
     */
    public static Dialog show_ding_product_list(Activity activity, final List<Res_ding_product.Product> list, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_DingProduct adapter = new CustomListViewAdapter_DingProduct(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", true, adapter, adapter::filter, positionIn(list, adapter), listener);
    }

    /**
     * Picks a prepaid country: "data" (Res_ding_country.Country).
     */
    public static Dialog show_ding_country_list(Activity activity, List<Res_ding_country.Country> list, IDialogOnItemClickListener listener) {
        final DingContryAdapter adapter = new DingContryAdapter(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", true, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Res_ding_country.Country country = adapter.getItem(position);
                if (HUtils.isEmptyString(country.getCountry())) {
                    return null;
                }
                Intent data = new Intent();
                data.putExtra("data", country);
                return data;
            }
        }, listener);
    }

    /**
     * Picks a country of the sign-up and registration forms: "data" (Res_register_info.Country).
     */
    public static Dialog show_signup_country_list(Activity activity, int title, List<Res_register_info.Country> list, IDialogOnItemClickListener listener) {
        final SignUpContryAdapter adapter = new SignUpContryAdapter(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, activity.getString(title), true, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Res_register_info.Country country = adapter.getItem(position);
                if (HUtils.isEmptyString(country.getCountryCode())) {
                    return null;
                }
                Intent data = new Intent();
                data.putExtra("data", country);
                return data;
            }
        }, listener);
    }

    /**
     * Picks an occupation: "data" (CodeType).
     */
    public static Dialog show_occupation_list(Activity activity, boolean isSearch, List<CodeType> list, IDialogOnItemClickListener listener) {
        final CodeAdapter adapter = new CodeAdapter(activity, new ArrayList<>(list));
        adapter.filter("");
        return showListDialog(activity, "", isSearch, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Intent data = new Intent();
                data.putExtra("data", adapter.getItem(position));
                return data;
            }
        }, listener);
    }

    /**
     * Picks a bank: "bank" (Res_bank_list.Bank). Entries without a KFB code are section titles.
     */
    public static Dialog show_account_banklist(Activity activity, List<Res_bank_list.Bank> list, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_banklist15 adapter = new CustomListViewAdapter_banklist15(activity, new ArrayList<>(list));
        return showListDialog(activity, "", true, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Res_bank_list.Bank bank = adapter.getItem(position);
                if (HUtils.isEmptyString(bank.getKfbCode())) {
                    return null;
                }
                Intent data = new Intent();
                data.putExtra("bank", bank);
                return data;
            }
        }, listener);
    }

    /**
     * Picks a service center of a remittance option: "mtoServiceCenter". title is a string
     * resource.
     */
    public static Dialog show_MTO_list(Activity activity, int title, boolean isSearch, List<Res_MtoServiceCenterList.MtoServiceCenter> list, IDialogOnItemClickListener listener) {
        final DialogMtoCenterAdapter adapter = new DialogMtoCenterAdapter(activity, new ArrayList<>(list));
        return showListDialog(activity, activity.getString(title), isSearch, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Intent data = new Intent();
                data.putExtra("mtoServiceCenter", adapter.getItem(position));
                return data;
            }
        }, listener);
    }

    /**
     * Picks a remittance option: "string" (its name) and "position".
     */
    public static Dialog show_remittance_option_list(Activity activity, List<Res_RemittanceCoverage.RemittanceOptionField> list, IDialogOnItemClickListener listener) {
        final RemittanceOptionAdapter adapter = new RemittanceOptionAdapter(activity, list);
        return showListDialog(activity, "", false, adapter, null, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Intent data = new Intent();
                data.putExtra("string", adapter.getItem(position).getRemittanceOptionName());
                data.putExtra("position", position);
                return data;
            }
        }, listener);
    }

    /**
     * Picks a destination country and currency of the coverage: "data"
     * (RemittanceContryAdapter.CountryCurrency, whose indexes point into coverage). The main
     * countries come first under their own title.
     */
    public static Dialog show_remittance_country_list(Activity activity, Res_RemittanceCoverage coverage, IDialogOnItemClickListener listener) {
        final RemittanceContryAdapter adapter = new RemittanceContryAdapter(activity, coverage);
        adapter.filter("");
        return showListDialog(activity, "", true, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                RemittanceContryAdapter.CountryCurrency item = adapter.getItem(position);
                if (HUtils.isEmptyString(item.getCountryCode())) {
                    return null;
                }
                Intent data = new Intent();
                data.putExtra("data", item);
                return data;
            }
        }, listener);
    }

    /**
     * Picks a country and currency of the coverage for the quick estimate: "toCountyCurrency"
     * (CustomListViewAdapter_country_currency.CountryCurrency). With showKoreaOnly the one row is
     * Korea/KRW.
     */
    public static Dialog show_info_country_currency(Activity activity, boolean isSearch, Res_RemittanceCoverage coverage, final boolean showKoreaOnly, IDialogOnItemClickListener listener) {
        final CustomListViewAdapter_country_currency adapter = new CustomListViewAdapter_country_currency(activity, showKoreaOnly, coverage);
        return showListDialog(activity, "", isSearch, adapter, adapter::filter, new RowPicker() {
            @Override
            public Intent pick(int position) {
                Intent data = new Intent();
                data.putExtra("toCountyCurrency", showKoreaOnly ? adapter.getFromCountryCurrency() : adapter.getItem(position));
                return data;
            }
        }, listener);
    }

    /**
     * Explains the account history inquiry: the free inquiries and the fee beyond them.
     */
    public static Dialog show_account_history_info(Activity activity, String freeCountText, String feeText) {
        TextInfoDialog dialog = new TextInfoDialog(activity, activity.getString(R.string.account_history), freeCountText + "\n" + feeText);
        dialog.show();
        return dialog;
    }

    /**
     * Explains the card fields of the prepaid payment.
     */
    public static Dialog show_card_info(Activity activity) {
        TextInfoDialog dialog = new TextInfoDialog(activity, R.string.card_info_title, R.string.card_info_content);
        dialog.show();
        return dialog;
    }

    /**
     * Explains what the service registration is for.
     */
    public static Dialog show_service_register_info(Activity activity) {
        TextInfoDialog dialog = new TextInfoDialog(activity, R.string.service_register_info_title, R.string.service_register_info_content);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a terms page. The close icon dismisses it, then calls listener.complete().
     */
    public static Dialog show_terms_detail(BaseActivity baseActivity, Activity activity, String url, IDialogOnCompleteListener listener) {
        return showTermsDialog(baseActivity, activity, url, listener, true);
    }

    /**
     * Shows a terms page for the settings screen. The close icon only calls listener.complete(),
     * which closes the dialog it was given.
     */
    public static Dialog show_terms_detail_setting(BaseActivity baseActivity, Activity activity, String url, IDialogOnCompleteListener listener) {
        return showTermsDialog(baseActivity, activity, url, listener, false);
    }

    /**
     * Full-screen dialog_terms_detail with the page in its web view. baseActivity's loading
     * animation runs while the page loads.
     */
    private static Dialog showTermsDialog(final BaseActivity baseActivity, final Activity activity, String url,
                                          final IDialogOnCompleteListener listener, final boolean dismissOnClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_terms_detail, null);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnClose) {
                    dialog.dismiss();
                }
                listener.complete();
            }
        });

        WebView webView = (WebView) v.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                baseActivity.showProgressLoadingAnim(activity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                baseActivity.hideProgressLoadingAnim();
            }
        });
        webView.loadUrl(url);

        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }
}
