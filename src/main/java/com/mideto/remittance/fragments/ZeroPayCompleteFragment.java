/*
 * Shows a finished ZeroPay payment from the Res_mpm_payment stored in the arguments under
 * "Res_mpm_payment". It fills in the store name and the amount followed by its currency code, and
 * the done button closes the host.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.utils.HUtils;

public class ZeroPayCompleteFragment extends BaseFragment {

	public static ZeroPayCompleteFragment newInstance(Bundle params) {
		ZeroPayCompleteFragment f = new ZeroPayCompleteFragment();
		f.setArguments(params);
		return f;
	}

	TextView receiveAccountText;
	TextView completeDateText;
	TextView amountText;
	TextView nameText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_zero_pay_complete, container, false);
		receiveAccountText = view.findViewById(R.id.tv_receive_account);
		completeDateText = view.findViewById(R.id.tv_complete_date);
		amountText = view.findViewById(R.id.tv_amount);
		nameText = view.findViewById(R.id.name);
		Button btnRemittanceDone = (Button) view.findViewById(R.id.btn_remittance_done);

		btnRemittanceDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		// The argument must be present, since its name and amount are read directly.
		Res_mpm_payment payment  = (Res_mpm_payment) getArguments().getSerializable("Res_mpm_payment");
		nameText.setText(payment.getName());
		// HUtils.NumberSetting formats the amount text, and a single space separates it from the
		// currency code.
		amountText.setText(HUtils.NumberSetting(payment.getTrxAmount(),false) + " " +payment.getTrxCurrency());
		return view;
	}
}
