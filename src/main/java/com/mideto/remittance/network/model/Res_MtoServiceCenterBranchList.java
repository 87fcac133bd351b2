package com.mideto.remittance.network.model;

/**
 * Has no fields of its own, only a static nested branch type.
 */
public class Res_MtoServiceCenterBranchList {
    /**
     * Static, so a branch can exist without an enclosing list object; its code and name have
     * getters but no setters.
     */
    public static class MtoServiceCenterBranch {
        private String branchCode;
        private String branchName;

        public String getBranchCode() {
            return branchCode;
        }

        public String getBranchName() {
            return branchName;
        }
    }
}
