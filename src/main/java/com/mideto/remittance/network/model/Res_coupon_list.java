/*
 * Returns one page of coupons with its paging data: the total number of elements, the page count
 * and a flag saying whether more pages follow. It also gives a total benefit amount as text. Each
 * Coupon holds its sequence number, description, type, value, design type, expiry date, a usage
 * flag, an expired boolean and a registration date.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_coupon_list implements Serializable {
    private ArrayList<Coupon> couponList;
    private String totalAmountOfBenefit;
    private int totalElement;
    private int totalPages;
    /**
     * Primitive, so it reads false when unset, the same as a last page.
     */
    private boolean hasMoreList;

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }

    public String getTotalAmountOfBenefit() {
        return totalAmountOfBenefit;
    }

    public int getTotalElement() {
        return totalElement;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean isHasMoreList() {
        return hasMoreList;
    }

    public static class Coupon implements Serializable {
        private int couponSeq;
        private String couponDescription;
        private String couponType;
        private String couponValue;
        private String designType;
        private String expiredDate;
        /**
         * Usage is a string flag while expired is a boolean, so the two are tested in different
         * ways.
         */
        private String useYn;
        private boolean expired;
        private String regDate;

        public int getCouponSeq() {
            return couponSeq;
        }

        public String getCouponDescription() {
            return couponDescription;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public String getDesignType() {
            return designType;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public String getUseYn() {
            return useYn;
        }

        public boolean isExpired() {
            return expired;
        }

        public String getRegDate() {
            return regDate;
        }
    }
}
