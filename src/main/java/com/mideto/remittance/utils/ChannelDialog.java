/*
 * Shows a full-screen grid of contact channels from a Res_channel_info, split into call and chat
 * lists that the user switches between with two buttons. The grid adapter is created without
 * channel data and is filled by onClick, which also swaps the title for the subtitle and marks the
 * pressed button as selected. Tapping a grid item sends the channel under "data" and the current
 * mode under "type" to the listener, then dismisses the dialog.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.ChannelAdapter;
import com.mideto.remittance.network.model.Res_channel_info;

import java.util.ArrayList;

public class ChannelDialog extends Dialog implements View.OnClickListener {
    RelativeLayout callButton;

    RelativeLayout chatButton;
    TextView titleText;
    TextView subTitleText;
    /**
     * Kept so that onClick can pull the call or chat list each time a mode button is pressed.
     */
    Res_channel_info channelInfo;
    ChannelAdapter channelAdapter;

    public ChannelDialog(Activity activity, Res_channel_info channelInfo, final IDialogOnItemClickListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.channelInfo = channelInfo;
        View view = View.inflate(getContext(), R.layout.dialog_channel, null);

        callButton = view.findViewById(R.id.call);
        chatButton = view.findViewById(R.id.chat);

        titleText = view.findViewById(R.id.title);
        subTitleText = view.findViewById(R.id.sub_title);

        callButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);


        // Created here with no channels; only onClick gives it data.
        channelAdapter = new ChannelAdapter(activity);

        view.findViewById(R.id.diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextView title = view.findViewById(R.id.title);
        final GridView gridView = (GridView) view.findViewById(R.id.lv_popup);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("data", channelAdapter.getItem(position));
                // The buttons' selected state is the only record of the mode, so "chat" is sent
                // whenever the call button is not selected, including before either button has
                // been pressed.
                intent.putExtra("type", callButton.isSelected() ? "call" : "chat");

                listener.onItemClick(intent);
                // The listener runs before the dialog closes.
                dismiss();
            }
        });

        gridView.setAdapter(channelAdapter);


        setContentView(view);

    }

    @Override
    public void onClick(View v) {
        // These visibility changes run before the id check, for any view that reaches this method;
        // in this class only the call and chat buttons register it.
        titleText.setVisibility(View.GONE);
        subTitleText.setVisibility(View.VISIBLE);
        ArrayList<Res_channel_info.Channel> channels;
        int id = v.getId();
        if (id == R.id.call) {
            callButton.setSelected(true);
            chatButton.setSelected(false);
            channels = channelInfo.getCallChannels();
        } else if (id == R.id.chat) {
            callButton.setSelected(false);
            chatButton.setSelected(true);
            channels = channelInfo.getChatChannels();
        } else {
            // Any other id leaves the adapter's data unchanged.
            return;
        }
        channelAdapter.setData(channels);
    }


}
