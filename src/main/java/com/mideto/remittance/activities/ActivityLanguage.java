/*
 * Shows sixteen language names in a list and lets the user pick one. Tapping a row maps its
 * position to a two-letter code. That code is used to look up the title, subtitle and button
 * strings by name, so the screen text switches to that language, and the row is marked selected.
 * Continue returns the selected position to the caller under EXTRA_DATA_POSITION with RESULT_OK.
 * Leaving any other way reports the RESULT_CANCELED set at the end of onCreate. A scroll listener
 * shows or hides the top and bottom indicators depending on whether the list can scroll further.
 */
package com.mideto.remittance.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.LanguageAdapter;
import com.mideto.remittance.base.BaseActivity;

import java.util.ArrayList;

public class ActivityLanguage extends BaseActivity {

    /**
     * Key under which the chosen row index, not the language code, is put into the result Intent.
     */
    public static final String EXTRA_DATA_POSITION = "position";
    ListView languageList;
    TextView nextButton;
    TextView chooseTitle;
    TextView chooseTitle2;
    LanguageAdapter adapter;
    /**
     * Display names, index-aligned with the switch in the click listener: entry N must correspond
     * to case N, so add or reorder entries in both places together.
     */
    ArrayList<String> languageNames;
    ImageView topIndicator;
    ImageView bottomIndicator;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language);

        // Sixteen entries, indices 0 to 15, matching cases 0 to 15 below.
        languageNames = new ArrayList<>();

        languageNames.add("한국어");
        languageNames.add("English");
        languageNames.add("Bahasa Indonesia");
        languageNames.add("Tagalog");
        // Written as escape sequences, but still a single entry at index 4, which the switch maps
        // to "km".
        languageNames.add("\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a");
        languageNames.add("नेपाली");
        languageNames.add("Tiếng Việt");
        languageNames.add("Srilanka");
        languageNames.add("中文");
        languageNames.add("ไทย (ประเทศไทย)");
        languageNames.add("O'zbek tili");
        languageNames.add("မြန်မာဘာသာ");
        languageNames.add("Pakistan");
        languageNames.add("Russia");
        languageNames.add("Mongolian");
        languageNames.add("Bangla");

        topIndicator = findViewById(R.id.top);
        bottomIndicator = findViewById(R.id.bottom);

        // The adapter receives this same list, so a clicked row position equals its index in
        // languageNames.
        adapter = new LanguageAdapter(mActivity, languageNames);
        nextButton = findViewById(R.id.next);
        chooseTitle = findViewById(R.id.language_choose_title);
        chooseTitle2 = findViewById(R.id.language_choose_title2);

        // Called with an empty query before the adapter is attached to the ListView at the end of
        // onCreate.
        adapter.filter("");
        languageList = (ListView) findViewById(R.id.lv_popup);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                    // "en" is the fallback for any position without a
                                                    // case, for example if a seventeenth name is added
                                                    // without a matching case.
                                                    String countryCode = "en";
                                                    switch (position) {
                                                        case 0:
                                                            countryCode = "ko";
                                                            break;
                                                        case 1:
                                                            countryCode = "en";
                                                            break;
                                                        case 2:
                                                            countryCode = "in";
                                                            break;
                                                        case 3:
                                                            countryCode = "tl";
                                                            break;
                                                        case 4:
                                                            countryCode = "km";
                                                            break;
                                                        case 5:
                                                            countryCode = "ne";
                                                            break;
                                                        case 6:
                                                            countryCode = "vi";
                                                            break;
                                                        case 7:
                                                            countryCode = "si";
                                                            break;
                                                        case 8:
                                                            countryCode = "zh";
                                                            break;
                                                        case 9:
                                                            countryCode = "th";
                                                            break;
                                                        case 10:
                                                            countryCode = "uz";
                                                            break;
                                                        case 11:
                                                            countryCode = "mm";
                                                            break;
                                                        case 12:
                                                            countryCode = "pk";
                                                            break;
                                                        case 13:
                                                            countryCode = "ru";
                                                            break;
                                                        case 14:
                                                            countryCode = "mn";
                                                            break;
                                                        case 15:
                                                            countryCode = "bn";
                                                            break;
                                                    }
                                                    // Resource names are built from the code: position 0
                                                    // gives "language_choose_title_ko",
                                                    // "language_choose_title2_ko" and "continue_ko".
                                                    // Every code needs all three strings. getIdentifier
                                                    // returns 0 for a missing name, and setText(0) then
                                                    // throws Resources.NotFoundException.
                                                    int titleStyle = getResources().getIdentifier("language_choose_title_" + countryCode, "string", getPackageName());
                                                    int titleStyle2 = getResources().getIdentifier("language_choose_title2_" + countryCode, "string", getPackageName());
                                                    int buttonlbl = getResources().getIdentifier("continue_" + countryCode, "string", getPackageName());

                                                    // Only these three views change language here. The
                                                    // app locale is not touched.
                                                    chooseTitle.setText(titleStyle);
                                                    chooseTitle2.setText(titleStyle2);
                                                    nextButton.setText(buttonlbl);

                                                    // The adapter keeps the selection, and the continue
                                                    // handler reads it back through getSelectPosition.
                                                    adapter.setSelectItem(position);
                                                    // Continue becomes usable once any row has been
                                                    // tapped.
                                                    nextButton.setEnabled(true);

                                                }
                                            }
        );

        languageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // canScrollVertically(-1) is false only when the list is already at its top, so
                // the up indicator is hidden there.
                if (!languageList.canScrollVertically(-1)) {
                    topIndicator.setVisibility(View.GONE);
                } else {
                    topIndicator.setVisibility(View.VISIBLE);
                }

                // Likewise, direction 1 checks for content below, so the down indicator disappears
                // at the end of the list.
                if (!languageList.canScrollVertically(1)) {
                    bottomIndicator.setVisibility(View.GONE);
                } else {
                    bottomIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends back the position, for example 2 for the third name, not the code "in".
                // The caller has to map the index itself.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA_POSITION, adapter.getSelectPosition()));
                finish();
            }
        });
        // Attached after the listeners and the initial filter are set up.
        languageList.setAdapter(adapter);

        // Default result, so back or any finish other than continue reports cancellation. The
        // continue handler overwrites it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }
}
