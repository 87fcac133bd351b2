/*
 * Lists remittance options for a picker, each row showing an icon looked up by name among the
 * app's drawables plus the option's display name. The list can be set all at once, replaced with
 * setData, grown with addData or emptied with clear, and each change triggers a redraw.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;

import java.util.ArrayList;
import java.util.List;

public class RemittanceOptionAdapter extends BaseAdapter {
    private Context context;
    private List<Res_RemittanceCoverage.RemittanceOptionField> options;


    /**
     * The list is stored as given, so addData and clear later change the caller's own list.
     */
    public RemittanceOptionAdapter(Context context, List<Res_RemittanceCoverage.RemittanceOptionField> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Starts with an empty list so addData and clear can be called straight away.
     */
    public RemittanceOptionAdapter(Context context){
        this.context = context;
        this.options = new ArrayList<>();
    }

    public void addData(List<Res_RemittanceCoverage.RemittanceOptionField> options) {
        this.options.addAll(options);
        notifyDataSetChanged();
    }

    public void clear(){
        this.options.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // options is null only after setData(null); the list then shows nothing.
        if(options == null){
            return 0;
        }else{
            return options.size();
        }
    }

    @Override
    public Res_RemittanceCoverage.RemittanceOptionField getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks a drawable by name. Without a service centre code, the option name is lowercased. With
     * one, the centre code is used with hyphens turned into underscores, e.g. "AB-CD" becomes
     * ab_cd. getIdentifier returns 0 when no drawable matches, so unknown names fall back to
     * mobile_wallet.
     */
    public int getImg(Res_RemittanceCoverage.RemittanceOptionField option){
        String key = null;
        int id;
        if(option.getMtoSvcCenterCode() == null) {
            key = option.getRemittanceOption();
            id = context.getResources().getIdentifier(key.toLowerCase(), "drawable", context.getPackageName());
        }else {
            key = option.getMtoSvcCenterCode();
            id = context.getResources().getIdentifier(key.replaceAll("-", "_").toLowerCase(), "drawable", context.getPackageName());
        }

        if(id <= 0){
            id = R.drawable.mobile_wallet;
        }
        return  id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // reuse a given view, or inflate a new one from the xml
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_remittance_option, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.img);
            viewHolder.optionView = convertView.findViewById(R.id.option);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon and text are set on every call because recycled rows still hold the previous
        // option.
        viewHolder.iconView.setBackgroundResource(getImg(options.get(position)));
        viewHolder.optionView.setText(options.get(position).getRemittanceOptionName());


        return convertView;
    }

    private class ViewHolder{
        ImageView iconView;
        TextView optionView;
    }

    public void setData(List<Res_RemittanceCoverage.RemittanceOptionField> options) {
        this.options = options;
        notifyDataSetChanged();
    }
}
