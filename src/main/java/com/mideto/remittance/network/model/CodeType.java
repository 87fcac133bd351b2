/*
 * A read-only pair of a code and its display text, Serializable, filled only by deserialization.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class CodeType implements Serializable {
    private String code;
    private String display;

    public String getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }
}
