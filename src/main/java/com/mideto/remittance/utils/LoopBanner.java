/*
 * Drives the main screen's looping image banner from the server's banner list: one indicator dot
 * per banner goes into the point container, and an inner adapter feeds the pager with Glide-loaded
 * images. The constructor only finds views and builds dots; LoopImageBanner must be called next to
 * set the timer, swap the scroller, attach the adapter and track page changes. bannerList is
 * shared by dots, adapter and click handlers, so index i is the same banner everywhere. A tap
 * reaches openLanding directly or after getApiUrl asks the server for the URL and landing type.
 */
package com.mideto.remittance.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.CardActivity;
import com.mideto.remittance.activities.GiftActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.activities.WebActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_api_url;
import com.mideto.remittance.network.model.Res_getBanner_list;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lic.swifter.banner.LoopingPagerAdapter;
import lic.swifter.banner.LoopingViewPager;

import retrofit2.Call;
import retrofit2.Response;

public class LoopBanner {

    /**
     * Host screen; supplies the views, login state, res_main account data, dialogs and every
     * activity launch used here.
     */
    private MainActivity activity;
    private ImageView pointImage;
    private LinearLayout pointContainer;
    private LoopingViewPager viewPager;
    /**
     * Holds one dot per banner in bannerList order, so a page index selects its dot directly.
     */
    private ArrayList<View> pointViews = new ArrayList<View>();
    /**
     * Stays an empty list when the constructor gets a null response, which means zero pages and
     * zero dots.
     */
    private ArrayList<Res_getBanner_list.BannerList> bannerList = new ArrayList<Res_getBanner_list.BannerList>();

    /**
     * Views are looked up and dots added right away, so this must run after the activity's content
     * view containing both ids is set.
     */
    public LoopBanner(MainActivity activity, Res_getBanner_list res_getBanner_list) {
        this.activity = activity;
        if(res_getBanner_list!=null){
            bannerList = res_getBanner_list.getBannerList();
        }
        initViews();
    }

    /**
     * Parses the banner's expiry and today's date from HUtils as ints and compares them; with
     * expiry 20 and today 21 it returns false, while an expiry equal to today still passes. A
     * blank expiry means the banner never expires.
     */
    private boolean isBannerValid(int position){
        if(!HUtils.isEmptyString(bannerList.get(position).getExpiredDate())) {
            int expiredDate = Integer.parseInt(bannerList.get(position).getExpiredDate());
            int today = Integer.parseInt(HUtils.getDateToday());
            if(today > expiredDate) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gates the pause-on-drag and resume-on-idle handling below; nothing in this class sets it to
     * false.
     */
    private boolean autoScroll = true;
    /**
     * bannerTime is the auto-scroll interval handed to the pager; viewPagerTime is given to
     * CustomScroller as the duration of one page change.
     */
    public void LoopImageBanner(int bannerTime, int viewPagerTime ) {
        viewPager.setInterVal(bannerTime);
        viewPager.startScroll();

        // Replace the ViewPager's scroller to control the page change duration
        try {
            // If the field is missing or can't be written, the stack trace is printed and the
            // pager keeps its own scroller, so only the page-change duration is lost; the adapter
            // and listener below are still set.
            Field mScroller;
            mScroller= ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);

            try {
                mScroller.set(viewPager, new CustomScroller(
                        activity,
                        viewPagerTime));

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // The adapter reads bannerList live, so its page count equals the number of dots built in
        // initViews.
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the inactive drawable, then paints the dot at getCurrentPage
                // with the active one; the indicator follows the pager's current page rather than
                // the callback's position argument.
                ImageView image = new ImageView(activity);
                int currentposition =viewPager.getCurrentPage();

                for (int i = 0; i < bannerList.size(); i++) {
                    image = (ImageView) pointViews.get(i);
                    image.setBackground(activity.getResources().getDrawable(R.drawable.oval_ececec));
                }

                image = (ImageView) pointViews.get(currentposition);
                image.setBackground(activity.getResources().getDrawable(R.drawable.oval_1a6eca_0_0));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Dragging stops the auto-scroll timer so it does not move the page under the
                // user's finger, and returning to idle restarts it; settling changes nothing.
                if(autoScroll) {
                    switch (i) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            viewPager.startScroll();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            viewPager.stopScroll();
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Each dot is tagged with its banner title, starts with the active drawable and sits 8 dp
     * right of the previous one; the pointImage field ends up holding the last dot created.
     */
    private void addPointView(String text) {
        pointImage = new ImageView(activity);
        pointImage.setTag(text);
        pointImage.setBackground(activity.getResources().getDrawable(R.drawable.oval_1a6eca_0_0));
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.setMargins((int) HUtils.convertDpToPixel(8, activity), 0, 0, 0);
        pointImage.setLayoutParams(imageLayout);

        pointContainer.addView(pointImage);
        pointViews.add(pointImage);
    }

    /**
     * Both views must exist in the activity's layout; dots are added in list order, matching
     * adapter positions 0 to size-1.
     */
    private void initViews() {
        viewPager = (LoopingViewPager) activity.findViewById(R.id.looping_view_pager);
        pointContainer = (LinearLayout) activity.findViewById(R.id.lay_point_container);

        for (int i = 0; i < bannerList.size(); i++) {
            addPointView(bannerList.get(i).getTitle());
        }
    }

    /**
     * Pages come from bannerList by position; the looping behaviour itself belongs to
     * LoopingPagerAdapter.
     */
    private class BannerPagerAdapter extends LoopingPagerAdapter {

        @Override
        public int getPageCount() {
            return bannerList.size();
        }

        @Override
        public View getPageView(LayoutInflater inflater,ViewGroup container, final int position) {
            View pageView;
            ImageView images = (ImageView) inflater.inflate(R.layout.page_looping_view, container, false);

            // An expired banner still gets its inflated view and click handler, but no image is
            // loaded into it.
            if(isBannerValid(position)){
                // The current-time signature gives Glide a new cache key on every bind, so the
                // image is fetched again instead of reused from cache; corners are rounded by 18.4
                // dp converted to pixels.
                Glide.with(activity).load(bannerList.get(position).getImageUrl())
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .transform(new RoundedCorners((int)HUtils.convertDpToPixel(18.4f, activity)))
                        .into(images);
            }
            pageView = images;

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in taps with a landing API URL resolve the target through getApiUrl
                    // first; all other taps use the banner's own landing URL and type, and
                    // logged-out taps pass false so login-only types do nothing.
                    if (activity.isLogin()) {
                        //로그인 되었을 경우
                        if (!HUtils.isEmptyString(bannerList.get(position).getLandingApiUrl()))
                            getApiUrl(bannerList.get(position).getBannerSeq(), bannerList.get(position).getLandingApiUrl());
                        else
                            openLanding(bannerList.get(position).getLandingUrl(), bannerList.get(position).getLandingType(), true);
                    } else {
                        openLanding(bannerList.get(position).getLandingUrl(), bannerList.get(position).getLandingType(), false);

                    }
                }
            });
            return pageView;
        }
    }


    /**
     * Maps a landing type to an Intent and starts it at the end; NONE, unknown types and each
     * failed check return early without launching anything. landingType must not be null, since a
     * switch on a null String throws NullPointerException.
     */
    private void openLanding(String url, String landingType, boolean isLogin) {
        Intent intent = null;
        switch (landingType) {
            case "NONE":

                return;
            case "INT_WEB":
                // Opens the in-app web screen with a fixed menu title and the URL unchanged.
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.str_tv_menu_content14));
                intent.putExtra("url", url);
                break;
            case "EXT_WEB":
                // EXT_WEB, B_CALLBACK and DEEP_LINK all hand the URL to the system through
                // ACTION_VIEW; they differ only in the login check.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                break;
            case "B_CALLBACK":

                //로그인 경우만.
                if (isLogin) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                } else {
                    return;
                }
                break;
            case "DEEP_LINK":
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                break;
            case "CARD":
                //로그인 경우만.
                if (isLogin) {
                    // CARD checks run in this order and the first failure wins: no ID type offers
                    // service registration, photo activation required offers photo registration,
                    // any other status short of complete shows a notice, zero accounts returns
                    // silently, and a missing remittance PIN shows the PIN dialog.
                    if(HUtils.isEmptyString(activity.res_main.getIdType())){
                        activity.showDialog("", activity.getString(R.string.main_popup0), activity.getString(R.string.str_popup_title_ok), activity.getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent intent = new Intent(activity, ServiceRegisterActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                        return;
                    }
                    else if("ID_PHOTO_ACTIVATION_REQUIRED".equals(activity.res_main.getIdPhotoStatus())){
                        activity.showDialog("", activity.getString(R.string.main_popup3), activity.getString(R.string.str_popup_title_ok), activity.getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                Intent intent = new Intent(activity, PhotoRegisterActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void btn2() {

                            }
                        });
                        return;
                    }
                    else if(!"ID_PHOTO_ACTIVATION_COMPLETE".equals(activity.res_main.getIdPhotoStatus())){
                        // Both button callbacks are empty, so this dialog only informs the user.
                        activity.showDialog("", activity.getString(R.string.main_popup4), activity.getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                            }

                            @Override
                            public void btn2() {

                            }
                        });
                        return;
                    }
                    else if(activity.res_main.getAccountCount() > 0) {
                        if (activity.res_main.isSetRemittancePin() == false) {
                            showRemittancePinDialog();
                            return;
                        }
                        intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("title", activity.getString(R.string.main_card));
                        // The landing URL is a String.format template: member seq, session and
                        // language fill its format arguments in that order.
                        url = String.format(url, activity.getApp().mBaseUser.getMember_seq(), HUtils.getSession((BaseApplication) activity.getApplication()), HUtils.getLanguage(activity));
                        intent.putExtra("url", url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    else{
                        return;
                    }
                } else {
                    return;
                }
                break;
            case "GIFT":
                //로그인 경우만.
                if (isLogin) {
                    // Unlike CARD, GIFT checks the remittance PIN before the account count and
                    // skips the ID and photo checks.
                    if (activity.res_main.isSetRemittancePin() == false) {
                            showRemittancePinDialog();
                            return;
                        } else {
                        if(activity.res_main.getAccountCount() > 0) {
                            intent = new Intent(activity, GiftActivity.class);
                            // The title extra here is the string resource id itself, an int, while
                            // the CARD branch passes resolved text.
                            intent.putExtra("title", R.string.all_service_gift);
                            url = String.format(url, activity.getApp().mBaseUser.getMember_seq(), HUtils.getSession((BaseApplication) activity.getApplication()), HUtils.getLanguage(activity));
                            intent.putExtra("url", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            // With no account, the user is offered the account screen instead of
                            // the gift page.
                            activity.showDialog("", activity.getString(R.string.str_popup_content7), activity.getString(R.string.str_popup_title_done), activity.getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                                        @Override
                                        public void btn1() {
                                            Intent intent = new Intent(activity, ActivityAccount.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                        }

                                        @Override
                                        public void btn2() {

                                        }
                                    });
                            return;
                        }
                    }
                } else {
                    return;
                }

                break;
            default:
                return;
        }

        // Reached only by branches that built an intent; every other path has already returned.
        activity.startActivity(intent);
    }


    /**
     * Asks the server, through RestClient.getService15 and Server.send, for the real landing of a
     * banner, sending the landing API URL, the member seq and the banner seq. The answer's
     * callable URL and landing type go back into openLanding as a logged-in tap; a failure opens
     * nothing.
     */
    public void getApiUrl(String seq, String url){
        Call<Res_api_url> task = RestClient.getService15(activity,activity.getApp()).getApiUrl(url, activity.getApp().mBaseUser.getMember_seq(), seq);
        Server.send(activity, task, new CallbackListener<Res_api_url>() {
            @Override
            public void onFailure(Call<Res_api_url> call, Response<Res_api_url> response) {

            }

            @Override
            public void onResponse(Call<Res_api_url> call, Response<Res_api_url> response) {
                Res_api_url api_url = response.body();
                openLanding(api_url.getCallableUrl(), api_url.getLandingType(), true);
            }
        });
    }

    /**
     * Offers to open the remittance password screen; cancelling does nothing, and the banner
     * action that triggered it is not resumed.
     */
    void showRemittancePinDialog() {
        activity.showDialog("", activity.getString(R.string.remittance_pw_popup), activity.getString(R.string.str_popup_title_ok), activity.getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
            @Override
            public void btn1() {
                Intent pinActivity = new Intent(activity, RemittancePasswordActivity.class);
                // Unlike the other launches in this class, this one adds no
                // FLAG_ACTIVITY_NEW_TASK.
                pinActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(pinActivity);
            }

            @Override
            public void btn2() {

            }
        });
    }
}
