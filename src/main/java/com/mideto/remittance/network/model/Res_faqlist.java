/*
 * Models FAQ content as a list of categories, each with a display name and its own list of
 * title-and-content entries. The nested classes are static, so a category or an entry can exist
 * without an outer instance.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_faqlist {
    private ArrayList<categories> categoriesList;

    public ArrayList<categories> getCategoriesList() {
        return categoriesList;
    }

    public static class categories {
        private String display_name;
        private ArrayList<faq> faqList;

        public String getDisplay_name() {
            return display_name;
        }

        public ArrayList<faq> getFaqList() {
            return faqList;
        }
    }

    public static class faq {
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
