/*
 * Shows a recipient picker with two tabs: a favourites list topped by an "add recipient" row, and
 * a recent-recipients list. Each call to showTab fetches the chosen list from the server and swaps
 * which ListView is visible. Both adapters are given the fragment itself, and its public methods
 * take a recipient row to confirm and delete a favourite, open the edit screen, turn a recent
 * recipient into a favourite, or open the cost screen. Every child screen is started with request
 * code 1000, and a RESULT_OK return reloads the first page of favourites.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ModifyFavoriteActivity;
import com.mideto.remittance.activities.RegisterFavoriteActivity;
import com.mideto.remittance.activities.RemittanceCostActivity;
import com.mideto.remittance.adapter.RecipientFavoriteAdapter;
import com.mideto.remittance.adapter.RecipientRecentAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_RecipientFavorite;
import com.mideto.remittance.network.model.Req_RecipientFavoriteList;
import com.mideto.remittance.network.model.Req_RegsterFavorite;
import com.mideto.remittance.network.model.Req_recent_list;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_RecipientFavorite;
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.network.model.Res_RegisterFavorite;
import com.mideto.remittance.network.model.Res_recent_list;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipientFavoriteFragment extends BaseFragment {

    private ListView favoriteListView;
    private RecipientFavoriteAdapter favoriteAdapter;
    private ListView recentRecipientListView;
    private RecipientRecentAdapter recentAdapter;

    TextView favoriteTab;
    TextView recentTab;

    TextView recentEmptyView;

    private Context context;

    /**
     * Page index sent with each favourite-list request. It starts at 0 and onActivityResult resets
     * it to 0, so the requests made here ask for the first page of 20.
     */
    private int currentPage = 0;

    /**
     * Must run before showTab, because showTab touches all of these views. onCreateView calls it
     * once, and it keeps the host activity as the context used for intents and toasts.
     */
    private void initViews(View view) {
        context = getActivity();

        recentEmptyView = view.findViewById(R.id.recent_empty);
        favoriteListView = view.findViewById(R.id.listView);
        recentRecipientListView = view.findViewById(R.id.recentListView);

        favoriteTab = view.findViewById(R.id.favorite);
        recentTab = view.findViewById(R.id.recent);

        favoriteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(true);
            }
        });

        recentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(false);
            }
        });

        favoriteAdapter = new RecipientFavoriteAdapter(context, this, new ArrayList<>());
        recentAdapter = new RecipientRecentAdapter(context, this, new ArrayList<>());

        // The header is added before setAdapter, which older ListView versions require. It takes
        // position 0 in the list view, so list positions are one ahead of adapter indexes.
        View header = getLayoutInflater().inflate(R.layout.item_add_recipient, null, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the bare adapter, not the ListView, so the header row is not included.
                // With 19 favourites the register screen opens. With 20 the limit popup shows
                // instead. 20 is also the page size asked of the server.
                if (favoriteAdapter.getCount() < 20) {
                    launchRegisterFavorite();
                } else {
                    // The popup passes no second button label, and both handlers are empty, so it
                    // only informs the user.
                    getBaseActivity().showDialog("", getString(R.string.favorite_max), getString(R.string.str_popup_title_done), null,
                            new IDialogOnClickListener() {
                                public void btn1() {

                                }

                                public void btn2() {

                                }
                            });
                }
            }
        });
        favoriteListView.addHeaderView(header);
        favoriteListView.setAdapter(favoriteAdapter);
        recentRecipientListView.setAdapter(recentAdapter);

        // Starts on the favourites tab, which also sends the first favourite-list request.
        showTab(true);
    }

    public static RecipientFavoriteFragment newInstance(Bundle bundle) {
        RecipientFavoriteFragment f = new RecipientFavoriteFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * A null or empty list only shows the empty view and leaves whatever rows the adapter already
     * holds.
     */
    private void updateRecentList(Res_recent_list resRecentList) {
        ArrayList<Res_recent_list.RecentRecipient> recentList = resRecentList.getRecentRecipientList();

        if (recentList == null || recentList.size() <= 0) {
            recentEmptyView.setVisibility(View.VISIBLE);
        } else {
            recentAdapter.setData(recentList);
            recentEmptyView.setVisibility(View.GONE);
        }
    }

    private void updateFavoriteList(Res_RecipientFavoriteList resRecipientFavoriteList) {
        ArrayList<Res_RecipientFavoriteList.FavoriteRecipient> favoriteList = resRecipientFavoriteList.getFavoriteRecipientList();

        // An empty list is shown too, so the last favourite deleted leaves no row behind.
        if (favoriteList != null) {
            favoriteAdapter.setData(favoriteList);
        }
    }

    /**
     * The response body goes straight to updateRecentList. The failure callback does nothing, so
     * this fragment adds no error display of its own.
     */
    public void getRecentList() {
        Req_recent_list req = new Req_recent_list();
        req.setMemberSeq(getBaseUser().getMember_seq());
        Call<Res_recent_list> call = RestClient.getService15(getContext(), getApps()).getRecentList(req);
        Server.send(getActivity(), call, new CallbackListener<Res_recent_list>() {
            @Override
            public void onFailure(Call<Res_recent_list> call, Response<Res_recent_list> response) {

            }

            @Override
            public void onResponse(Call<Res_recent_list> call, Response<Res_recent_list> response) {
                Res_recent_list res = response.body();
                updateRecentList(res);
            }
        });

    }

    /**
     * Only the first (done) button deletes, and it does so without a further prompt. Cancel does
     * nothing.
     */
    public void launchDeleteFavorite(Res_RecipientFavoriteList.FavoriteRecipient recipient) {

        getBaseActivity().showDialog("",
                getString(R.string.str_popup_content_delete_favorite),
                getString(R.string.str_popup_title_done),
                getString(R.string.str_popup_title_cancel),

                new IDialogOnClickListener() {
                    public void btn1() {
                        onDeleteFavorite(recipient);
                    }

                    public void btn2() {

                    }
                });
    }

    /**
     * Confirming does not open the edit screen directly: it first fetches the favourite's full
     * details, and onRecipientFavoriteDetail opens the screen when that returns.
     */
    public void launchModifyFavorite(Res_RecipientFavoriteList.FavoriteRecipient recipient) {
        getBaseActivity().showDialog("",
                getString(R.string.favorite_modify),
                getString(R.string.str_popup_title_done),
                getString(R.string.str_popup_title_cancel),

                new IDialogOnClickListener() {
                    public void btn1() {
                        onRecipientFavoriteDetail(recipient);
                    }

                    public void btn2() {

                    }
                });

    }


    /**
     * Shares request code 1000 with every other launch, so a RESULT_OK from registering reloads
     * the favourites through onActivityResult.
     */
    public void launchRegisterFavorite() {
        Intent i = new Intent(context, RegisterFavoriteActivity.class);
        startActivityForResult(i, 1000);
    }

    /**
     * The two overloads open the same screen with the same request code. They differ only in the
     * extra key, "FavoriteRecipient" or "RecentRecipient", which matches the recipient type.
     */
    public void launchRemittanceCost(Res_RecipientFavoriteList.FavoriteRecipient recipient) {
        Intent i = new Intent(context, RemittanceCostActivity.class);
        i.putExtra("FavoriteRecipient", recipient);
        startActivityForResult(i, 1000);
    }

    public void launchRemittanceCost(Res_recent_list.RecentRecipient recipient) {
        Intent i = new Intent(context, RemittanceCostActivity.class);
        i.putExtra("RecentRecipient", recipient);
        startActivityForResult(i, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen returning RESULT_OK, including the cost screen, reloads page 0 of
        // favourites, even when the recent tab is the one showing.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            currentPage = 0;
            onRecipientFavoriteList(currentPage);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_recipient, null);

        initViews(v);

        return v;
    }

    /**
     * The loading animation shown here is hidden on every outcome: after the response is handled,
     * or on a transport failure.
     */
    public void onDeleteFavorite(Res_RecipientFavoriteList.FavoriteRecipient recipient) {
        HUtils.ShowLoadingAnimation(getActivity());

        com.mideto.remittance.network.model.Req_RecipientFavorite req = new Req_RecipientFavorite();
        req.setMemberSeq(getBaseUser().getMember_seq());
        req.setFavoriteSeq(recipient.getFavoriteSeq());

        // Adds Accept-Language and the "os" tag to the stored authorization map and saves it back,
        // since the call below reads the header map from there. Any exception, such as a null map,
        // is only printed, and the request is still sent.
        try {
            Map<String, String> header = getApps().mBaseUser.getAuthorization();
            header.put("Accept-Language", HUtils.getLanguage(getActivity()));
            header.put("os", "aos");
            getApps().mBaseUser.setAuthorization(header);

        } catch (Exception e) {
            e.printStackTrace();
        }
        logMessage("@@@", "@@@listReq " + toJson3(req));
        Call<Res_RecipientFavorite> call = getBaseActivity().getUserService15().onDeleteFavorite(getApps().mBaseUser.getAuthorization(), req);
        // Call.request() builds the HTTP request without running it, so the URL can be logged
        // before enqueue.
        logMessage("@@@", "@@@ " + call.request().url().toString());
        call.enqueue(new Callback<Res_RecipientFavorite>() {
            @Override
            public void onResponse(Call<Res_RecipientFavorite> call, Response<Res_RecipientFavorite> response) {

                if (response.isSuccessful()) {
                    Res_RecipientFavorite res = response.body();
                    // A successful HTTP reply can still carry a failed result. Only a success flag
                    // reloads page 0. Otherwise a short toast shows a fixed error string, and a
                    // non-2xx reply shows nothing.
                    if (res.isSuccess()) {
                        onRecipientFavoriteList(0);
                    } else {
                        Toast.makeText(context, getString(R.string.er_60001), Toast.LENGTH_SHORT).show();
                    }
                }
                HUtils.HideLoadingAnimation();
            }

            // Reached only on transport errors, not on HTTP error codes. It shows the generic
            // error popup with code -1.
            @Override
            public void onFailure(Call<Res_RecipientFavorite> call, Throwable t) {
                HUtils.HideLoadingAnimation();
                HUtils.errorPopup(getBaseActivity(), "", -1);
            }
        });

    }




    /**
     * Sends the favourite's sequence and version 1 through Server.send. On a 2xx reply the whole
     * response object goes to the edit screen under request code 1000, so a saved edit reloads the
     * list.
     */
    public void onRecipientFavoriteDetail(Res_RecipientFavoriteList.FavoriteRecipient recipient) {

        Req_RecipientFavorite req = new Req_RecipientFavorite();
        req.setFavoriteSeq(recipient.getFavoriteSeq());
        req.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req.setVersion(1);

        Call<Res_RecipientFavorite> call = RestClient.getService15(getContext(), getApps()).onRecipientFavoriteDetail(req);
        Server.send(getActivity(), call, new CallbackListener<Res_RecipientFavorite>() {
            @Override
            public void onFailure(Call<Res_RecipientFavorite> call, Response<Res_RecipientFavorite> response) {

            }

            @Override
            public void onResponse(Call<Res_RecipientFavorite> call, Response<Res_RecipientFavorite> response) {
                if (response.isSuccessful()) {
                    Res_RecipientFavorite res = response.body();
                    logMessage("yck15","RecipientFavoriteFragment > onRecipientFavoriteDetail() > fieldRes : "+toJson3(res));
                    logMessage("@@@", "@@@ onRecipientFavoriteDetail " + toJson3(res));
                    Intent i = new Intent(context, ModifyFavoriteActivity.class);
                    i.putExtra("Res_RecipientFavorite", res);
                    startActivityForResult(i, 1000);
                }
            }
        });
    }


    /**
     * Sends member, page and a count of "20" as a string. The header map is refreshed in the same
     * way as in onDeleteFavorite. A success passes the body to updateFavoriteList, and the loading
     * animation is hidden after either outcome.
     */
    public void onRecipientFavoriteList(int page) {

        HUtils.ShowLoadingAnimation(getActivity());
        com.mideto.remittance.network.model.Req_RecipientFavoriteList listReq = new Req_RecipientFavoriteList();
        listReq.setMemberSeq(getBaseUser().getMember_seq());
        listReq.setListCount("20");
        listReq.setPage(page);
        try {
            Map<String, String> header = getApps().mBaseUser.getAuthorization();
            header.put("Accept-Language", HUtils.getLanguage(getActivity()));
            header.put("os", "aos");
            getApps().mBaseUser.setAuthorization(header);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<Res_RecipientFavoriteList> call = getBaseActivity().getUserService15().onRecipientFavoriteList(getApps().mBaseUser.getAuthorization(), listReq);
        logMessage("@@@", "@@@ " + call.request().url().toString());
        call.enqueue(new Callback<Res_RecipientFavoriteList>() {
            @Override
            public void onResponse(Call<Res_RecipientFavoriteList> call, Response<Res_RecipientFavoriteList> response) {
                logMessage("yck15","onRecipientFavoriteList(int "+page+") > response.body() : "+toJson3(response.body()));
                if (response.isSuccessful()) {
                    Res_RecipientFavoriteList res = response.body();
                    updateFavoriteList(res);

                } else {
                    // For an error reply, the body is normalised through parseJson and toJson3,
                    // and then resultCode and resultMessage are read as strings for the popup. A
                    // missing key, a non-string value or a null error body throws, and that falls
                    // back to the generic popup with code -1.
                    try {
                        String errString = toJson3(parseJson(response.errorBody().string()));
                        JSONObject errResult = new JSONObject(errString);
                        String code = (String) errResult.get("resultCode");
                        String msg = (String) errResult.get("resultMessage");
                        HUtils.errorPopup15(getBaseActivity(), msg, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HUtils.errorPopup(getBaseActivity(), "", -1);
                    }
                }
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_RecipientFavoriteList> call, Throwable t) {
                HUtils.HideLoadingAnimation();
                HUtils.errorPopup(getBaseActivity(), "", -1);
            }
        });

    }


    /**
     * The toast shows before the request is sent, whatever the outcome. The recent sequence is
     * sent as a string by concatenating it with an empty string.
     */
    public void registerFavorite(Res_recent_list.RecentRecipient recipient) {
        Toast.makeText(getContext(), R.string.recent_to_favorite, Toast.LENGTH_LONG).show();
        Req_RegsterFavorite req = new Req_RegsterFavorite();
        req.setRecentSeq(recipient.getRecentSeq()+"");
        req.setMemberSeq(getBaseUser().getMember_seq());
        Call<Res_RegisterFavorite> call = RestClient.getService15(getContext(), getApps()).onRegisterFavorite(req);
        Server.send(getActivity(), call, new CallbackListener<Res_RegisterFavorite>() {
            @Override
            public void onFailure(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response) {

            }

            @Override
            public void onResponse(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response) {
                // Res_RegisterFavorite is read through its Res supertype for the result code. Only
                // code "0" switches to the favourites tab, which also reloads them. A null body or
                // any other code leaves the screen as it is.
                Res_RegisterFavorite r = response.body();
                Res res = r;
                if (res != null){
                    String resultCode = res.getResultCode();
                    if (!HUtils.isEmpty(resultCode) && resultCode.equals("0")){
                        showTab(true);
                    }
                }
            }
        });

    }



    /**
     * Every call, even a tap on the tab already selected, sends a fresh request for that tab's
     * list.
     */
    void showTab(boolean isFavorite) {
        if (isFavorite) {
            onRecipientFavoriteList(currentPage);
            favoriteListView.setVisibility(View.VISIBLE);
            recentRecipientListView.setVisibility(View.GONE);

            favoriteTab.setSelected(true);
            recentTab.setSelected(false);
            // The empty view belongs to the recent tab, so it is hidden here. On the recent tab,
            // updateRecentList sets it once the response arrives.
            recentEmptyView.setVisibility(View.GONE);

        } else {
            getRecentList();
            favoriteTab.setSelected(false);
            recentTab.setSelected(true);

            favoriteListView.setVisibility(View.GONE);
            recentRecipientListView.setVisibility(View.VISIBLE);
        }
    }


}
