/*
 * Inflates the recent-recipient layout and keeps references to its RecyclerView and to the host
 * activity as context. initViews looks both up once from onCreateView.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;

public class RecipientRecentFragment extends BaseFragment {
    private RecyclerView recyclerView;

    private Context context;

    private void initViews(View view) {
        context = getActivity();

        recyclerView = view.findViewById(R.id.recyclerView);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_recent_recipient, null);

        initViews(v);

        return v;
    }
}
