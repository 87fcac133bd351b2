/*
 * Edits a saved remittance recipient favorite taken from the host ModifyFavoriteActivity in
 * onAttach. initViews shows the destination and option, then populateSections builds the field
 * views for each section through FieldUtils and collects every RecipientField into one list.
 * Tapping the register label checks the entered fields and fills fieldListRequest. If that request
 * holds fields, the server validates them first; otherwise the favorite is updated at once. When
 * validation returns values that differ from the entered ones, the user confirms them in a dialog,
 * they overwrite the local fields, and the update is sent. A result code of "0" finishes the host
 * with RESULT_OK.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ModifyFavoriteActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.RecipientField;
import com.mideto.remittance.network.model.RecipientSection;
import com.mideto.remittance.network.model.Req_FieldList;
import com.mideto.remittance.network.model.Req_ModifyFavorite;
import com.mideto.remittance.network.model.Res_RecipientFavorite;
import com.mideto.remittance.network.model.Res_RegisterFavorite;
import com.mideto.remittance.network.model.Res_mto_validate;
import com.mideto.remittance.utils.FieldUtils;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ModifyFavoriteFragment extends BaseFragment{

	public static ModifyFavoriteFragment newInstance(Bundle args) {
		ModifyFavoriteFragment fragment = new ModifyFavoriteFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Favorite being edited. onAttach sets it only when the host is a ModifyFavoriteActivity, and
	 * initViews reads it, which works because onAttach runs before onCreateView.
	 */
	public Res_RecipientFavorite resRecipientFavorite;
	
	private TextView countryCurrencyView ; 
	private LinearLayout layContainer, senderFieldsContainer;
    private TextView registerFavoriteView;
    /**
     * Every field from every section, in section order. These same objects are sent in the modify
     * request, so changes made to them by applyValidatedFields reach the server.
     */
    private ArrayList<RecipientField> recipientFields;
	private LayoutInflater inflater;
	private Req_FieldList fieldListRequest;
	private TextView remittanceOptionView;
	/**
	 * Phone code reported by the section views, handed to the field check when the register label
	 * is tapped.
	 */
	public String phoneCode;

	public void initViews(View view){
		
		// Application-context inflater kept for populateSections, which builds the section views
		// after onCreateView's own inflater is no longer in use.
		inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layContainer = (LinearLayout) view.findViewById(R.id.lay_container);
		layContainer.setVisibility(View.VISIBLE);

		senderFieldsContainer = (LinearLayout) view.findViewById(R.id.ll_sender_fields);
        registerFavoriteView = (TextView) view.findViewById(R.id.tv_register_favorite);
        // Hidden until populateSections confirms there are sections to edit.
        registerFavoriteView.setVisibility(View.GONE);

		countryCurrencyView = (TextView) view.findViewById(R.id.tv_favorite_country_currency);
		
		countryCurrencyView.setText(resRecipientFavorite.getToCountryName() +  " / " + resRecipientFavorite.getToCurrencyCode());
		
		remittanceOptionView = (TextView) view.findViewById(R.id.tv_favorite_remittance_option);
		remittanceOptionView.setText(resRecipientFavorite.getRemittanceOption()+"\n"+resRecipientFavorite.getMtoSvcCenterName());
        registerFavoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh request on every tap, so values from an earlier attempt are not kept.
                fieldListRequest = new Req_FieldList();

                boolean status = FieldUtils.checkRecipientField(getContext(),
                        recipientFields, fieldListRequest, layContainer, senderFieldsContainer, phoneCode);
                if(status){
                    // Validation only runs when the check put recipient fields into the request;
                    // an empty or missing list goes straight to the update.
                    if (fieldListRequest != null && fieldListRequest.getRecipientFieldList() != null && fieldListRequest.getRecipientFieldList().size() > 0) {
                        validateFavorite();
                    } else {
                        onModifyFavorite();
                    }
                }
            }
        });
        populateSections();
	}

    /**
     * Sends an empty OK result back to whoever started the host activity, then closes it.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        getActivity().setResult(Activity.RESULT_OK,data);
        getActivity().finish();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modify_favorite, container, false);

		initViews(v);

        return v;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(getActivity() != null && getActivity() instanceof ModifyFavoriteActivity){
			resRecipientFavorite = ((ModifyFavoriteActivity)getActivity()).resRecipientFavorite;
		}
		
	}

    /**
     * Compares the values returned by validation with the local ones that have the same field
     * code. It returns false at the first differing value and true otherwise, and codes with no
     * local match are ignored. For example, a returned NAME of "JOHN DOE" against a local "JOHN
     * DOE" gives true, while a local "JON DOE" gives false.
     */
    private boolean hasConflictingFields(final Res_mto_validate resRegisterFavorite) {
        for (RecipientField mto : resRegisterFavorite.getRecipientFieldList()) {
            for (RecipientField candidate : recipientFields) {
                if (!mto.getFieldCode().equals(candidate.getFieldCode())) {
                    continue;
                }
                if (!mto.getFieldValue().equals(candidate.getFieldValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins the returned values with single spaces and drops the trailing space, so ["A", "B"]
     * builds "A B " and returns "A B".
     */
    private String joinFieldValues(final Res_mto_validate resRegisterFavorite) {
        String result = "";
        for (RecipientField elem : resRegisterFavorite.getRecipientFieldList()) {
            result += elem.getFieldValue() + " ";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Builds one view group per section and flattens all their fields into recipientFields. It
     * does nothing without a favorite, without result code "0", or without sections.
     */
    private void populateSections() {
        if (resRecipientFavorite == null) {
            return;
        }
        logMessage("yck15", "processWithFields() > resRecipientFavorite : " + toJson3(resRecipientFavorite));
        String resultCode = resRecipientFavorite.getResultCode();
        if (!HUtils.isEmpty(resultCode) && resultCode.equals("0")) {
            ArrayList<RecipientSection> fields = resRecipientFavorite.getSectionList();
            if (fields == null || fields.size() == 0) {
                return;
            }
            recipientFields = new ArrayList<RecipientField>();
            for (RecipientSection section : fields) {
                // The local variable hides the field; only non-null results are stored, so the
                // last section that reports a phone code wins.
                String phoneCode = FieldUtils.addSectionView(getContext(),inflater, section, layContainer, senderFieldsContainer);
                if(phoneCode != null){
                    this.phoneCode = phoneCode;
                }
                for (RecipientField field : section.getFieldList()) {
                    recipientFields.add(field);
                }
            }
            int count = fields.size();
            logMessage("yck15", "count : " + count);
            // The empty-list return above means count is at least 1 here, so the register label
            // becomes visible.
            registerFavoriteView.setVisibility(count > 0 ? View.VISIBLE : View.GONE );
        }
    }

    private void validateFavorite() {
        Call<Res_mto_validate> validate_info = RestClient.getService15(getContext(), getApps())
                .requestMtoValidate(getApps().mBaseUser.getMember_seq(), fieldListRequest);
        Server.send(getActivity(), validate_info, new com.mideto.remittance.listener.CallbackListener<Res_mto_validate>() {
            @Override
            public void onResponse(Call<Res_mto_validate> call, Response<Res_mto_validate> response) {
                Res_mto_validate resRegisterFavorite = response.body();
                if (resRegisterFavorite == null) {
                    return;
                }

                // If all returned values already match what was entered, the update goes ahead
                // without asking.
                if (hasConflictingFields(resRegisterFavorite)) {
                    onModifyFavorite();
                    return;
                }
                // The message lists the values the server returned, and the user must accept them
                // before the update.
                final String message = getString(R.string.holder_name_check,joinFieldValues(resRegisterFavorite) );
                showDialog(null, message, getString(R.string.str_popup_title_ok), getString(R.string.str_popup_title_cancel),new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Copies the server's values into the local fields first, because
                        // onModifyFavorite sends recipientFields as they stand.
                        applyValidatedFields(resRegisterFavorite);
                        onModifyFavorite();
                    }

                    @Override
                    public void btn2() {

                    }
                });

            }

            @Override
            public void onFailure(Call<Res_mto_validate> call, Response<Res_mto_validate> response) {

            }

        });
    }

    /**
     * Overwrites each local field whose code matches a returned field; the boolean result is
     * always true.
     */
    private boolean applyValidatedFields(final Res_mto_validate resRegisterFavorite) {
        for (RecipientField mto : resRegisterFavorite.getRecipientFieldList()) {
            for (RecipientField js : recipientFields) {
                if (mto.getFieldCode().equals(js.getFieldCode())) {
                    js.setFieldValue(mto.getFieldValue());
                }
            }
        }
        return true;
    }

	/**
	 * Sends the member sequence, the favorite's sequence and the full field list. Only result code
	 * "0" closes the screen; a null body or any other code leaves it open.
	 */
	public void onModifyFavorite() {
		Req_ModifyFavorite req_ModifyFavorite = new Req_ModifyFavorite();
		req_ModifyFavorite.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req_ModifyFavorite.setFavoriteSeq(resRecipientFavorite.getFavoriteSeq());
        req_ModifyFavorite.setRecipientFieldList(recipientFields);
		Call<Res_RegisterFavorite> call = RestClient.getService15(getContext(), getApps()).onModifyFavorite(req_ModifyFavorite);
		Server.send(getActivity(), call, new CallbackListener<Res_RegisterFavorite>() {
			@Override
			public void onResponse(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response) {
				Res_RegisterFavorite resRegisterFavorite = (Res_RegisterFavorite) response.body();
				
				if(resRegisterFavorite != null){
					String resultCode = resRegisterFavorite.getResultCode();
					if(!HUtils.isEmpty(resultCode)){
						if (resultCode.equals("0")) {
							finishWithResult();
						}
					}
				}
			}

			@Override
			public void onFailure(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response) {

			}
		});
	}
}
