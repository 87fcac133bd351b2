/*
 * Shows the completion screen after a remittance. Its only control is a done button that hands
 * control to the host activity's back handling, so where the user lands depends on that activity.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;

public class RemittanceCompleteFragment extends BaseFragment
{
	public static RemittanceCompleteFragment newInstance(final Bundle intent)
	{
		RemittanceCompleteFragment fragment = new RemittanceCompleteFragment();

		fragment.setArguments(intent);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_remittance_complete, container, false);

		Button doneButton = (Button) view.findViewById(R.id.btn_remittance_done);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Uses the activity's back behavior rather than finishing it directly.
				getActivity().onBackPressed();
			}
		});

		return view;
	}
}
