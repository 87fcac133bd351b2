/*
 * Backs a searchable country list for sign-up. filter builds filteredCountries from the full list
 * and triggers a redraw. getCount, getItem and getView read only the filtered list, so nothing
 * shows until filter has run once. Rows with a country code show the flag, the code and the
 * calling code, while entries with a name but no code are drawn as plain title rows.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.utils.HUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SignUpContryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Res_register_info.Country> countries;
    private ArrayList<Res_register_info.Country> filteredCountries;

    public SignUpContryAdapter(Activity activity, ArrayList<Res_register_info.Country> countries) {
        this.activity = activity;
        // filteredCountries stays null here, so getCount reports zero until filter is called, for
        // example with an empty query.
        this.countries = countries;
    }
    /**
     * Matches on the local country name only. Two entries with the same name but different codes
     * therefore count as duplicates, and the first one kept wins.
     */
    private boolean isDuplicate(Res_register_info.Country country) {
        for (Res_register_info.Country item: filteredCountries) {
            if(item.getCountryName().equals(country.getCountryName())) {
                return true;
            }
        }
        return false;
    }
    public void filter(String query) {
        // The query and the names are both lowercased, so matching ignores case.
        query = query.toLowerCase(Locale.getDefault());
        filteredCountries = new ArrayList<>();
        filteredCountries.clear();
        // An empty query copies the full list unchanged, including title entries and repeated
        // names.
        if (query.length() == 0) {
            filteredCountries.addAll(countries);
        } else {
            for (Res_register_info.Country item : countries) {
                // Matches on either the local or the English name; e.g. query "kor" matches a row
                // whose English name is "Korea".
                if (item.getCountryName().toLowerCase().contains(query) || item.getCountryNameEng().toLowerCase().contains(query)) {
                    // While searching, entries with an empty local name are dropped and any name
                    // already kept is skipped.
                    if(!HUtils.isEmptyString(item.getCountryName()) && !isDuplicate(item)) {
                        filteredCountries.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (filteredCountries == null) {
            return 0;
        } else {
            return filteredCountries.size();
        }
    }

    @Override
    public Res_register_info.Country getItem(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // reuse a given view, or inflate a new one from the xml
        if (convertView == null) {
            // 가져온 converView 가 null 일 경우 : 처음(position=0) 부터 보여질 item.xml 뷰
            LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ding_country, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.countryNameView = convertView.findViewById(R.id.country_name);
            viewHolder.callingCodeView = convertView.findViewById(R.id.calling_code);
            viewHolder.flagView = convertView.findViewById(R.id.flag);
            viewHolder.titleView = convertView.findViewById(R.id.title);

            convertView.setTag(viewHolder);
        }
        else{//재사용을 위해 getTag() 메소드를 이용해서 ViewHolder 객채를 얻어와 데이터 설정
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A country code marks a real country row; entries without one are treated as titles.
        if(!HUtils.isEmptyString(filteredCountries.get(position).getCountryCode())) {
            int resId  = HUtils.getFlag(activity, filteredCountries.get(position).getCountryCode().toLowerCase());

            // Shows the upper-cased code, a space and the calling code, e.g. code "kr" with
            // calling code "82" gives "KR 82".
            viewHolder.callingCodeView.setText(filteredCountries.get(position).getCountryCode().toUpperCase() + " " + filteredCountries.get(position).getCallingCode());
            viewHolder.flagView.setBackgroundResource(resId);
            viewHolder.countryNameView.setText(filteredCountries.get(position).getCountryName());

            viewHolder.callingCodeView.setVisibility(View.VISIBLE);
            viewHolder.flagView.setVisibility(View.VISIBLE);
            viewHolder.countryNameView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
            viewHolder.callingCodeView.setVisibility(View.INVISIBLE);
            viewHolder.flagView.setVisibility(View.INVISIBLE);
            viewHolder.countryNameView.setVisibility(View.INVISIBLE);

            // A named entry without a code becomes a title row and returns early so the title
            // stays visible.
            if(!HUtils.isEmptyString(filteredCountries.get(position).getCountryName())) {
                viewHolder.titleView.setText(filteredCountries.get(position).getCountryName());
                viewHolder.titleView.setVisibility(View.VISIBLE);
                return convertView;
            }
        }
        // Reached by country rows and by entries with neither code nor name. The title is hidden
        // so that a recycled title row does not leak into them.
        viewHolder.titleView.setVisibility(View.INVISIBLE);

        return convertView;
    }
    /**
     * Inner Class 로 생성된 ViewHolder
     * ViewHolder 는 항목을 그리기 위해 필요한 View 들을 갖고 있다.
     */
    private class ViewHolder{
        TextView countryNameView;
        TextView callingCodeView;
        TextView titleView;
        ImageView flagView;
    }
}
