package com.mideto.remittance.network.model;

public class Res_processing_inquiry {
    private boolean processing;

    /**
     * Reads one boolean flag, which stays false until something outside the class assigns it.
     */
    public boolean isProcessing() {
        return processing;
    }
}
