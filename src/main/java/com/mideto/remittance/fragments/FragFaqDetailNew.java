/*
 * Shows the questions of the FAQ category held in ActivityFAQ's selectedCategoriesnew as an
 * animated expandable list. It follows the same flow as the list-backed detail fragment:
 * newInstance keeps the header image statically, onCreateView sets the title and hides that image,
 * and onStart tracks the fragment and then builds the list. Here the image is null-checked before
 * use, and onDestroy drops the static reference once the host activity is destroyed.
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
import com.mideto.remittance.adapter.ExpandableListViewAdapter_faqdetailNew;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.widget.AnimatedExpandableListView;

public class FragFaqDetailNew extends BaseFragment {

    private AnimatedExpandableListView expandableList;

    private TextView titleText;

    private ExpandableListViewAdapter_faqdetailNew adapter;

    private ActivityFAQ getFaqActivity() {
        return (ActivityFAQ) getActivity();
    }

    /**
     * This is static and shared across instances, and it is replaced by each newInstance call.
     */
    static ImageView topImage;

    public static com.mideto.remittance.fragments.FragFaqDetailNew newInstance(Bundle bundle, ImageView toptext) {
        com.mideto.remittance.fragments.FragFaqDetailNew fragment = new FragFaqDetailNew();
        fragment.setArguments(bundle);
        topImage = toptext;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_faq_detail, container, false);
        expandableList = view.findViewById(R.id.ex_listView);
        titleText = view.findViewById(R.id.tv_faq_detail_title);
        titleText.setText(getFaqActivity().selectedCategoriesnew.getDisplayName());

        // The static image may already have been cleared by onDestroy, hence the null check before
        // hiding it.
        if (topImage != null)
            topImage.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getFaqActivity().fragmentEventTracking(getFaqActivity(), this);
        setList();
    }

    public void setList() {
        adapter = new ExpandableListViewAdapter_faqdetailNew(getFaqActivity(), getFaqActivity().selectedCategoriesnew);
        // For example, with three groups and group 1 open, tapping group 2 expands group 2 and
        // then calls collapse on groups 0 and 1.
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
                // Consuming the click stops the default expand/collapse from also toggling the
                // group.
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        // The reference is cleared only when the host activity itself is being destroyed. A
        // fragment torn down while the activity lives on leaves the image in place for the next
        // instance.
        if (getActivity() != null && getActivity().isDestroyed())
            topImage = null;
        super.onDestroy();
    }
}
