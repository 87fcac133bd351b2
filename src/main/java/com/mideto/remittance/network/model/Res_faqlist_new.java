/*
 * Mirrors Res_faqlist: a list of categories, each with a display name and title-and-content
 * entries. Here the name field is displayName, not display_name, and the entry type is faqs, so
 * any mapping that fills fields by name needs the camel-case key for this class.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_faqlist_new {
    private ArrayList<categories> categoriesList;

    public ArrayList<categories> getCategoriesList() {
        return categoriesList;
    }

    public static class categories {
        private String displayName;
        private ArrayList<faqs> faqList;

        public String getDisplayName() {
            return displayName;
        }

        public ArrayList<faqs> getFaqList() {
            return faqList;
        }
    }

    public static class faqs {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
