/*
 * Holds an uploaded photo's extension, byte size, creation time and contents, all as write-only
 * strings; the size and time are not parsed here.
 */
package com.mideto.remittance.network.model;

public class Req_certi_photoupload {
    private String extension;
    private String byte_size;
    private String created_at;
    private String contents;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setByte_size(String byte_size) {
        this.byte_size = byte_size;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
