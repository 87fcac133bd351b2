package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Holds a result code and a result message, both null until set. It implements Serializable with
 * no serialVersionUID, so changing its fields changes the runtime-derived id.
 */
public class Res implements Serializable {
    private String resultCode;
    private String resultMessage;

    /**
     * Returns the code as text; any success check is up to the caller.
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
