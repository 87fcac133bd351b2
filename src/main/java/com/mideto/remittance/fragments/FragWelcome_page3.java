/*
 * Shows one static welcome page by inflating frag_welcome_page3 unattached, leaving attachment to
 * the fragment host; it keeps no state.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mideto.remittance.R;

public class FragWelcome_page3 extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.frag_welcome_page3, container, false);
        // The inflation above casts the root to RelativeLayout, so the layout's root element must
        // be one or view creation throws ClassCastException.
        return view;
    }
}
