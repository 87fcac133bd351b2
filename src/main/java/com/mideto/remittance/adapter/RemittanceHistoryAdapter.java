/*
 * Feeds a ListView with remittance history rows from a Res_history_getlist response, showing each
 * row's date, recipient, amounts, exchange rate, account-type label and a colour-coded status
 * badge. getView recycles rows through a ViewHolder tag and then calls bindItem. bindItem copies
 * the row's values into adapter fields, and bindStatus reads the status from those fields, so the
 * two always run together for a row. Tapping the status badge fetches tracking data through
 * RestClient and Server and opens RemittanceTrackingDialog. The cancel button passes estimate rows
 * to HistoryFragment.cancelHistory, and setData swaps the response and redraws the list.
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
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.fragments.HistoryFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.network.model.Res_remittance_tracking;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.RemittanceTrackingDialog;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceHistoryAdapter extends BaseAdapter {
    /**
     * These hold copies of the row being bound and are overwritten on every bindItem call.
     * bindStatus reads status from here, so the values only mean something during a bind.
     */
    String depositCurrencyCode;
    String receiveCurrencyCode;
    String publicRate;
    String depositAmount;
    String status;
    String receiveAmount;
    String accountType;
    /**
     * Holds the row most recently bound; getView reassigns it on every call, so it is not tied to
     * any one position.
     */
    ViewHolder viewHolder = null;
    private Res_history_getlist data;
    /**
     * activity supplies resources, strings and the App object used for network calls; fragment
     * receives cancel requests.
     */
    private ActivityHistory activity;
    private HistoryFragment fragment;

    /**
     * data may be null; getCount then reports zero rows until setData supplies a response.
     */
    public  RemittanceHistoryAdapter(ActivityHistory activity, Res_history_getlist data, HistoryFragment fragment){
        this.activity = activity;
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A missing response and a missing remittance list both show as an empty list instead of
        // failing.
        if(data == null || data.getRemittances() == null)
            return 0;
        else
            return data.getRemittances().size();
    }

    @Override
    public Res_history_getlist.Remittances getItem(int position) {
        // Unlike getCount, this reads the list without a null check, so positions must stay below
        // getCount.
        return data.getRemittances().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever setData reorders or replaces
        // the list.
        return position;
    }

    /**
     * Styles the status badge from the status field that bindItem sets. Each known status gets its
     * own string and colour, and that colour is applied to the text, the background drawable
     * (SRC_ATOP filter) and any compound drawables, so the whole badge shows in one tint.
     */
    private void bindStatus(ViewHolder viewHolder){
        // The drawable is fetched once and then tinted by whichever case runs.
        Drawable background = viewHolder.statusView.getBackground();

        // An empty status hides the badge with INVISIBLE rather than GONE, so the row keeps its
        // layout. A later non-empty status makes the badge visible again, which matters for
        // recycled rows.
        if(!HUtils.isEmptyString(status)) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            switch (status) {
                case "ESTIMATE": {
                    int textColor = activity.getResources().getColor(R.color.color_0579ff);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content22));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                case "WAITING_INQUIRY": {
                    int textColor = activity.getResources().getColor(R.color.color_5855d7);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content23));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                // PROCESSING_INQUIRY and TRY_CHECK share one label and colour.
                case "PROCESSING_INQUIRY":
                case "TRY_CHECK": {
                    int textColor = activity.getResources().getColor(R.color.color_8cd300);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content24));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                // Both reject states share one label and colour.
                case "REJECT_REFUND":
                case "REJECT": {
                    int textColor = activity.getResources().getColor(R.color.color_ff397e);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content26));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                case "COMPLETE": {
                    int textColor = activity.getResources().getColor(R.color.color_00d3a7);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content26_2));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                case "CANCEL": {
                    int textColor = activity.getResources().getColor(R.color.color_262626);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content26_3));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                case "REFUND": {
                    int textColor = activity.getResources().getColor(R.color.color_9b9b9b);
                    viewHolder.statusView.setText(activity.getString(R.string.str_tv_history_content26_5));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                // Uses the same grey as REFUND but its own label.
                case "WAITING_REFUND": {
                    int textColor = activity.getResources().getColor(R.color.color_9b9b9b);
                    viewHolder.statusView.setText(activity.getString(R.string.str_history_content26_6));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                case "ERROR": {
                    int textColor = activity.getResources().getColor(R.color.color_ec1e1e);
                    viewHolder.statusView.setText(activity.getString(R.string.remittance_status_error));
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
                // Any status not listed shows the raw server string in the same dark colour as
                // CANCEL, so unlisted states still display.
                default: {
                    int textColor = activity.getResources().getColor(R.color.color_262626);
                    viewHolder.statusView.setText(status);
                    viewHolder.statusView.setTextColor(textColor);
                    background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(textColor, BlendModeCompat.SRC_ATOP));
                    TextViewCompat.setCompoundDrawableTintList(viewHolder.statusView, ColorStateList.valueOf(textColor));
                    break;
                }
            }
        }else {
            viewHolder.statusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the row into the adapter fields and fills the text views. The fields must be set
     * before the bindStatus call at the end, because bindStatus reads status from them.
     */
    private void bindItem(ViewHolder viewHolder, Res_history_getlist.Remittances remittances){
        depositCurrencyCode = remittances.getDepositAmountCurrencyCode();
        receiveCurrencyCode = remittances.getReceiveAmountCurrencyCode();
        publicRate = remittances.getPublicRate();
        depositAmount = remittances.getDepositAmount();
        status = remittances.getStatus();
        receiveAmount = remittances.getReceiveAmount();
        accountType = remittances.getAccountType();

        viewHolder.dateView.setText(remittances.getRegDate());
        viewHolder.receiverNameView.setText(remittances.getRecipientName());
        // Amounts arrive as strings and are formatted by HUtils.NumberSetting before display.
        viewHolder.receiveAmountView.setText(HUtils.NumberSetting(receiveAmount));
        viewHolder.receiveCurrencyView.setText(remittances.getReceiveAmountCurrencyCode());


        //환율 적용
        viewHolder.exchangeView.setText("(1 " + depositCurrencyCode + " = " + HUtils.NumberSetting4(publicRate) + " " + receiveCurrencyCode + " )");
        //윈화 - 원화  적용
        viewHolder.depositKrwView.setText(HUtils.NumberSetting(depositAmount)+" "+depositCurrencyCode);

        // Account type is compared without regard to case: AUTO picks one label, MANUAL or welcome
        // a second, and hancash the wallet label. For example, "Manual" upper-cases to MANUAL and
        // gets str_tv_history_content44.
        if ( accountType.toUpperCase().equals("AUTO")) {
            viewHolder.autoOrManualView.setText(activity.getString(R.string.str_tv_history_content43));
        } else if (accountType.toUpperCase().equals("MANUAL") || accountType.toLowerCase().equals("welcome")){
            viewHolder.autoOrManualView.setText(activity.getString(R.string.str_tv_history_content44));
        } else if ("hancash".equals(accountType.toLowerCase())) {
            viewHolder.autoOrManualView.setText(activity.getString(R.string.wallet_history_status3));
        } else {
            // Unknown types get empty text, so a recycled row does not keep the previous row's
            // label.
            viewHolder.autoOrManualView.setText("");
        }

        //완료된건 취소하기 버튼 비활성화
        if("ESTIMATE".equals(status)) {
            // Only ESTIMATE rows show the cancel button; GONE removes it from the layout for every
            // other status.
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
        }else {
            viewHolder.cancelButton.setVisibility(View.GONE);
        }

        // Runs last so that it sees the status just copied above.
        bindStatus(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HLog.d("yck3", "==========================CustomListViewAdapter_history > in getView()==========================");
        // reuse a given view, or inflate a new one from the xml
        if (convertView == null) {
            // 가져온 converView 가 null 일 경우 : 처음(position=0) 부터 보여질 item.xml 뷰
            LayoutInflater inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false leaves attaching the row to the ListView itself, which adds the
            // returned view.
            convertView = inflater.inflate(R.layout.item_history, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.dateView = convertView.findViewById(R.id.tv_history_list_date);
            viewHolder.receiverNameView = convertView.findViewById(R.id.tv_history_list_receiverName);
            viewHolder.receiveAmountView = convertView.findViewById(R.id.tv_history_list_receiveAmount);
            viewHolder.receiveCurrencyView = convertView.findViewById(R.id.tv_history_list_receiveCurrency);
            viewHolder.exchangeView = convertView.findViewById(R.id.tv_history_list_exchange);
            viewHolder.depositKrwView = convertView.findViewById(R.id.tv_history_list_deposit_toexchangefor_krw);
            viewHolder.statusView = convertView.findViewById(R.id.tv_history_list_status);
            viewHolder.autoOrManualView = convertView.findViewById(R.id.tv_auto_or_menual);
            viewHolder.cancelButton = convertView.findViewById(R.id.btn_cancel);
            // The button label never changes, so it is set only when the row is first inflated.
            viewHolder.cancelButton.setText(activity.getResources().getString(R.string.str_tv_history_content26_4));
            // Storing the holder as the tag lets the else branch skip findViewById on recycled
            // rows.
            convertView.setTag(viewHolder);
        }else{//재사용을 위해 getTag() 메소드를 이용해서 ViewHolder 객채를 얻어와 데이터 설정
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners below capture this row's remittance.
        final Res_history_getlist.Remittances remittances = data.getRemittances().get(position);
        bindItem(viewHolder, remittances);

        // Listeners are set on every call because a recycled view would otherwise keep callbacks
        // bound to the remittance it showed before.
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTracking(remittances.getRemittanceSeq());
            }
        });

        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked again at click time; only ESTIMATE rows reach the fragment,
                // and any other status just logs.
                if(!remittances.getStatus().equals("ESTIMATE")) {
                    //실패 건은 취소가 불가능
                    HLog.d("yck2", "FragHistory > cancelHistory() remittances.getStatus()==null");
                } else {
                    fragment.cancelHistory(remittances);
                }
            }
        });

        return convertView;
    }

    /**
     * Inner Class 로 생성된 ViewHolder
     * ViewHolder 는 항목을 그리기 위해 필요한 View 들을 갖고 있다.
     */
    private class ViewHolder {
        TextView dateView;
        TextView receiverNameView;
        TextView receiveAmountView;
        TextView receiveCurrencyView;
        TextView exchangeView;
        TextView depositKrwView;
        TextView statusView;
        TextView autoOrManualView;
        TextView cancelButton;
    }

    /**
     * Requests tracking for one remittance sequence and, when the server answers, opens
     * RemittanceTrackingDialog with the response body. The failure callback is empty, so a failed
     * request shows nothing.
     */
    void showTracking(String remittanceSeq) {
        Call<Res_remittance_tracking> call_trace = RestClient.getService15(activity, activity.getApp()).getTracking(remittanceSeq);
        Server.send(activity, call_trace, new CallbackListener<Res_remittance_tracking>() {
            @Override
            public void onResponse(Call<Res_remittance_tracking> call, Response<Res_remittance_tracking> response) {
                new RemittanceTrackingDialog(activity, response.body()).show();
            }

            @Override
            public void onFailure(Call<Res_remittance_tracking> call, Response<Res_remittance_tracking> response) {

            }
        });
    }

    /**
     * Replaces the whole response and has the ListView redraw every row; passing null empties the
     * list.
     */
    public void setData(Res_history_getlist data) {
        this.data = data;
        this.notifyDataSetChanged();
    }
}
