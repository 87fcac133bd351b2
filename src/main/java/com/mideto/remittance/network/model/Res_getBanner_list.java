/*
 * Holds one page of banners with paging data: the total page count, whether more entries follow,
 * and a last-update stamp. Each banner carries a title, an image address, a display window given
 * as start and expiry strings, and landing fields that give a type, a page address and an API
 * address.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_getBanner_list {
    private ArrayList<BannerList> bannerList;
    private String lastUpdateDate;
    private int totalPages;
    private boolean hasMoreList;

    public ArrayList<BannerList> getBannerList() {
        return bannerList;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * The getter is named isHasMoreList, following the is-prefix for a boolean field called
     * hasMoreList. False is also the default when the field is unset, so a missing value reads as
     * no more pages.
     */
    public boolean isHasMoreList() {
        return hasMoreList;
    }

    public static class BannerList {
        private String bannerSeq;
        private String title;
        private String imageUrl;
        private String startDate;
        private String expiredDate;
        private String landingType;
        private String landingUrl;
        private String landingApiUrl;
        private String sessionYn;

        public String getBannerSeq() {
            return bannerSeq;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public String getLandingType() {
            return landingType;
        }

        public String getLandingUrl() {
            return landingUrl;
        }

        public String getLandingApiUrl() {
            return landingApiUrl;
        }

        public String getSessionYn() {
            return sessionYn;
        }
    }
}
