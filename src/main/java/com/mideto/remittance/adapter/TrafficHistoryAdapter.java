/*
 * Shows traffic card history in a ListView, one row per entry of a Res_traffic_history response.
 * setData stores the response and triggers a redraw. getView recycles rows through a tagged
 * ViewHolder and passes each entry to bindHistory, which fills the date, card number and amount
 * and styles the status badge by status code. No click listeners are set on the rows.
 */
package com.mideto.remittance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_traffic_history;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class TrafficHistoryAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call; it only refers to the row being bound at that moment.
     */
    ViewHolder viewHolder = null;
    /**
     * Null until setData is called, which getCount treats as an empty list.
     */
    private Res_traffic_history history;
    private Context context;

    /**
     * No data is given at construction; rows appear only after setData.
     */
    public TrafficHistoryAdapter(Context context){
        this.context = context;
    }


    /**
     * Fills one row: date and time are joined with a single space, and the amount is formatted by
     * HUtils.NumberSetting with false as its second argument.
     */
    private void bindHistory(ViewHolder viewHolder, Res_traffic_history.TrafficCardHistory history){

        viewHolder.dateView.setText(history.getDate() + " " + history.getTime());
        viewHolder.cardNoView.setText(history.getTrafficCardNumber());
        viewHolder.amountView.setText(HUtils.NumberSetting(history.getAmount(), false));
        // The badge background is fetched once and tinted by whichever case runs. SRC_ATOP keeps
        // the drawable's shape and replaces only its colour.
        Drawable background = viewHolder.statusView.getBackground();

        // Each status sets its label from a string resource and one colour for text, background
        // and compound drawables. Both failure states share one red, and REQ_COMPLETE and
        // REFUND_REQ share the dark colour.
        switch (history.getStatus()){
            case "REQ_FAIL": {
                int textColor = context.getResources().getColor(R.color.color_ec1e1e);
                viewHolder.statusView.setText(R.string.traffic_status1);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            case "REQ_CHECK": {
                viewHolder.statusView.setText(R.string.traffic_status2);
                int textColor = context.getResources().getColor(R.color.color_5855d7);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            case "COMPLETE": {
                viewHolder.statusView.setText(R.string.traffic_status6);
                int textColor = context.getResources().getColor(R.color.color_00d3a7);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            case "REQUEST": {
                int textColor = context.getResources().getColor(R.color.color_0579ff);
                viewHolder.statusView.setText(R.string.traffic_status0);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            case "REQ_COMPLETE": {
                viewHolder.statusView.setText(R.string.traffic_status3);
                int textColor = context.getResources().getColor(R.color.color_262626);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            // Uses the same red as REQ_FAIL, with its own label.
            case "REFUND_FAIL": {
                viewHolder.statusView.setText(R.string.traffic_status5);
                int textColor = context.getResources().getColor(R.color.color_ec1e1e);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            // REFUND is the only status shown in grey.
            case "REFUND": {
                int textColor = context.getResources().getColor(R.color.color_9b9b9b);
                viewHolder.statusView.setText(R.string.traffic_status7);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            case "REFUND_REQ": {
                viewHolder.statusView.setText(R.string.traffic_status4);
                int textColor = context.getResources().getColor(R.color.color_262626);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
            // Any unlisted status shows the generic error label in the dark colour rather than the
            // raw code.
            default: {
                int textColor = context.getResources().getColor(R.color.color_262626);
                viewHolder.statusView.setText(R.string.remittance_status_error);
                viewHolder.statusView.setTextColor(textColor);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // A null response shows as empty; once a response is set, its card history list is read
        // without a null check.
        if(history == null)
            return 0;
        else
            return history.getTrafficCardHistory().size();
    }

    @Override
    public Res_traffic_history.TrafficCardHistory getItem(int position) {
        // Reads straight from the response; valid positions run from 0 to getCount minus one.
        return history.getTrafficCardHistory().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HLog.d("yck3", "==========================CustomListViewAdapter_history > in getView()==========================");
        // reuse a given view, or inflate a new one from the xml
        if (convertView == null) {
            // 가져온 converView 가 null 일 경우 : 처음(position=0) 부터 보여질 item.xml 뷰
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated through the Context passed to the constructor; false leaves attaching to
            // the ListView.
            convertView = inflater.inflate(R.layout.item_traffic_history, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.dateView = convertView.findViewById(R.id.date);
            viewHolder.amountView = convertView.findViewById(R.id.amount);
            viewHolder.cardNoView = convertView.findViewById(R.id.card_no);
            viewHolder.statusView = convertView.findViewById(R.id.status);
            // The tag lets recycled rows reuse the views already looked up.
            convertView.setTag(viewHolder);
        }else{//재사용을 위해 getTag() 메소드를 이용해서 ViewHolder 객채를 얻어와 데이터 설정
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The local name shadows the history field, so this.history is needed to reach the
        // response.
        final Res_traffic_history.TrafficCardHistory history = this.history.getTrafficCardHistory().get(position);
        bindHistory(viewHolder, history);

        return convertView;
    }


    /**
     * Replacing the response redraws all rows; null empties the list.
     */
    public void setData(Res_traffic_history history) {
        this.history = history;
        this.notifyDataSetChanged();
    }

    /**
     * Inner Class 로 생성된 ViewHolder
     * ViewHolder 는 항목을 그리기 위해 필요한 View 들을 갖고 있다.
     */
    private class ViewHolder {
        TextView dateView;
        TextView amountView;
        TextView cardNoView;
        TextView statusView;
    }
}
