/*
 * Returns the contact channels open to a member, split into call and chat lists of the same
 * Channel type, together with the member's name, email and phone number. The outer class is not
 * Serializable, while each Channel is, so single channels can be passed on by themselves.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_channel_info {
    private ArrayList<Channel> callChannels;
    private ArrayList<Channel> chatChannels;
    private String memberName;
    private String email;
    private String phoneNumber;

    public ArrayList<Channel> getCallChannels() {
        return callChannels;
    }

    public ArrayList<Channel> getChatChannels() {
        return chatChannels;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Each entry pairs a country code and name with a torberenId, a channel key and a department
     * name.
     */
    public static class Channel implements Serializable {
        private String countryCode;
        private String countryName;
        private String torberenId;
        private String channelKey;
        private String departmentName;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getTorberenId() {
            return torberenId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
