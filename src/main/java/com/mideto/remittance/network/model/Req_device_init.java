/*
 * Holds a member sequence and a Device object under the deviceDTO field; both are write-only.
 */
package com.mideto.remittance.network.model;

public class Req_device_init {
    private String memberSeq;
    private Device deviceDTO;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setDeviceDTO(Device deviceDTO) {
        this.deviceDTO = deviceDTO;
    }
}
