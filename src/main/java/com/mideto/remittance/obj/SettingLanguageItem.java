package com.mideto.remittance.obj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;

/**
 * One row of the language setting: the language's name and a check mark for the current one. The
 * screen sets the click listener.
 */
public class SettingLanguageItem extends LinearLayout {

    TextView languageText;
    ImageView checkIcon;

    public SettingLanguageItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_setting_language, this, true);
        languageText = findViewById(R.id.tv_listtext);
        checkIcon = findViewById(R.id.check);
    }

    /**
     * visibility is "visible" to show the check mark; any other value hides it.
     */
    public void setUX(String language, String visibility) {
        languageText.setText(language);
        checkIcon.setVisibility("visible".equals(visibility) ? View.VISIBLE : View.GONE);
    }
}
