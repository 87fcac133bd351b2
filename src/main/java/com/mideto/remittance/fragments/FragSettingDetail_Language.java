/*
 * Builds a language picker by adding one SettingLanguageItem row per language to the ll_header
 * container, in the order listed in onCreateView. A row is drawn with "visible" when its code
 * matches the app language from HUtils.getLanguage, and with the passed visibility otherwise.
 * Tapping a row opens a confirm dialog whose first button saves the code through
 * HUtils.setLanguageAndSaveFinish and writes it into the shared "Accept-Language" header.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.obj.SettingLanguageItem;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.Map;

public class FragSettingDetail_Language extends BaseFragment {
    LinearLayout languageContainer;
    /**
     * Each array is {label, code}: index 0 is shown on the row, and index 1 is compared with the
     * current language and saved when chosen.
     */
    String korean[] = {"한국어","ko"};
    String english[] = {"English","en"};
    String indonesian[] = {"Bahasa Indonesia","in"};
    String tagalog[] = {"Tagalog","tl"};
    String khmer[] = {"ភាសាខ្មែរ","km"};
    String nepali[] = {"नेपाली","ne"};
    String vietnamese[] = {"Tiếng Việt","vi"};
    String sinhala[] = {"Srilanka","si"};
    String chinese[] = {"中文","zh"};
    String thai[] = {"ไทย","th"};
    String uzbek[] = {"Uzbekistan","uz"};
    String burmese[] = {"မြန်မာဘာသာ","mm"};
    String pakistani[] = {"Pakistan","pk"};
    String russian[] = {"Russia","ru"};
    String mongolian[] = {"Mongolian","mn"};
    String bangla[] = {"Bangla","bn"};

    private ActivitySetting getSettingActivity(){
        return (ActivitySetting) getActivity();
    }

    public static FragSettingDetail_Language newInstance(Bundle args, ImageView topImage) {
        FragSettingDetail_Language frag = new FragSettingDetail_Language();
        frag.setArguments(args);
        topImage.setVisibility(View.GONE);
        return frag;
    }

    /**
     * The visibility argument is used only for rows that are not the current language; the current
     * one is always given "visible".
     */
    public void SettingLanguageaddItem(String language, String real_language, String visibility) {
        SettingLanguageItem adding_item = new SettingLanguageItem(getSettingActivity());
        if(real_language.equals(HUtils.getLanguage(getSettingActivity()))){
            adding_item.setUX(language,"visible");
        }else{
            adding_item.setUX(language,visibility);
        }
        adding_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSettingActivity().showDialog("",getString(R.string.str_tv_setting_content34),getString(R.string.str_tv_setting_content35),getString(R.string.str_tv_setting_content36),new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // The language is saved before the header map changes, and the same map
                        // object in BaseUser is updated so later requests send the new code.
                        HUtils.setLanguageAndSaveFinish(getSettingActivity(),real_language);

                        Map<String, String> authorization = getBaseUser().getAuthorization();
                        authorization.put("Accept-Language", real_language);
                        getBaseUser().setAuthorization(authorization);

                    }

                    // The second button does nothing, so cancelling leaves the language and
                    // headers unchanged.
                    @Override
                    public void btn2() {
                    }
                });
            }
        });

        languageContainer.addView(adding_item);
    }

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup ViewGroup, Bundle savedInstanceState){
        View v = LayoutInflater.inflate(R.layout.frag_setting_detail_language, ViewGroup, false);
        // Rows are added to this container, so it must be found before any SettingLanguageaddItem
        // call.
        languageContainer = v.findViewById(R.id.ll_header);
        // Sixteen rows, all passed "gone", so only the current language's row gets "visible"; the
        // call order sets the on-screen order.
        SettingLanguageaddItem(korean[0],korean[1],"gone");
        SettingLanguageaddItem(english[0],english[1],"gone");
        SettingLanguageaddItem(indonesian[0],indonesian[1],"gone");
        SettingLanguageaddItem(tagalog[0],tagalog[1],"gone");
        SettingLanguageaddItem(khmer[0],khmer[1],"gone");
        SettingLanguageaddItem(nepali[0],nepali[1],"gone");
        SettingLanguageaddItem(vietnamese[0],vietnamese[1],"gone");
        SettingLanguageaddItem(sinhala[0],sinhala[1],"gone");
        SettingLanguageaddItem(chinese[0],chinese[1],"gone");
        SettingLanguageaddItem(thai[0],thai[1],"gone");
        SettingLanguageaddItem(uzbek[0],uzbek[1],"gone");
        SettingLanguageaddItem(burmese[0],burmese[1],"gone");
        SettingLanguageaddItem(pakistani[0],pakistani[1],"gone");
        SettingLanguageaddItem(russian[0],russian[1],"gone");
        SettingLanguageaddItem(mongolian[0],mongolian[1],"gone");
        SettingLanguageaddItem(bangla[0],bangla[1],"gone");

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        HLog.d("yck","onStart");
        // Reports this fragment to the host activity's event tracking each time it starts.
        getSettingActivity().fragmentEventTracking(getSettingActivity(),this);
    }
}
