/*
 * Holds the text keys, language codes and dialog and animation enums that the dialog code shares,
 * and builds the button text map for a language. getLocalizedTexts maps a language string to one
 * of the three language indexes or to -1, then fills a fresh map with the matching strings.
 */
package com.igaworks.v2.core.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogText {
    public static final String DO_NOT_SHOW_TODAY_KEY = "do_not_show_today_anymore";
    public static final String CLOSE_BUTTON_TEXT_KEY = "close_btn_text";
    public static final String LANDING_BUTTON_TEXT_KEY = "landing_btn_text";

    public static final int LANGUAGE_KO = 0;
    public static final int LANGUAGE_ZH = 1;
    public static final int LANGUAGE_JA = 2;


    /**
     * The index is reset on each call. A language matching none of the three leaves the index
     * at -1, so the English texts apply.
     */
    private static int languageIndex = -1;

    public enum DialogType {
        FULL_WEB_VIEW,
        FULL_IMAGE,
        BAR,
        MODAL,
        CAROUSEL
    }

    public enum AnimationType {
        VERTICAL_SLIDE,
        FADE_IN_OUT,
        HORIZONTAL_SLIDE
    }

    private static Map<String, String> localizedTexts;

    public static Map<String, String> getLocalizedTexts(String language) {
        // Each call builds a new map and stores it in the static field, so a map returned earlier
        // is not changed by later calls.
        localizedTexts = new HashMap<>();
        languageIndex = -1;

        // Matching uses contains and checks ko, zh and ja in that order, so any string containing
        // "ko" picks Korean and an empty string falls through to English. A null language throws
        // NullPointerException.
        if (language.contains("ko")) {
            languageIndex = LANGUAGE_KO;
        } else if (language.contains("zh")) {
            languageIndex = LANGUAGE_ZH;
        } else if (language.contains("ja")) {
            languageIndex = LANGUAGE_JA;
        }


        switch (languageIndex) {
            case LANGUAGE_KO:
                localizedTexts.put(DO_NOT_SHOW_TODAY_KEY, "오늘 하루 그만보기");
                localizedTexts.put(CLOSE_BUTTON_TEXT_KEY, "닫기");
                localizedTexts.put(LANDING_BUTTON_TEXT_KEY, "바로가기");

                break;
            case LANGUAGE_ZH:
                localizedTexts.put(DO_NOT_SHOW_TODAY_KEY, "今日内不再显示");
                localizedTexts.put(CLOSE_BUTTON_TEXT_KEY, "关闭");
                // In the Chinese and Japanese sets only the landing text stays in English.
                localizedTexts.put(LANDING_BUTTON_TEXT_KEY, "Go");

                break;
            case LANGUAGE_JA:
                localizedTexts.put(DO_NOT_SHOW_TODAY_KEY, "今日は表示しない");
                localizedTexts.put(CLOSE_BUTTON_TEXT_KEY, "閉じる");
                localizedTexts.put(LANDING_BUTTON_TEXT_KEY, "Go");

                break;
            default:
                localizedTexts.put(DO_NOT_SHOW_TODAY_KEY, "Don't show me today");
                localizedTexts.put(CLOSE_BUTTON_TEXT_KEY, "Close");
                localizedTexts.put(LANDING_BUTTON_TEXT_KEY, "Go");
        }

        return localizedTexts;
    }
}
