/*
 * Fetches the FAQ category list from the server and shows it in a ListView. Tapping a category
 * stores it in ActivityFAQ's selectedCategoriesnew and asks the activity to open the detail
 * screen. newInstance keeps the header image in a static field and shows it, and onResume shows it
 * again, because the detail fragments hide it. onStart logs a language code and starts
 * loadFaqList, which updates the shared authorization headers and enqueues a Retrofit call. That
 * call's callback fills the list, shows a toast, or raises an error popup.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityFAQ;
import com.mideto.remittance.adapter.CustomListViewAdapter_faqNew;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Res_faqlist_new;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragFaqListNew extends BaseFragment {
    static ImageView topImage;

    private ActivityFAQ getFaqActivity() {
        return (ActivityFAQ) getActivity();
    }

    public static com.mideto.remittance.fragments.FragFaqListNew newInstance(Bundle bundle, ImageView toptext) {
        com.mideto.remittance.fragments.FragFaqListNew fragment = new FragFaqListNew();
        fragment.setArguments(bundle);
        topImage = toptext;
        // The image is made visible here at creation, and onResume makes it visible again when
        // this list returns after FragFaqDetailNew hid it.
        topImage.setVisibility(View.VISIBLE);
        return fragment;
    }

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_faqlist, container, false);
        listView = view.findViewById(R.id.lv_faqlist);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topImage != null)
            topImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // super.onStart is called last, after tracking has run and the request has been started.
        getFaqActivity().fragmentEventTracking(getActivity(), this);

        HLog.d("appdev", "HUtils.getStringPreferences(getPActivity(), language) : " + HUtils.getStringPreferences(getActivity(), "language"));
        // The code defaults to "en", and only a stored value equal to "ko" switches it. A null,
        // empty or any other stored value keeps "en".
        String curLang = "en";
        if (HUtils.getStringPreferences(getActivity(), "language") != null && HUtils.getStringPreferences(getActivity(), "language").length() > 0) {
            if (HUtils.getStringPreferences(getFaqActivity(), "language").equals("ko")) {
                curLang = "ko";
            }
        }

        HLog.d("appdev", " faq language : " + curLang);

        loadFaqList(curLang);

        super.onStart();
    }

    private void loadFaqList(String lang) {
        // The loading animation shown here is hidden on every callback path below, including when
        // the fragment has been detached.
        HUtils.ShowLoadingAnimation(getActivity());
        try {
            // Adds Accept-Language, taken from HUtils.getLanguage rather than the lang argument,
            // and an os entry to the authorization map, then sets the map back on mBaseUser. An
            // exception here is only printed, and the request still goes out.
            Map<String, String> authorizationLang = getApps().mBaseUser.getAuthorization();
            authorizationLang.put("Accept-Language", HUtils.getLanguage(getActivity()));
            authorizationLang.put("os", "aos");

            getApps().mBaseUser.setAuthorization(authorizationLang);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The call runs asynchronously, and its headers are read from mBaseUser after the update
        // above.
        getFaqActivity().getUserService15().onFaqGetListNew(getFaqActivity().getApp().mBaseUser.getAuthorization())
                .enqueue(new Callback<Res_faqlist_new>() {
                    @Override
                    public void onFailure(Call<Res_faqlist_new> call, Throwable t) {
                        // getActivity() returns null once the fragment is detached, so the
                        // callback only hides the animation, because the error popup needs the
                        // activity.
                        if (getActivity() == null) {
                            HUtils.HideLoadingAnimation();
                            return;
                        }
                        HUtils.errorPopup(getFaqActivity().mBaseActivity, "", -1);
                        HUtils.HideLoadingAnimation();
                    }

                    @Override
                    public void onResponse(Call<Res_faqlist_new> call, Response<Res_faqlist_new> response) {
                        if (getActivity() == null) {
                            HUtils.HideLoadingAnimation();
                            return;
                        }
                        if (response.isSuccessful()) {
                            HLog.w("appdev", "Res_faqlist_new isSuccessful");

                            Res_faqlist_new response_faq_list = response.body();

                            // The first two category names are logged only when at least two
                            // categories exist, so a single category never indexes past the end of
                            // the list.
                            if (response_faq_list != null && response_faq_list.getCategoriesList().size() > 1) {
                                Res_faqlist_new.categories categories0 = response_faq_list.getCategoriesList().get(0);
                                Res_faqlist_new.categories categories1 = response_faq_list.getCategoriesList().get(1);

                                HLog.d("faqdev", "Displayname_0 => " + categories0.getDisplayName());
                                HLog.d("faqdev", "Displayname_1 => " + categories1.getDisplayName());
                            }

                            // A null body or an empty category list shows a toast instead of an
                            // empty list.
                            if (response_faq_list != null && response_faq_list.getCategoriesList().size() > 0) {
                                setList(response_faq_list);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.str_tst_faq_content2), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On a non-successful response, the error body is parsed into a code
                            // that is passed to the popup.
                            int errorCode = HanErrorUtils.parseError(response.errorBody());
                            HUtils.errorPopup(getFaqActivity().mBaseActivity, "", errorCode);
                        }
                        HUtils.HideLoadingAnimation();
                    }
                });
    }

    public void setList(Res_faqlist_new response_faq_list) {
        // The adapter is final because the anonymous click listener reads it to resolve the tapped
        // position.
        final CustomListViewAdapter_faqNew adapter = new CustomListViewAdapter_faqNew(getActivity(), response_faq_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection must be stored before onShowFaqDetail runs, because the detail
                // fragment reads selectedCategoriesnew when it builds its title and list.
                getFaqActivity().selectedCategoriesnew = adapter.getItem(position);
                getFaqActivity().onShowFaqDetail();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The static image is cleared only when the host activity itself is being destroyed, the
        // same rule the detail fragment follows.
        if (getActivity() != null && getActivity().isDestroyed())
            topImage = null;
        super.onDestroy();
    }
}
