/*
 * A coded, named group of RecipientField entries. getFieldList hands out the list itself, which
 * stays null unless the data supplied one, so callers must check before iterating.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientSection implements Serializable {
    private String sectionCode;
    private String sectionName;
    private ArrayList<RecipientField> fieldList;

    public String getSectionCode() {
        return sectionCode;
    }

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<RecipientField> getFieldList() {
        return fieldList;
    }
}
