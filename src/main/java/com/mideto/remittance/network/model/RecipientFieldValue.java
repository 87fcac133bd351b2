/*
 * One entry of RecipientField.getFieldValueList, holding the same pair of value and value name
 * that RecipientField itself stores.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class RecipientFieldValue implements Serializable {
    private String fieldValue;
    private String fieldValueName;

    public String getFieldValue() {
        return fieldValue;
    }

    public String getFieldValueName() {
        return fieldValueName;
    }
}
