package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientField implements Serializable {
    private String fieldCode;
    private String fieldName;
    private String fieldType;
    private String description;
    private String fieldValue;
    private String fieldValueName;
    private String regEx;
    private String addInfo;
    private ArrayList<RecipientFieldValue> fieldValueList;
    private boolean mandatory;
    private boolean mtoVaildate;

    public String getFieldCode() {
        return fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getDescription() {
        return description;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValueName() {
        return fieldValueName;
    }

    public void setFieldValueName(String fieldValueName) {
        this.fieldValueName = fieldValueName;
    }

    public String getRegEx() {
        return regEx;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public ArrayList<RecipientFieldValue> getFieldValueList() {
        return fieldValueList;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMtoVaildate() {
        return mtoVaildate;
    }

    /**
     * Called on every field once all checks have passed, just before the fields go out in a
     * request: a field left without a value is sent as an empty string instead of being left out.
     */
    public void setForRequest() {
        if (fieldValue == null)
            fieldValue = "";
    }
}
