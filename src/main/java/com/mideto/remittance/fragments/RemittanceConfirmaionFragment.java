/*
 * Lets the signed-in member request an emailed statement for one year. onCreateView fills the year
 * choices and sets the label to the current year. A click on the year label opens a picker, and a
 * click on send checks the email and posts the request. The host must be
 * RemittanceConfirmationActivity, since the app object, the member and event tracking are all
 * taken from it through a cast.
 */
package com.mideto.remittance.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.RemittanceConfirmationActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_request_statement;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;
import com.mideto.remittance.view.ClearEditText;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceConfirmaionFragment extends BaseFragment implements View.OnClickListener
{
	Button			sendButton;
	ClearEditText	emailField;
	TextView		yearView;
	Dialog			dialog;

	ArrayList<String> yearOptions;

	/**
	 * Throws ClassCastException if the fragment is hosted by any other activity.
	 */
	private RemittanceConfirmationActivity getConfirmationActivity()
	{
		return (RemittanceConfirmationActivity)getActivity();
	}

	public static RemittanceConfirmaionFragment newInstance(final Bundle intent)
	{
		RemittanceConfirmaionFragment fragment = new RemittanceConfirmaionFragment();

		fragment.setArguments(intent);

		return fragment;
	}

	/**
	 * An invalid email only shows a toast. A valid one posts the email and the year label text as
	 * they are. Any response that reaches onResponse, whatever its body, shows the success toast
	 * and closes the activity, while a failure leaves the form open.
	 */
	void sendStatementRequest()
	{
		if(HUtils.emailValid(emailField.getText().toString()))
		{
			Req_request_statement req = new Req_request_statement();
			req.setEmail(emailField.getText().toString());
			req.setYear(yearView.getText().toString());
			Call<Res> call = RestClient.getService15(getContext(), getConfirmationActivity().getApp()).requestStatement(getConfirmationActivity().getApp().mBaseUser.getMember_seq(), req);
			Server.send(getConfirmationActivity(), call, new CallbackListener<Res>()
			{
				@Override
				public void onResponse(Call<Res> call, Response<Res> response)
				{
					Toast.makeText(getContext(), R.string.remittance_confirmation_success, Toast.LENGTH_LONG).show();
					getActivity().finish();
				}

				@Override
				public void onFailure(Call<Res> call, Response<Res> response)
				{

				}
			});
		}
		else
		{
			Toast.makeText(getContext(), R.string.str_tv_signup_content10, Toast.LENGTH_LONG).show();
		}




	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.send:
				sendStatementRequest();
				break;
			case R.id.year:
				dialog = PopupDialog.show_string_list(getActivity(), false, yearOptions, new IDialogOnItemClickListener()
				{
					@Override
					public void onItemClick(final Intent intent)
					{
						int position = intent.getIntExtra("position", -1);

						// The picked position indexes yearOptions, which holds the same entries in
						// the same order as the picker list.
						yearView.setText(yearOptions.get(position));
						dialog.dismiss();
					}
				});
				break;
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_remittance_confirmation, container, false);

		sendButton = (Button) view.findViewById(R.id.send);
		emailField = (ClearEditText) view.findViewById(R.id.email);
		yearView = (TextView)view.findViewById(R.id.year);

		sendButton.setOnClickListener(this);
		yearView.setOnClickListener(this);


		// The parsed year serves as the default label and as the loop's upper bound. Options run
		// from 2015 up to and including it, so a year two past 2015 gives three entries.
		int thisYear = Integer.parseInt(HUtils.getYearToday());

		yearView.setText(""+thisYear);

		yearOptions = new ArrayList<String>();

		for(int i = 2015; i <= thisYear; i++)
		{
			yearOptions.add(""+i);
		}

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Reports this fragment to the host's event tracking each time it starts.
		getConfirmationActivity().fragmentEventTracking(getConfirmationActivity(), this);
	}
}
