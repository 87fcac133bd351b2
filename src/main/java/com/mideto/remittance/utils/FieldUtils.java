/*
 * Builds recipient input forms from sections and fields sent by the server, then reads those forms
 * back to validate them. addSectionView sends each section, by its code, to the main or sub
 * layout, and sends each field, by its type, to an edit, select, routing or phone row. Each row is
 * tagged with its field code. checkRecipientField later finds the rows by that tag in either
 * layout, copies the live input into the field models, shows or hides each row's noti message, and
 * collects the fields for the request. showDialogRecipientField is the picker that select rows
 * open; it stores the chosen code and shows or hides dependent rows. The phone tag returned by
 * addSectionView has to be passed back to checkRecipientField.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.DialogRecipientFieldAdapter;
import com.mideto.remittance.network.model.RecipientField;
import com.mideto.remittance.network.model.RecipientFieldValue;
import com.mideto.remittance.network.model.RecipientSection;
import com.mideto.remittance.network.model.Req_FieldList;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FieldUtils {
    /**
     * Inflates one text row, prefilled with the current value, and tags it with the field code so
     * that checkRecipientField and the picker can find it through findViewWithTag.
     */
    public static void addEditView(LayoutInflater inflater, RecipientField recipientField, LinearLayout layout) {
        View v = inflater.inflate(R.layout.view_recipient_edittext, null);
        EditText et = (EditText) v.findViewById(R.id.et_input);
        et.setHint(recipientField.getDescription());
        et.setText(recipientField.getFieldValue());
        v.setTag(recipientField.getFieldCode());
        layout.addView(v);

        // an empty sourceOfIncomeDescription stays hidden until its type asks for it
        if(HUtils.isEmptyString(recipientField.getFieldValue())){
            if("sourceOfIncomeDescription".equals(recipientField.getFieldCode())){
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }

        } else {
            // A prefilled value always keeps the row shown, even for sourceOfIncomeDescription, so
            // a saved description reappears without the picker having to reveal it.
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row's TextView carries two values: its text is the display name (or the description, in
     * grey, as a placeholder) and its hint is the selected code, which checkRecipientField reads
     * back as the field value. isMulti only turns on the picker's search box. firstLayout and
     * secondLayout are where the picker looks for the dependent rows hasBranchRoutingNo and
     * sourceOfIncomeDescription.
     */
    public static void addSelectView(Context context, LayoutInflater inflater, RecipientField recipientField,
                                     boolean isMulti, LinearLayout containLayout, LinearLayout firstLayout, LinearLayout secondLayout) {
        View v = inflater.inflate(R.layout.view_recipient_popup, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_select);
        tv.setFocusableInTouchMode(true);
        if (!HUtils.isEmptyString(recipientField.getFieldValueName())) {
            tv.setText(recipientField.getFieldValueName());
            tv.setTextColor(context.getResources().getColor(R.color.color_262626));
        } else {
            tv.setText(recipientField.getDescription());
            tv.setTextColor(context.getResources().getColor(R.color.color_acacac));
        }
        // The raw code goes into the hint and not the text, so the visible name and the submitted
        // value stay separate.
        tv.setHint(recipientField.getFieldValue());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogRecipientField(context, inflater, recipientField.getDescription(), tv, isMulti, recipientField, firstLayout, secondLayout);
            }
        });
        v.setTag(recipientField.getFieldCode());
        containLayout.addView(v);
    }

    /**
     * Adds an untagged section title row, which only labels the fields that follow.
     */
    public static void addTextView(LayoutInflater inflater, String sectionName, LinearLayout layout) {
        View v = inflater.inflate(R.layout.view_recipient_textview, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText(sectionName);
        layout.addView(v);
    }

    /**
     * A text row with an optional link button. When addInfo is not empty, the button opens that
     * string as a URI with ACTION_VIEW; when it is empty, the button is GONE. A row with no
     * prefilled value starts GONE and stays hidden until something else changes its visibility.
     */
    public static void addRoutingView(Context context, LayoutInflater inflater, RecipientField recipientField, LinearLayout layout) {
        View v = inflater.inflate(R.layout.view_recipient_routing, null);

        EditText et = (EditText) v.findViewById(R.id.et_input);
        et.setHint(recipientField.getDescription());
        et.setText(recipientField.getFieldValue());
        TextView tv = (TextView) v.findViewById(R.id.tv_btn);
        if(HUtils.isEmptyString(recipientField.getAddInfo())){
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(recipientField.getAddInfo()));
                    context.startActivity(browserIntent);
                }
            });
        }

        v.setTag(recipientField.getFieldCode());
        layout.addView(v);

        if (HUtils.isEmptyString(recipientField.getFieldValue()))
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one combined row for a phone section. The countryCallingCode field fills the
     * calling-code box, and that box gets its own tag. The editText field fills the number box and
     * tags the whole row. Returns the number field's code, or null if there is none;
     * showNotification and hideNotification use it to find the row where calling-code errors
     * appear.
     */
    public static String addPhoneView(LayoutInflater inflater, ArrayList<RecipientField> recipientFieldList, LinearLayout layout) {
        String phoneTag = null;
        View v = inflater.inflate(R.layout.view_recipient_phone, null);

        for (RecipientField recipientField : recipientFieldList) {
            if (recipientField.getFieldCode().equals("countryCallingCode")) {
                EditText et = (EditText) v.findViewById(R.id.tv_calling_code);
                et.setFocusableInTouchMode(true);
                et.setText(recipientField.getFieldValue());
                et.setHint(recipientField.getDescription());
                et.setTag(recipientField.getFieldCode());
                // The calling-code box can be edited only when the server marks it as editText;
                // otherwise it is shown read-only.
                if (recipientField.getFieldType().equals("editText")) {
                    et.setEnabled(true);
                } else {
                    et.setEnabled(false);
                }
            } else {
                // Fields of other types are skipped. If several editText fields arrive, the last
                // one overwrites the number box, the row tag and the returned phoneTag.
                if (recipientField.getFieldType().equals("editText")) {
                    phoneTag = recipientField.getFieldCode();
                    EditText et = (EditText) v.findViewById(R.id.et_input);
                    et.setHint(recipientField.getDescription());
                    et.setText(recipientField.getFieldValue());
                    v.setTag(recipientField.getFieldCode());
                }
            }
        }
        layout.addView(v);
        return phoneTag;
    }

    /**
     * Returns the phone tag only from the phone section. Every other section returns null,
     * including empty and hidden ones, so a caller looping over sections has to keep the non-null
     * result.
     */
    public static String addSectionView(Context context, LayoutInflater inflater, RecipientSection section, LinearLayout layout, LinearLayout subLayout) {
        String tag = null;
        ArrayList<RecipientField> RecipientFieldList = section.getFieldList();
        if (RecipientFieldList == null || RecipientFieldList.size() == 0)
            return null;

        if (section.getSectionCode().equals("hidden")) {
            return null;
        } else if (section.getSectionCode().equals("phone")) {
            addTextView(inflater, section.getSectionName(), layout);
            tag = addPhoneView(inflater, RecipientFieldList, layout);
        } else if (section.getSectionCode().equals("remittancePurpose") || section.getSectionCode().equals("sourceOfIncome")) {
            addTextView(inflater, section.getSectionName(), subLayout);

            for (RecipientField recipientField : RecipientFieldList) {
                String fieldType = recipientField.getFieldType();
                // Fields with an empty type are skipped. This branch has no routing case, so a
                // routing field in these two sections gets no row.
                if (!HUtils.isEmpty(fieldType)) {
                    if (fieldType.equals("editText")) {
                        addEditView(inflater, recipientField, subLayout);
                    } else if (fieldType.equals("list") || fieldType.equals("muchList")) {
                        addSelectView(context, inflater, recipientField, fieldType.equals("muchList"), subLayout, layout, subLayout);
                    }
                }
            }
        } else {
            addTextView(inflater, section.getSectionName(), layout);

            for (RecipientField recipientField : RecipientFieldList) {
                String fieldType = recipientField.getFieldType();
                if (!HUtils.isEmpty(fieldType)) {
                    if (fieldType.equals("editText")) {
                        addEditView(inflater, recipientField, layout);
                    } else if (fieldType.equals("list") || fieldType.equals("muchList")) {
                        addSelectView(context, inflater, recipientField, fieldType.equals("muchList"), layout, layout, subLayout);
                    } else if (fieldType.equals("routing")) {
                        addRoutingView(context, inflater, recipientField, layout);
                    }
                }
            }
        }
        return tag;
    }

    /**
     * Shows the row's noti TextView with the given text. Calling-code errors are shown in the
     * phone number row found by phoneTag, because the view tagged countryCallingCode is the
     * EditText itself and has no noti child.
     */
    private static void showNotification(RecipientField recipientField, View layout, View notiLayout, String text, String phoneTag) {
        View target = null;
        if (recipientField.getFieldCode().equals("countryCallingCode")) {
            target = layout.findViewWithTag(phoneTag);
        } else {
            target = notiLayout;
        }
        TextView noti = (TextView) target.findViewById(R.id.noti);
        noti.setText(text);
        noti.setVisibility(View.VISIBLE);
    }

    /**
     * The calling-code field and the phone number field share one noti view, so each field hides
     * it only when the other input is also filled. For example, a valid number with an empty
     * calling code leaves the message showing.
     */
    private static void hideNotification(RecipientField recipientField, View layout, View notiLayout, String phoneTag) {
        View target = notiLayout;
        if (recipientField.getFieldCode().equals("countryCallingCode")) {
            target = layout.findViewWithTag(phoneTag);
            EditText countryCallingCode = (EditText) target.findViewById(R.id.et_input);
            String str = countryCallingCode.getText().toString();
            if (HUtils.isEmptyString(str)) {
                return;
            }
        } else if (recipientField.getFieldCode().equals(phoneTag)) {
            EditText callingCodeEditText = (EditText) layout.findViewWithTag("countryCallingCode");
            String str = callingCodeEditText.getText().toString();
            if (HUtils.isEmptyString(str)) {
                return;
            }
        }

        // INVISIBLE rather than GONE keeps the message's space, so the row does not shift when the
        // message toggles.
        target.findViewById(R.id.noti).setVisibility(View.INVISIBLE);
    }

    /**
     * Walks every field. It reads the live value from the field's row, looked up by field code in
     * layout and then in subLayout, and falls back to the model value when no row exists. A regex
     * failure or a missing mandatory value shows the row's message and makes the result false, but
     * the loop keeps going so all errors appear at once. The value is written back to every field,
     * and the fields flagged isMtoVaildate go into a fresh request list.
     */
    public static boolean checkRecipientField(Context context, ArrayList<RecipientField> fieldList, Req_FieldList request, LinearLayout layout, LinearLayout subLayout, String phoneTag) {
        boolean result = true;
        // The request list is replaced on every call, so validating again does not add duplicates.
        request.setRecipientFieldList(new ArrayList<RecipientField>());

        for (RecipientField field : fieldList) {
            boolean isCorrectRegex = true; //정규식에 맞는지 체크
            String text = field.getFieldValue();
            // textName stays null unless a select row supplies a display name, so other fields
            // keep their existing name.
            String textName = null;

            View notiLayout = layout.findViewWithTag(field.getFieldCode());
            if (notiLayout == null)
                notiLayout = subLayout.findViewWithTag(field.getFieldCode());

            if (field.getFieldType().equals("routing")) {
                if (notiLayout != null) {
                    EditText et = (EditText) notiLayout.findViewById(R.id.et_input);
                    if (et.getText() != null) {
                        text = et.getText().toString();
                        if (!HUtils.isEmptyString(text)) {
                            if (!HUtils.isEmptyString(field.getRegEx())) {
                                // Spaces are stripped from the server pattern before
                                // Pattern.matches, which has to match the whole input. For
                                // example, "\d{3} \d{4}" becomes "\d{3}\d{4}", which accepts
                                // "1234567" and rejects "123 4567". Empty text skips the regex and
                                // is left to the mandatory check.
                                if (!Pattern.matches(field.getRegEx().replaceAll(" ", ""), text)) {
                                    isCorrectRegex = false;
                                    result = false;
                                    CharSequence hint = et.getHint();
                                    showNotification(field, layout, notiLayout, hint.toString(), phoneTag);
                                }
                            }
                        }
                    }
                }
            } else if (field.getFieldType().equals("editText")) {
                if (notiLayout != null) {
                    EditText et = null;
                    if (field.getFieldCode().equals("countryCallingCode"))
                        et = (EditText) notiLayout;
                    else
                        et = (EditText) notiLayout.findViewById(R.id.et_input);

                    if (et.getText() != null) {
                        text = et.getText().toString();

                        if (!HUtils.isEmptyString(text)) {
                            if (!HUtils.isEmptyString(field.getRegEx())) {
                                if (!Pattern.matches(field.getRegEx().replaceAll(" ", ""), text)) {
                                    isCorrectRegex = false;
                                    result = false;
                                    CharSequence hint = et.getHint();
                                    showNotification(field, layout, notiLayout, hint.toString(), phoneTag);
                                }
                            }
                        }
                    }
                }
            } else if (field.getFieldType().equals("list") || field.getFieldType().equals("muchList")) {
                if (notiLayout != null) {
                    TextView tv = (TextView) notiLayout.findViewById(R.id.tv_select);
                    // A select row's hint holds the chosen code and its text the display name.
                    // With no hint set, the model's current value is kept.
                    if (tv.getHint() != null) {
                        text = tv.getHint().toString();
                        textName = tv.getText().toString();
                    }
                }
            }

            if (field.isMandatory()) {
                // The mandatory check uses the value just read. When the field has no row on
                // screen, there is no noti view, so the message is shown as a Toast.
                if (text == null || text.isEmpty()) {
                    if (notiLayout == null) {
                        String msg = "'" + field.getFieldName() + "," + field.getFieldCode() + "'이 필수값이나 없음.";
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } else {
                        showNotification(field, layout, notiLayout, context.getString(R.string.str_tst_send_content59), phoneTag);
                    }
                    result = false;
                } else if (isCorrectRegex && notiLayout != null) {
                    hideNotification(field, layout, notiLayout, phoneTag);
                }
            } else if(field.getFieldCode().equals("sourceOfIncomeDescription") && notiLayout != null){
                EditText et = (EditText) notiLayout.findViewById(R.id.et_input);
                if (notiLayout.getVisibility() == View.VISIBLE && HUtils.isEmptyString(et.getText().toString())) {
                    et.requestFocus();
                    showNotification(field, layout, notiLayout, context.getString(R.string.str_tst_send_content59), phoneTag);
                    result = false;
                } else {
                    if (isCorrectRegex && notiLayout != null) {
                        hideNotification(field, layout, notiLayout, phoneTag);
                    }
                }
            } else if ("hasBranchRoutingNo".equals(field.getFieldCode()) && notiLayout != null) {
                EditText et = (EditText) notiLayout.findViewById(R.id.et_input);
                if (notiLayout.getVisibility() == View.VISIBLE && HUtils.isEmptyString(et.getText().toString())) {
                    et.requestFocus();
                    showNotification(field, layout, notiLayout, context.getString(R.string.str_tst_send_content59), phoneTag);
                    result = false;
                } else {
                    if (isCorrectRegex && notiLayout != null) {
                        hideNotification(field, layout, notiLayout, phoneTag);
                    }
                }
            }

            // isMtoVaildate alone decides whether a field goes into the request list, whether or
            // not validation passed.
            if (field.isMtoVaildate())
                request.getRecipientFieldList().add(field);
            // The value is written back even when validation fails, so the model keeps what the
            // user entered for the next attempt.
            field.setFieldValue(text);
            if(textName != null)
                field.setFieldValueName(textName);
        }

        // setForRequest is applied to every field only when the whole form passed.
        if(result) {
            for (RecipientField field : fieldList)
                field.setForRequest();
        }
        return result;
    }

    /**
     * Opens a full-screen list picker over the field's value list, and does nothing when that list
     * is null or empty. Picking an item writes its name into tv's text and its code into tv's
     * hint, which checkRecipientField later reads. The close and diss views dismiss the picker
     * without changing anything.
     */
    public static void showDialogRecipientField(final Context context, final LayoutInflater inflater, String title, final TextView tv,
                                                boolean isSearch, RecipientField recipientField, final LinearLayout firstLayout, final LinearLayout secondLayout) {
        ArrayList<RecipientFieldValue> fieldValueList = recipientField.getFieldValueList();
        if (fieldValueList == null || fieldValueList.size() == 0)
            return;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View v = inflater.inflate(R.layout.dialog_listview, null);

        v.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) v.findViewById(R.id.title)).setText(title);
        ((ImageView) v.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listView = (ListView) v.findViewById(R.id.list);
        final DialogRecipientFieldAdapter adapter = new DialogRecipientFieldAdapter(context, fieldValueList);
        listView.setAdapter(adapter);

        final RelativeLayout rl_search = (RelativeLayout) v.findViewById(R.id.rl_search);
        // Search is shown only for multi (muchList) fields; each change to the search text is
        // passed to adapter.filter.
        if (isSearch) {
            rl_search.setVisibility(View.VISIBLE);
            EditText et = (EditText) v.findViewById(R.id.et_search);
            final RelativeLayout rl_search_line = (RelativeLayout) v.findViewById(R.id.rl_search_line);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    adapter.filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            rl_search.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the adapter, the object the search filter acts on,
                // rather than by indexing fieldValueList directly.
                RecipientFieldValue recipientFieldValue = (RecipientFieldValue) parent.getAdapter().getItem(position);
                tv.setText(recipientFieldValue.getFieldValueName());
                tv.setHint(recipientFieldValue.getFieldValue());
                tv.setTextColor(context.getResources().getColor(R.color.color_262626));

                dialog.dismiss();

                // Choosing DIRECT for the branch shows the hasBranchRoutingNo row. Any other value
                // clears its text and hides it, so an earlier routing number is not kept.
                if(recipientField.getFieldCode().equals("mtoServiceCenterBranch")){
                    View hasBranchRoutingNo = firstLayout.findViewWithTag("hasBranchRoutingNo");
                    if(hasBranchRoutingNo != null){
                        EditText et = (EditText) hasBranchRoutingNo.findViewById(R.id.et_input);
                        HLog.d("FieldUtils", "recipientFieldValue.getFieldValue() : " + recipientFieldValue.getFieldValue());
                        if(recipientFieldValue.getFieldValue().equals("DIRECT")){
                            hasBranchRoutingNo.setVisibility(View.VISIBLE);
                        } else {
                            et.setText("");
                            hasBranchRoutingNo.setVisibility(View.GONE);
                        }
                    }
                }

                // ETC reveals sourceOfIncomeDescription in secondLayout. Unlike the branch case,
                // hiding the row keeps any typed description.
                if(recipientField.getFieldCode().equals("sourceOfIncomeType")){
                    View sourceOfIncomeDescription = secondLayout.findViewWithTag("sourceOfIncomeDescription");
                    HLog.d("FieldUtils", "recipientFieldValue.getFieldValue() : " + recipientFieldValue.getFieldValue());
                    if(recipientFieldValue.getFieldValue().equals("ETC")){

                        sourceOfIncomeDescription.setVisibility(View.VISIBLE);
                    } else {
                        sourceOfIncomeDescription.setVisibility(View.GONE);
                    }
                }
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }
}
