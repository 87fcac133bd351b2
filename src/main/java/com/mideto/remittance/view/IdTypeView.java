/*
 * Row showing one identifier type's display name with a check mark that appears when selected. The
 * type's code is stored as the view tag, so a container holding several rows can find which one
 * was picked.
 */
package com.mideto.remittance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_identify_info;

public class IdTypeView extends LinearLayout {

    TextView nameText;
    ImageView checkIcon;

    Res_identify_info.IdentifierType identifierType;

    public IdTypeView(Context context, Res_identify_info.IdentifierType idType) {
        super(context);
        identifierType = idType;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_id_type, this, true);
        nameText = findViewById(R.id.id_name);
        checkIcon = findViewById(R.id.check);
        nameText.setText(identifierType.getDisplay());
        setTag(identifierType.getCode());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        nameText.setSelected(selected);
        // GONE removes the check from the layout while unselected rather than leaving blank space.
        checkIcon.setVisibility(selected ? VISIBLE : GONE);
    }
}
