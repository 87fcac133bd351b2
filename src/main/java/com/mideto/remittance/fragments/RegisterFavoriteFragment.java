/*
 * Lets the user set up a favorite recipient by picking a destination country and currency, a
 * remittance option and a money transfer center, then filling in recipient fields that the server
 * describes. Coverage data is fetched once when the views are created. Each later choice clears
 * the choices below it through resetRemittanceOption, resetMtoCenter and clearFieldViews, so the
 * field form matches the current selection. Choosing a center, or an option that names its own
 * center, requests the field sections; these are inflated into the two layouts and mirrored in
 * recipientFields. On register, entered values may first be checked by the server, can be replaced
 * by the server's values after the user confirms, and are then sent. A result code of "0" finishes
 * the host activity with RESULT_OK.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.RemittanceContryAdapter;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.RecipientField;
import com.mideto.remittance.network.model.RecipientSection;
import com.mideto.remittance.network.model.Req_FieldList;
import com.mideto.remittance.network.model.Req_MtoServiceCenterList;
import com.mideto.remittance.network.model.Req_RecipientField;
import com.mideto.remittance.network.model.Req_RegsterFavorite;
import com.mideto.remittance.network.model.Res_MtoServiceCenterBranchList;
import com.mideto.remittance.network.model.Res_MtoServiceCenterList;
import com.mideto.remittance.network.model.Res_RecipientField;
import com.mideto.remittance.network.model.Res_RegisterFavorite;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.network.model.Res_mto_validate;
import com.mideto.remittance.utils.FieldUtils;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterFavoriteFragment extends BaseFragment
{
    /**
     * Set by processWithFields whenever a section's addSectionView call returns a code, and passed
     * to FieldUtils.checkRecipientField when register is pressed.
     */
    public String phoneCode;


    private TextView countryView;
    private TextView remittanceOptionView;
    /**
     * Hidden until setMtoCenterList receives a non-empty list; resetMtoCenter hides it again.
     */
    private TextView mtoCenterView;

    /**
     * Register button; shown once processWithFields builds at least one section, and hidden again
     * by clearFieldViews.
     */
    private TextView registerFavoriteView;

    // for recipientFields
    private LayoutInflater layoutInflater;
    private LinearLayout containerLayout;
    /**
     * FieldUtils.addSectionView receives both layouts when building sections and
     * checkRecipientField reads both, so clearFieldViews always empties them together.
     */
    private LinearLayout senderFieldsLayout;
    /**
     * Shared by all three pickers; each item-click handler dismisses whichever dialog was stored
     * here last.
     */
    private Dialog dialog;

    /**
     * Country to currency to option tree from onRecipientCoverage; null until that request
     * succeeds.
     */
    private Res_RemittanceCoverage remittanceCoverage;
    private Res_MtoServiceCenterList mtoCenterList;
    /**
     * Values collected by checkRecipientField on the latest register click; rebuilt on every click
     * and sent for validation.
     */
    private Req_FieldList fieldList;
    /**
     * Either taken from the server's center list (the first entry by default) or built locally
     * from an option that carries its own center code.
     */
    private Res_MtoServiceCenterList.MtoServiceCenter selectedMtoCenter;
    private Res_RemittanceCoverage.RemittanceCountryField selectedCountry;
    private Res_RemittanceCoverage.RemittanceCurrencyField selectedCurrency;
    private Res_RemittanceCoverage.RemittanceOptionField selectedRemittanceOption;
    private Res_MtoServiceCenterBranchList.MtoServiceCenterBranch selectedBranch;

    /**
     * Every field of every section from the last accepted field response, in section order; these
     * same objects receive server-corrected values and are the list sent in the favorite request.
     */
    private ArrayList<RecipientField> recipientFields = null;

    /**
     * Taken from each non-null field response.
     */
    private String transactionSecretKey;


    public RegisterFavoriteFragment()
    {
        this.selectedCountry = null;
        this.selectedCurrency = null;
        this.selectedRemittanceOption = null;
        this.mtoCenterList = null;
    }

    /**
     * Wraps the given bundle as the fragment's arguments.
     */
    public static RegisterFavoriteFragment newInstance(final Bundle
            intent)
    {
        RegisterFavoriteFragment fragment = new RegisterFavoriteFragment();

        fragment.setArguments(intent);

        return fragment;
    }


    /**
     * Binds the views and their click handlers, and hides the center picker and register button
     * until a selection makes them relevant. It then starts the coverage request that the country
     * picker depends on.
     */
    public void initViews(final View view)
    {
        // This inflater is later handed to FieldUtils.addSectionView to build the field rows.
        layoutInflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        containerLayout = view.findViewById(R.id.lay_container);
        senderFieldsLayout = view.findViewById(R.id.ll_sender_fields);
        registerFavoriteView = view.findViewById(R.id.tv_register_favorite);
        registerFavoriteView.setVisibility(View.GONE);

        countryView = view.findViewById(R.id.tv_select_country);
        remittanceOptionView = view.findViewById(R.id.tv_select_remittance_option);
        mtoCenterView = view.findViewById(R.id.tv_select_mto_center);
        mtoCenterView.setVisibility(View.GONE);


        countryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialogCountry();
            }
        });
        remittanceOptionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showRemittanceOption();
            }
        });
        mtoCenterView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialogMtoCenter();
            }
        });

        /**
         * User clicked register favorite
         */
        registerFavoriteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // checkRecipientField fills the new field list from the input views
                fieldList = new Req_FieldList();
                // When the check fails nothing is sent, and the user can edit the form and press
                // register again.
                if (FieldUtils.checkRecipientField(getContext(), recipientFields, fieldList, containerLayout, senderFieldsLayout, phoneCode))
                {
                    // Recipient fields to check: validate them with the server first
                    if (fieldList != null && fieldList.getRecipientFieldList() != null &&
                            fieldList.getRecipientFieldList().size() > 0)
                    {
                        validateRecipientNames();
                    }
                    else
                    {
                        onRegisterFavorite();
                    }
                }
            }
        });

        // The country picker reads remittanceCoverage, which stays null until this asynchronous
        // request succeeds.
        onRecipientCoverage();
    }

    /**
     * returns the fragment view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register_favorite, container, false);

        initViews(view);

        return view;
    }

    /**
     * Clearing the option also clears the center and the field form, since both depend on it.
     */
    private void resetRemittanceOption()
    {
        remittanceOptionView.setText("");
        selectedRemittanceOption = null;
        resetMtoCenter();
    }

    /**
     * Returns false as soon as a response field shares a code with a local field but has a
     * different value; response fields with no matching code are ignored, so an empty response
     * counts as a match. The comparison is case-sensitive: a response value "Ab" against a local
     * value "AB" for the same code gives false.
     */
    private boolean fieldsMatch(final Res_mto_validate res_mto_validate)
    {
        for (RecipientField fieldClient : res_mto_validate.getRecipientFieldList())
        {
            for (RecipientField fieldServer : recipientFields)
            {
                if (fieldClient.getFieldCode().equals(fieldServer.getFieldCode()))
                {
                    if (!fieldClient.getFieldValue().equals(fieldServer.getFieldValue()))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Overwrites, in place, the value of every local field whose code matches a response field, so
     * onRegisterFavorite sends the corrected values; the result is always true.
     */
    private boolean applyValidatedValues(final Res_mto_validate res_mto_validate)
    {
        for (RecipientField fieldClient : res_mto_validate.getRecipientFieldList())
        {
            for (RecipientField fieldServer : recipientFields)
            {
                if (fieldClient.getFieldCode().equals(fieldServer.getFieldCode()))
                {
                    fieldServer.setFieldValue(fieldClient.getFieldValue());
                }
            }
        }
        return true;
    }

    /**
     * Appends each response value followed by a space, then drops the final character. For
     * example, the values "AB" and "CD" give "AB CD " and then "AB CD" for the confirmation
     * message.
     */
    private String joinFieldValues(final Res_mto_validate res_mto_validate)
    {
        String result = "";
        for (RecipientField field : res_mto_validate.getRecipientFieldList())
        {
            result += field.getFieldValue() + " ";
        }
        result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Posts fieldList for the current member and compares the returned values with
     * recipientFields. Equal values register at once. Differing values are shown in an OK/Cancel
     * dialog, where OK adopts the server values and registers. Cancel or a null body stops without
     * registering.
     */
    private void validateRecipientNames()
    {
        Call<Res_mto_validate> call = RestClient.getService15(getContext(), getApps()).requestMtoValidate(getApps().mBaseUser.getMember_seq(), fieldList);
        Server.send(getActivity(), call, new CallbackListener<Res_mto_validate>()
        {
            @Override
            public void onResponse(Call<Res_mto_validate> call, Response<Res_mto_validate> response)
            {
                final Res_mto_validate res_mto_validate = response.body();
                if (res_mto_validate == null)
                {
                    return;
                }
                if (fieldsMatch(res_mto_validate))
                {
                    onRegisterFavorite();
                }
                else
                {
                    showDialog(null, getString(R.string
                            .holder_name_check, joinFieldValues(res_mto_validate)), getString(R.string
                            .str_popup_title_ok), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener()
                    {
                        @Override
                        public void btn1()
                        {
                            applyValidatedValues(res_mto_validate);
                            onRegisterFavorite();
                        }

                        @Override
                        public void btn2()
                        {

                        }
                    });
                }
            }

            // A failed validation leaves the form and register button as they are.
            @Override
            public void onFailure(Call<Res_mto_validate> call, Response<Res_mto_validate> response)
            {

            }
        });


    }

    /**
     * Hides the center picker and clears the field form, because the fields requested depend on
     * the chosen center.
     */
    private void resetMtoCenter()
    {
        mtoCenterView.setText("");
        mtoCenterView.setVisibility(View.GONE);
        selectedMtoCenter = null;

        clearFieldViews();
    }

    /**
     * Removes the inflated rows from both layouts and hides register until new fields load;
     * recipientFields itself is left untouched.
     */
    private void clearFieldViews()
    {
        containerLayout.removeAllViews();
        senderFieldsLayout.removeAllViews();
        registerFavoriteView.setVisibility(View.GONE);
    }

    /**
     * Preselects the first center, so selectedMtoCenter is set even before the picker is opened,
     * though no label is set and no fields are requested. The picker view is shown only for a
     * non-empty list, and a null or empty list leaves selectedMtoCenter as it was.
     */
    private void setMtoCenterList(final Res_MtoServiceCenterList arg_mtoCenterList)
    {
        mtoCenterList = arg_mtoCenterList;
        mtoCenterView.setVisibility(View.GONE);

        if (mtoCenterList == null)
        {
            return;
        }

        if (mtoCenterList.getCenterList() != null && mtoCenterList.getCenterList().size() > 0)
        {
            selectedMtoCenter = mtoCenterList.getCenterList().get(0);
            mtoCenterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs selectedCountry, selectedCurrency and selectedRemittanceOption all set; the option
     * picker calls it only when it kept an option without a center of its own.
     */
    public void onMtoCenterList()
    {
        final Req_MtoServiceCenterList _mtoCenterList = new Req_MtoServiceCenterList();
        _mtoCenterList.setToCountryCode(selectedCountry.getCountry());
        _mtoCenterList.setToCurrencyCode(selectedCurrency.getCurrency());
        _mtoCenterList.setRemittanceOption(selectedRemittanceOption.getRemittanceOption());

        Call<Res_MtoServiceCenterList> call = RestClient.getService15(getContext(), getApps()).onMtoCenterList(_mtoCenterList);

        Server.send(getActivity(), call, new CallbackListener<Res_MtoServiceCenterList>()
        {
            @Override
            public void onResponse(Call<Res_MtoServiceCenterList> call, final Response<Res_MtoServiceCenterList> response)
            {
                setMtoCenterList(response.body());
            }

            @Override
            public void onFailure(Call<Res_MtoServiceCenterList> call, final Response<Res_MtoServiceCenterList> response)
            {

            }
        });
    }

    /**
     * Rest api service.
     */
    public void onRecipientCoverage()
    {
        Call<Res_RemittanceCoverage> call = RestClient.getService15(getContext(), getApps()).onRemittanceCoverage2();
        Server.send(getActivity(), call, new CallbackListener<Res_RemittanceCoverage>()
        {
            @Override
            public void onResponse(Call<Res_RemittanceCoverage> call, Response<Res_RemittanceCoverage> response)
            {
                // Only a successful response replaces the coverage, and the loading animation is
                // hidden either way.
                if (response.isSuccessful())
                {
                    remittanceCoverage = response.body();
                }

                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_RemittanceCoverage> call, Response<Res_RemittanceCoverage> t)
            {
                HUtils.HideLoadingAnimation();
                // A failed request also shows a generic error popup.
                HUtils.errorPopup(getBaseActivity(), "", -1);
            }
        });
    }

    /**
     * Country, currency and center must be non-null. Option and branch are added only when set,
     * because an option with its own center leaves selectedRemittanceOption null.
     */
    private Req_RecipientField buildRecipientFieldRequest()
    {
        final Req_RecipientField recipientField = new Req_RecipientField();

        recipientField.setToCountryCode(selectedCountry.getCountry());
        recipientField.setToCurrencyCode(selectedCurrency.getCurrency());
        if (selectedRemittanceOption != null)
        {
            recipientField.setRemittanceOption(selectedRemittanceOption.getRemittanceOption());
        }
        if (selectedBranch != null)
        {
            recipientField.setMtoSvcCenterBranchCode(selectedBranch.getBranchCode());
            recipientField.setMtoSvcCenterBranchName(selectedBranch.getBranchName());
        }
        recipientField.setMtoProviderCode(selectedMtoCenter.getProviderCode());
        recipientField.setMtoSvcCenterCode(selectedMtoCenter.getCenterCode());
        return recipientField;
    }

    /**
     * Does nothing unless the response is non-null, its result code is exactly "0" and it has at
     * least one section; in that case the old recipientFields remains. Otherwise it inflates each
     * section into the layouts and collects its fields in order into a new recipientFields, so the
     * list matches the form.
     */
    private void processWithFields(final Res_RecipientField fieldRes)
    {
        if (fieldRes == null)
        {
            return;
        }

        final String errorCode = fieldRes.getResultCode();

        if (HUtils.isEmpty(errorCode) || !errorCode.equals("0"))
        {
            return;
        }

        final ArrayList<RecipientSection> sectionList = fieldRes.getSectionList();

        if (sectionList == null || sectionList.size() == 0)
        {
            return;
        }

        recipientFields = new ArrayList<RecipientField>();

        logMessage("yck15", "RegisterFavotieFragment.java > processWithFields()" +
                " > addSectionView : " + toJsonString(sectionList));
        for (RecipientSection section : sectionList)
        {
            String sectionPhoneCode = FieldUtils.addSectionView(getContext(), layoutInflater, section,
                    containerLayout, senderFieldsLayout);
            // A later section's code overrides an earlier one, and a null return keeps the
            // previous value.
            if (sectionPhoneCode != null)
            {
                phoneCode = sectionPhoneCode;
            }
            for (RecipientField child : section.getFieldList())
            {
                recipientFields.add(child);
            }
        }

        // This is always VISIBLE here, because an empty section list returned earlier.
        registerFavoriteView.setVisibility(sectionList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the form first, so a skipped or failed request never leaves fields from an earlier
     * selection visible. Without a country and currency no request is made; otherwise the member
     * sequence and version 1 are added to the request.
     */
    public void onRecipientField()
    {
        clearFieldViews();

        if (selectedCountry == null || selectedCurrency == null)
        {
            return;
        }

        final Req_RecipientField req_recipientField = buildRecipientFieldRequest();
        req_recipientField.setMemberSeq(getApps().mBaseUser.getMember_seq());

        req_recipientField.setVersion(1);
        Call<Res_RecipientField> call = RestClient.getService15(getContext(), getApps()).onRecipientField(req_recipientField);
        Server.send(getActivity(), call, new CallbackListener<Res_RecipientField>()
        {
            @Override
            public void onResponse(final Call<Res_RecipientField> call, final Response<Res_RecipientField> response)
            {
                // Non-successful responses are ignored, leaving the form empty and register
                // hidden.
                if (response.isSuccessful())
                {
                    Res_RecipientField fieldRes = response.body();
                    logMessage("@@@", "@@@fieldRes " + toJsonString(fieldRes));
                    logMessage("yck15", "@@@@@@@@@fieldRes " + toJsonString(fieldRes));
                    if (fieldRes != null)
                    {
                        transactionSecretKey = fieldRes.getTransactionSecretKey();
                    }
                    processWithFields(fieldRes);
                }
            }

            @Override
            public void onFailure(final Call<Res_RecipientField> call, final Response<Res_RecipientField> response)
            {

            }
        });
    }

    /**
     * Sends the selection and the recipientFields objects, including any server-corrected values,
     * for the current member. Country, currency and center must be set, and the option is added
     * only when present. Only result code "0" closes the screen; any other result or a failure
     * leaves it open.
     */
    public void onRegisterFavorite()
    {
        final Req_RegsterFavorite req_regsterFavorite11 = new Req_RegsterFavorite();
        req_regsterFavorite11.setMemberSeq(getApps().mBaseUser.getMember_seq());
        req_regsterFavorite11.setToCountryCode(selectedCountry.getCountry());
        req_regsterFavorite11.setToCurrencyCode(selectedCurrency.getCurrency());
        if (selectedRemittanceOption != null)
        {
            req_regsterFavorite11.setRemittanceOption(selectedRemittanceOption.getRemittanceOption());
        }
        req_regsterFavorite11.setMtoProviderCode(selectedMtoCenter.getProviderCode());
        req_regsterFavorite11.setRecipientFieldList(recipientFields);

        Call<Res_RegisterFavorite> call = RestClient.getService15(getContext(), getApps()).onRegisterFavorite(req_regsterFavorite11);
        Server.send(getActivity(), call, new CallbackListener<Res_RegisterFavorite>()
        {
            @Override
            public void onResponse(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response)
            {
                final Res_RegisterFavorite res_RegisterFavorite = response.body();
                if (res_RegisterFavorite != null)
                {
                    final String resultCode = res_RegisterFavorite.getResultCode();
                    if (!HUtils.isEmpty(resultCode) && resultCode.equals("0"))
                    {
                        finishWithResult();
                    }
                }
            }

            @Override
            public void onFailure(Call<Res_RegisterFavorite> call, Response<Res_RegisterFavorite> response)
            {

            }
        });
    }

    /**
     * Hands RESULT_OK with an empty intent back to the caller and closes the host activity.
     */
    private void finishWithResult()
    {
        Intent returnIntent = new Intent();
        logMessage("yck15", "RegisterFavoriteFragmnet > backToFinish > returnIntent Name : " + returnIntent.getClass().getSimpleName());
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * Clears any center and field form before applying the choice. A negative position clears the
     * option and shows the placeholder text. An option without a center code becomes
     * selectedRemittanceOption and sets the center picker's hint by type. An option with a center
     * code is used directly: a center is built from its codes, the option stays null so no center
     * list is fetched, and fields are requested at once.
     */
    private void selectRemittanceOption(final int position)
    {
        resetMtoCenter();
        if (position < 0)
        {
            selectedRemittanceOption = null;
            remittanceOptionView.setText(getString(R.string.remittance_option));
        }
        else
        {
            final Res_RemittanceCoverage.RemittanceOptionField optionField 	=
                    selectedCurrency.getRemittanceOptionList().get(position);
            if (optionField.getMtoSvcCenterCode() == null)
            {
                selectedRemittanceOption = optionField;
                if (selectedRemittanceOption != null)
                {
                    // Default hint for option types other than the two named below.
                    int hint_id = R.string.str_hint_send_content64;

                    switch (selectedRemittanceOption.getRemittanceOption())
                    {
                        case "BANK_TRANSFER":
                            hint_id = R.string.bank_select;
                            break;

                        case "CASH_PICK_UP":
                            hint_id = R.string.pickup_select;
                            break;
                    }

                    mtoCenterView.setHint(hint_id);
                }
            }
            else
            {
                selectedRemittanceOption = null;
                // MtoServiceCenter is an inner class, so creating it needs an enclosing list
                // instance.
                selectedMtoCenter = new Res_MtoServiceCenterList().new MtoServiceCenter();
                selectedMtoCenter.setCenterCode(optionField.getMtoSvcCenterCode());
                selectedMtoCenter.setProviderCode(optionField.getProviderCode());
                onRecipientField();
            }
            remittanceOptionView.setText(optionField.getRemittanceOptionName());
            remittanceOptionView.setSelected(true);
        }
    }

    /**
     * Opens the country and currency list built from remittanceCoverage; the clicked item carries
     * indexes into the coverage's country list and into that country's currency list. The label
     * reads country name, a slash, then currency code, for example "Name/USD", and the option and
     * everything below it are reset.
     */
    public void showDialogCountry()
    {
        dialog = PopupDialog.show_remittance_country_list(getActivity(), remittanceCoverage,
                new IDialogOnItemClickListener()
                {
                    @Override
                    public void onItemClick(Intent intent)
                    {
                        RemittanceContryAdapter.CountryCurrency item = (RemittanceContryAdapter.CountryCurrency) intent.getSerializableExtra("data");
                        RegisterFavoriteFragment.this.selectedCountry = remittanceCoverage.getCountryList()
                                .get(item.getCountryIndex());
                        RegisterFavoriteFragment.this.selectedCurrency = selectedCountry
                                .getCurrencyList()
                                .get(item.getCurrencyIndex());

                        countryView.setText(selectedCountry.getCountryName() + "/" + selectedCurrency.getCurrency());
                        resetRemittanceOption();

                        dialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing until a center list has arrived, and reads the option type from
     * selectedRemittanceOption, which must be non-null here. The dialog hint follows the same
     * mapping as selectRemittanceOption. Picking a center shows its name and requests its fields.
     */
    public void showDialogMtoCenter()
    {
        if (mtoCenterList == null)
        {
            return;
        }

        int hint_id = R.string.str_hint_send_content64;

        switch (selectedRemittanceOption.getRemittanceOption())
        {
            case "BANK_TRANSFER":
                hint_id = R.string.bank_select;
                break;

            case "CASH_PICK_UP":
                hint_id = R.string.pickup_select;
                break;
        }

        dialog = PopupDialog.show_MTO_list(getActivity(), hint_id, true, mtoCenterList.getCenterList(), new IDialogOnItemClickListener()
        {
            @Override
            public void onItemClick(final Intent intent)
            {
                Res_MtoServiceCenterList.MtoServiceCenter		center =
                        (Res_MtoServiceCenterList.MtoServiceCenter) intent.getSerializableExtra("mtoServiceCenter");
                selectedMtoCenter = center;
                mtoCenterView.setText(selectedMtoCenter.getCenterName());
                onRecipientField();

                dialog.dismiss();
            }
        });
    }

    /**
     * Needs a chosen country and currency. The center list is fetched only when
     * selectRemittanceOption kept an option, meaning one without its own center.
     */
    public void showRemittanceOption()
    {
        if (selectedCurrency == null)
        {
            return;
        }

        final List<Res_RemittanceCoverage.RemittanceOptionField>
                optionList = selectedCurrency.getRemittanceOptionList();

        dialog = PopupDialog.show_remittance_option_list(getActivity(), optionList, new IDialogOnItemClickListener()
        {
            @Override
            public void onItemClick(final Intent intent)
            {
                final String str = (String) intent.getSerializableExtra("string");
                final int position = intent.getIntExtra("position", -1);

                selectRemittanceOption(position);
                if (selectedRemittanceOption != null)
                {
                    onMtoCenterList();
                }

                dialog.dismiss();
            }
        });
    }
}
