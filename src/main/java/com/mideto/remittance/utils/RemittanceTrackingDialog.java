/*
 * Shows a full-screen translucent dialog listing a remittance's tracking history. The constructor
 * inflates the layout and wires two dismiss targets. It then adds one RemittanceTrackingView per
 * received activity, in list order. The last activity's status picks the subtitle text and marks
 * its row as last, with the completed flag set if any activity reached COMPLETE. When the final
 * activity is not COMPLETE, addPendingStatuses appends placeholder rows for the steps still ahead
 * in the statuses array, and the content view is set only after every row is added.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_remittance_tracking;
import com.mideto.remittance.view.RemittanceTrackingView;

public class RemittanceTrackingDialog extends Dialog {

    LinearLayout trackingLayout;
    TextView subTitleView;

    /**
     * The forward order of the normal flow. Array position is what the pending-step search
     * compares, so reordering changes which placeholder rows appear.
     */
    String[] statuses = {"ESTIMATE", "WAITING_INQUIRY", "PROCESSING_INQUIRY", "COMPLETE"};

    public RemittanceTrackingDialog(Context context, Res_remittance_tracking trackingView){
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = View.inflate(getContext(), R.layout.dialog_remittance_tracking, null);

        v.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView close = v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        subTitleView = v.findViewById(R.id.sub_title);

        trackingLayout = v.findViewById(R.id.trackingView);
        // isLastStatus and showComplete stay false for every row except the final one. They turn
        // true only inside the last-index branch, just before that row's setView call.
        boolean isLastStatus = false;
        boolean showComplete = false;
        // Latches true once any activity up to the current one is COMPLETE. The last row therefore
        // learns whether completion was ever reached, not only whether it is the final state.
        boolean isComplete = false;
        // The code below expects at least one activity, since the block after this loop reads the
        // element at size - 1.
        for(int i = 0; i < trackingView.getActivities().size(); i++){
            RemittanceTrackingView rTView = new RemittanceTrackingView(this.getContext());

            if("COMPLETE".equals(trackingView.getActivities().get(i).getRemittanceStatus()))
                isComplete = true;

            if(i == trackingView.getActivities().size() - 1){
                int status = -1;
                // Maps the last status name to a code from 0 to 9. A name not listed here leaves
                // -1, so the next switch sets no subtitle and the layout's own text stays.
                switch (trackingView.getActivities().get(i).getRemittanceStatus()){
                    case "ESTIMATE": {
                        status = 0;
                        break;
                    }
                    case "WAITING_INQUIRY": {
                        status = 1;
                        break;
                    }
                    case "PROCESSING_INQUIRY": {
                        status = 2;
                        break;
                    }
                    case "COMPLETE": {
                        status = 3;
                        break;
                    }
                    case "CANCEL": {
                        status = 4;
                        break;
                    }
                    case "WITHDRAW_ERROR": {
                        status = 5;
                        break;
                    }
                    case "WAITING_REFUND": {
                        status = 6;
                        break;
                    }
                    case "REFUND": {
                        status = 7;
                        break;
                    }
                    case "REJECT": {
                        status = 8;
                        break;
                    }
                    case "ERROR": {
                        status = 9;
                        break;
                    }
                }
                // The subtitle strings do not follow code order: codes 5 to 7 use sub7 to sub9,
                // and code 8 (REJECT) uses sub6.
                switch (status){
                    case 0 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub1)); break;
                    case 1 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub2)); break;
                    case 2 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub3)); break;
                    case 3 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub4)); break;
                    case 4 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub5)); break;
                    case 5 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub7)); break;
                    case 6 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub8)); break;
                    case 7 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub9)); break;
                    case 8 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_sub6)); break;
                    case 9 : subTitleView.setText(this.getContext().getString(R.string.remittance_status_error)); break;
                }
                showComplete = isComplete;
                isLastStatus = true;
            }
            rTView.setView(trackingView.getActivities().get(i), isLastStatus, showComplete);
            trackingLayout.addView(rTView);
        }

        // Only a non-COMPLETE final activity can get placeholder rows. Activities are walked from
        // newest to oldest, and the first one whose status is in statuses fixes index. Example:
        // for a history of ESTIMATE then CANCEL, CANCEL finds no match, ESTIMATE gives index 0,
        // and WAITING_INQUIRY, PROCESSING_INQUIRY and COMPLETE are added as pending rows.
        if(!"COMPLETE".equals(trackingView.getActivities().get(trackingView.getActivities().size() - 1).getRemittanceStatus())){
            int index = -1;
            for(int idx = trackingView.getActivities().size() - 1; idx >= 0; idx--){
                for(int i = statuses.length - 1; i >= 0; i--){
                    if(statuses[i].equals(trackingView.getActivities().get(idx).getRemittanceStatus())){
                        index = i;
                        break;
                    }
                }
                // A match on COMPLETE gives index 3, which leaves nothing to add, so the search
                // stops. This case arises when an earlier activity was COMPLETE and the later ones
                // are not in the array.
                if(index+1 >= statuses.length)
                    break;
                if(index > -1) {
                    addPendingStatuses(index+1);
                    break;
                }
            }
        }

        setContentView(v);
    }

    /**
     * Appends one placeholder row per status, from index to the end of statuses. Each row is built
     * from a fresh Activities object that carries only the status name. No placeholder is marked
     * last, and the completed flag is true only for the final COMPLETE row.
     */
    void addPendingStatuses(int index){
        for (int i = index; i < statuses.length; i++){
            RemittanceTrackingView rTView = new RemittanceTrackingView(this.getContext());
            // Activities is an inner class, so an enclosing Res_remittance_tracking instance is
            // created just to construct it.
            Res_remittance_tracking.Activities activities = new Res_remittance_tracking().new Activities();
            activities.setRemittanceStatus(statuses[i]);
            rTView.setView(activities, false, i == statuses.length-1);
            trackingLayout.addView(rTView);
        }
    }

}
