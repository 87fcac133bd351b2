/*
 * Shows the questions of one FAQ category, the one the hosting ActivityFAQ holds in
 * selectedCategories, as an animated expandable list. newInstance stores the caller's header image
 * in a static field. onCreateView then sets the title from the category's display name and hides
 * that image. onStart reports the fragment to the activity's event tracking and then builds the
 * list, whose click listener keeps at most one group open.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityFAQ;
import com.mideto.remittance.adapter.ExpandableListViewAdapter_faqdetail;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.widget.AnimatedExpandableListView;

public class FragFaqDetail extends BaseFragment {

    private AnimatedExpandableListView expandableList;

    private TextView titleText;

    private ExpandableListViewAdapter_faqdetail adapter;

    /**
     * The cast requires this fragment to be attached to ActivityFAQ, because the title, the list
     * data and the tracking call all read from it.
     */
    private ActivityFAQ getFaqActivity() {
        return (ActivityFAQ) getActivity();
    }

    /**
     * This is static, so every instance shares it, and it holds whatever the latest newInstance
     * call passed in.
     */
    static ImageView topImage;

    public static com.mideto.remittance.fragments.FragFaqDetail newInstance(Bundle bundle, ImageView toptext) {
        com.mideto.remittance.fragments.FragFaqDetail fragment = new com.mideto.remittance.fragments.FragFaqDetail();
        fragment.setArguments(bundle);
        topImage = toptext;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_faq_detail, container, false);
        expandableList = view.findViewById(R.id.ex_listView);
        titleText = view.findViewById(R.id.tv_faq_detail_title);
        titleText.setText(getFaqActivity().selectedCategories.getDisplay_name());

        topImage.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getFaqActivity().fragmentEventTracking(getFaqActivity(), this);
        // The adapter is rebuilt on each start, so returning to this fragment shows the activity's
        // current category.
        setList();
    }

    public void setList() {
        adapter = new ExpandableListViewAdapter_faqdetail(getFaqActivity(), getFaqActivity().selectedCategories);
        // The count is read once, so the collapse loop below covers groups 0 to groupCount - 1 of
        // this adapter.
        int groupCount = adapter.getGroupCount();
        expandableList.setAdapter(adapter);
        // Only one group stays expanded at a time
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (expandableList.isGroupExpanded(groupPosition)) {
                    expandableList.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableList.expandGroupWithAnimation(groupPosition);
                    for (int i = 0; i < groupCount; i++) {
                        if (i != groupPosition) {
                            expandableList.collapseGroupWithAnimation(i);
                        }
                    }
                }
                // Returning true consumes the click, so the list's default expand/collapse does
                // not run on top of the animated one.
                return true;
            }
        });

    }
}
