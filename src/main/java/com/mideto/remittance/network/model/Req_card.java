/*
 * Reads four values out of a URL query string and also carries image upload data set one value at
 * a time. The four URL-derived fields are filled only by setData and returned by the getters,
 * which give null for any key the URL lacked. The class is Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Req_card implements Serializable {
    private String callbackUrl;
    private String memberNationalityCode;
    private String server_url;
    private String server_url2;
    private String imageCode;
    private String extension;
    private String byteSize;
    private String contents;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getMemberNationalityCode() {
        return memberNationalityCode;
    }

    public String getServer_url() {
        return server_url;
    }

    public String getServer_url2() {
        return server_url2;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setByteSize(String byteSize) {
        this.byteSize = byteSize;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Takes the callback URL the card web page opens and fills the fields from its query
     * parameters (callbackUrl, memberNationalityCode, server_url, server_url2). Values are
     * URL-decoded; other parameters are ignored.
     */
    public void setData(String url) {
        // Only the text after the first '?' is parsed; with no '?' the method returns and leaves
        // every field as it was. The url must not be null.
        int start = url.indexOf('?');
        if (start < 0)
            return;
        // Pairs are split on '&' before decoding, so 'x?server_url=a%26b&foo' gives the pairs
        // 'server_url=a%26b' and 'foo', and the escaped '&' stays inside the value.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=', such as 'foo' above, is skipped; the first '=' splits key from
            // value, so any later '=' stays in the value.
            if (eq < 0)
                continue;
            String key = pair.substring(0, eq);
            String value;
            try {
                // Decoding turns '%26' into '&' and '+' into a space, so server_url above becomes
                // 'a&b'. A malformed escape throws IllegalArgumentException, which is not caught
                // here.
                value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                value = pair.substring(eq + 1);
            }
            // Keys match case-sensitively, and a repeated key keeps its last value.
            switch (key) {
                case "callbackUrl":
                    callbackUrl = value;
                    break;
                case "memberNationalityCode":
                    memberNationalityCode = value;
                    break;
                case "server_url":
                    server_url = value;
                    break;
                case "server_url2":
                    server_url2 = value;
                    break;
                default:
                    break;
            }
        }
    }
}
