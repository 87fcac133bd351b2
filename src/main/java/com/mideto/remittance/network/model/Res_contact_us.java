/*
 * Lists customer-service contacts per country. Each entry has the country code and name, a service
 * phone number, weekday and weekend hours as text, and kakao, facebook and imo links.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_contact_us {
    private ArrayList<cs_informations> csInfoList;

    public ArrayList<cs_informations> getCsInfoList() {
        return csInfoList;
    }

    /**
     * A static nested class, so entries need no enclosing Res_contact_us; every field is a string
     * with only a getter.
     */
    public static class cs_informations {
        private String countryCode;
        private String countryName;
        private String csNumber;
        private String csWeekdayTime;
        private String csWeekendTime;
        private String kakaoLink;
        private String facebookLink;
        private String imoLink;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCsNumber() {
            return csNumber;
        }

        public String getCsWeekdayTime() {
            return csWeekdayTime;
        }

        public String getCsWeekendTime() {
            return csWeekendTime;
        }

        public String getKakaoLink() {
            return kakaoLink;
        }

        public String getFacebookLink() {
            return facebookLink;
        }

        public String getImoLink() {
            return imoLink;
        }
    }
}
