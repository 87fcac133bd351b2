/*
 * Carries one nickname string set through a write-only setter.
 */
package com.mideto.remittance.network.model;

public class Req_nickname {
    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
