/*
 * Collects the third registration step: an occupation picked from the occupation list in the
 * Res_register_info that was passed in the arguments. Picking an entry stores it in occupation and
 * shows its display text. Next accepts the form when that text is non-empty, then passes the
 * occupation's code to the activity for step four.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.CodeType;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnItemClickListener;
import com.mideto.remittance.utils.PopupDialog;

public class ServiceRegister3Fragment extends BaseFragment
        implements View.OnClickListener {

    TextView occupationView;

    Button nextButton;

    Res_register_info registerInfo;

    /**
     * Set only by a pick from the list. Its display text is the only thing that fills
     * occupationView, so a non-empty view implies this is non-null.
     */
    CodeType occupation;

    private ServiceRegisterActivity getRegisterActivity() {
        return (ServiceRegisterActivity) getActivity();
    }

    public static ServiceRegister3Fragment newInstance(Bundle arguments) {
        ServiceRegister3Fragment fragment = new ServiceRegister3Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_register3, container, false);

        //Views
        occupationView = view.findViewById(R.id.occupation);
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        occupationView.setOnClickListener(this);

        // Null if the arguments lack the key; showOccupationList then does nothing.
        registerInfo = (Res_register_info)getArguments().getSerializable("Res_register_info");
        return view;
    }

    /**
     * Checks the view text rather than the stored object.
     */
    boolean isFormValid() {
        if(HUtils.isEmptyString(occupationView.getText().toString())) {
            return false;
        }
        return true;
    }

    void showOccupationList() {
        if(registerInfo == null) return;
        // The boolean argument true is passed to the dialog as given; the chosen entry comes back
        // as a serializable extra under "data".
        PopupDialog.show_occupation_list(getRegisterActivity(), true, registerInfo.getOccupationTypeList(), new IDialogOnItemClickListener() {
            @Override
            public void onItemClick(Intent intentData) {
                occupation = (CodeType) intentData.getSerializableExtra("data");
                occupationView.setText(occupation.getDisplay());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if(isFormValid()) {
                    // Only the code is sent onward; the display text stays in this fragment.
                    getRegisterActivity().onShowServiceRegister4(occupation.getCode());
                } else {
                    showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            case R.id.occupation :
                showOccupationList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
