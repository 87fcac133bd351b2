/*
 * Wraps a list of Property entries, each a key, value and message string triple; only the nested
 * Property type is Serializable, the outer wrapper is not.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_properties {
    private ArrayList<Property> propertiesFields;

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object; null if
     * the field was never filled.
     */
    public ArrayList<Property> getPropertiesFields() {
        return propertiesFields;
    }

    public static class Property implements Serializable {
        private String key;
        private String value;
        private String message;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
