/*
 * Builds one contact-centre row from a layout and fills it in setUxNew, which relies on the child
 * views found by the constructor. Each optional part is hidden when HUtils.isEmptyString calls its
 * value empty (null, blank or the text "null"). Otherwise the part is shown with a click action:
 * the number opens the dialler, and the chat and imo entries open their links through openLink.
 */
package com.mideto.remittance.obj;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.utils.HUtils;

/**
 * One customer-centre entry of the contact screen: country, phone number, chat channel, imo link
 * and opening hours. Parts the entry has no value for are hidden.
 */
public class ContactUsItemRenew extends LinearLayout {

    /**
     * Child views of the inflated layout, looked up once in the constructor and reused by every
     * setUxNew call.
     */
    ImageView flagImage;
    TextView countryNameText;
    TextView csNumberText;
    TextView chatText;
    TextView imoText;
    TextView weekdayTimeText;
    TextView weekendTimeText;

    public ContactUsItemRenew(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the layout's views inside this LinearLayout, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.item_contact_us_renew, this, true);
        flagImage = findViewById(R.id.flag);
        countryNameText = findViewById(R.id.country_name);
        csNumberText = findViewById(R.id.call);
        chatText = findViewById(R.id.chat);
        imoText = findViewById(R.id.imo);
        weekdayTimeText = findViewById(R.id.weekday_time);
        weekendTimeText = findViewById(R.id.weekend_time);
    }

    /**
     * flag may be null. chatChannel is the label of the chat link ("KAKAO" or "FACEBOOK") and
     * chatLink its address; the number opens the dialler and the links open in the browser or
     * their app.
     */
    public void setUxNew(Drawable flag, String countryName, final String csNumber, String chatChannel, final String chatLink,
                         final String imoLink, String weekdayTime, String weekendTime) {
        if (flag == null) {
            flagImage.setVisibility(View.GONE);
        } else {
            flagImage.setImageDrawable(flag);
            flagImage.setVisibility(View.VISIBLE);
        }
        countryNameText.setText(countryName);

        // An empty number hides the row; any click listener from an earlier call stays, but a GONE
        // view takes no taps.
        if (HUtils.isEmptyString(csNumber)) {
            csNumberText.setVisibility(View.GONE);
        } else {
            csNumberText.setText(csNumber);
            csNumberText.setVisibility(View.VISIBLE);
            csNumberText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the dialler and does not place the call:
                    // "02-1234-5678" becomes the URI tel:02-1234-5678.
                    getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + csNumber)));
                }
            });
        }

        // The chat entry needs both a label and a link; a label without a link hides it as well.
        if (HUtils.isEmptyString(chatChannel) || HUtils.isEmptyString(chatLink)) {
            chatText.setVisibility(View.GONE);
        } else {
            chatText.setText(chatChannel);
            chatText.setVisibility(View.VISIBLE);
            chatText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(chatLink);
                }
            });
        }

        if (HUtils.isEmptyString(imoLink)) {
            imoText.setVisibility(View.GONE);
        } else {
            // No text is set here, so the imo entry keeps the text the layout gives it.
            imoText.setVisibility(View.VISIBLE);
            imoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(imoLink);
                }
            });
        }

        // Weekday and weekend hours are hidden or shown independently of each other.
        setTimeText(weekdayTimeText, weekdayTime);
        setTimeText(weekendTimeText, weekendTime);
    }

    private void setTimeText(TextView view, String time) {
        if (HUtils.isEmptyString(time)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(time);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // getContext() need not be an Activity, and starting an activity from a non-activity
        // context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
