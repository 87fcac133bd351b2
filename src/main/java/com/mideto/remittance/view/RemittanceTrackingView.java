/*
 * One step row in a remittance progress timeline: setView maps an activity's status string to a
 * label and a SUCCESS or FAIL look, then adjusts the date and connector line. updateStatus sets
 * selected and enabled states on the check icon, label and line for each of three looks. Steps
 * with no registration date fall back to the DEFAULT look, and the last row hides its connector
 * line.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_remittance_tracking;
import com.mideto.remittance.utils.HUtils;

public class RemittanceTrackingView extends LinearLayout {
    /**
     * Look codes passed to updateStatus; only these three are handled there.
     */
    public static final int DEFAULT = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;

    ImageView statusCheck;
    TextView dateText;
    TextView statusText;
    View statusLine;

    public RemittanceTrackingView(Context context) {
        this(context, null, 0);
    }

    public RemittanceTrackingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemittanceTrackingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * enabled picks the emphasised or muted variant of the look, and isLast decides whether the
     * date and connector line keep their space.
     */
    public void setView(Res_remittance_tracking.Activities activities, boolean enabled, boolean isLast) {

        // Stays -1 for any status string not listed, so neither switch changes the row and the
        // label keeps its previous text.
        int nStatus = -1;
        //Enum RemittanceStatus {종류
        //0 ESTIMATE,
        // 1 WAITING_INQUIRY,
        // 2 PROCESSING_INQUIRY,
        // 3 COMPLETE,
        // 4 REFUND,
        // 5 REJECT,
        // 6 CANCEL,
        // 7 WITHDRAW_ERROR,
        // 8 WAITING_REFUND,
        // 9 ERROR
        //}
        switch (activities.getRemittanceStatus()) {
            case "ESTIMATE":
                nStatus = 0;
                break;
            case "WAITING_INQUIRY":
                nStatus = 1;
                break;
            case "PROCESSING_INQUIRY":
                nStatus = 2;
                break;
            case "COMPLETE":
                nStatus = 3;
                break;
            case "REFUND":
                nStatus = 4;
                break;
            case "REJECT":
                nStatus = 5;
                break;
            case "CANCEL":
                nStatus = 6;
                break;
            case "WITHDRAW_ERROR":
                nStatus = 7;
                break;
            case "WAITING_REFUND":
                nStatus = 8;
                break;
            case "ERROR":
                nStatus = 9;
                break;
        }

        // Statuses 0 to 3 use the SUCCESS look and 4 to 9 the FAIL look, each with its own label
        // string.
        switch (nStatus) {
            case 0:
                updateStatus(SUCCESS, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status1));
                break;
            case 1:
                updateStatus(SUCCESS, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status2));
                break;
            case 2:
                updateStatus(SUCCESS, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status3));
                break;
            case 3:
                updateStatus(SUCCESS, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status4));
                break;
            case 4:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status5));
                break;
            case 5:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status6));
                break;
            case 6:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status7));
                break;
            case 7:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status8));
                break;
            case 8:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status9));
                break;
            case 9:
                updateStatus(FAIL, enabled);
                statusText.setText(getContext().getString(R.string.remittance_status_error));
                break;
        }

        // Checked after the status switch so an empty date overrides the look with DEFAULT while
        // the label just set stays. A middle row keeps its date slot INVISIBLE to hold spacing;
        // the last row drops it with GONE.
        if(HUtils.isEmptyString(activities.getRegDate())){
            updateStatus(DEFAULT, false);
            if(isLast)
                dateText.setVisibility(GONE);
            else
                dateText.setVisibility(INVISIBLE);
        }
        else{
            dateText.setVisibility(VISIBLE);
            dateText.setText(activities.getRegDate());
        }

        // The last row has no following step, so its connector line is removed.
        if(isLast)
            statusLine.setVisibility(GONE);
        else
            statusLine.setVisibility(VISIBLE);


    }

    private void init(Context context) {
        // Inflates the row layout into this view itself, so the four child views are found
        // directly on it.
        inflate(context,R.layout.view_remittance_tracking,this);
        statusCheck = findViewById(R.id.remittance_status_check);
        dateText = findViewById(R.id.remittance_status_date);
        statusText = findViewById(R.id.remittance_status);
        statusLine = findViewById(R.id.remittance_status_line);
    }

    /**
     * DEFAULT ignores enabled and makes all three views unselected and enabled. SUCCESS selects
     * icon and label and applies enabled to all three; an enabled step gets a bold label with an
     * unselected line, a disabled one a selected line. FAIL clears selection and disables icon and
     * label; enabled then only controls the line and whether the label turns bold.
     */
    void updateStatus(int status, boolean enabled) {
        switch (status) {
            case DEFAULT:
                statusCheck.setSelected(false);
                statusText.setSelected(false);
                statusLine.setSelected(false);

                statusCheck.setEnabled(true);
                statusText.setEnabled(true);
                statusLine.setEnabled(true);
                break;
            case SUCCESS:
                statusCheck.setSelected(true);
                statusText.setSelected(true);

                statusCheck.setEnabled(enabled);
                statusText.setEnabled(enabled);
                statusLine.setEnabled(enabled);

                if (enabled) {
                    statusText.setTypeface(null, Typeface.BOLD);
                    statusLine.setSelected(false);

                } else {
                    statusLine.setSelected(true);
                }
                break;
            case FAIL:
                statusCheck.setSelected(false);
                statusText.setSelected(false);
                statusLine.setSelected(false);

                statusCheck.setEnabled(false);
                statusText.setEnabled(false);
                if (!enabled) {
                    statusLine.setEnabled(false);
                } else {
                    statusText.setTypeface(null, Typeface.BOLD);
                    statusLine.setEnabled(true);
                }
                break;

        }
    }
}
