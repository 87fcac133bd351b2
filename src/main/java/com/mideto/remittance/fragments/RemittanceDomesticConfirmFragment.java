/*
 * Shows the confirmation step of a domestic remittance, built from the arguments Bundle supplied
 * through newInstance. onCreateView inflates the layout and calls initViews, which reads the
 * arguments and fills in the receiver, amount and fee. The shared sendName field links the parts:
 * initViews seeds it, toggleNameEdit updates it when name editing ends, and the send button passes
 * it to the host activity's PIN step. The selected state of editImageView marks edit mode; it
 * gates both the toggle and the send button.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_account_check;
import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.network.model.Res_domestic_status;
import com.mideto.remittance.utils.HUtils;

import java.util.regex.Pattern;

public class RemittanceDomesticConfirmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The cast assumes the host is a RemittanceDomesticActivity; any other host throws
     * ClassCastException when the send button is pressed.
     */
    private RemittanceDomesticActivity getRemittanceActivity() {
        return (RemittanceDomesticActivity) getActivity();
    }

    public static RemittanceDomesticConfirmFragment newInstance(Bundle arguments) {
        RemittanceDomesticConfirmFragment fragment = new RemittanceDomesticConfirmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    TextView receiveNameView;
    TextView receiveAccountView;
    EditText sendNameInput;
    TextView amountView;

    ImageView editImageView;

    BankAccount bankAccount;
    /**
     * Sender name handed to launchEnterPinActivity; it changes only when initViews runs or when
     * edit mode is left.
     */
    String sendName;

    Res_domestic_status domesticStatus;
    TextView feeView;
    TextView freeFeeView;

    LinearLayout sendNameConfirmLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_edit:
                toggleNameEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Leaving edit mode stores the typed text, or "" when it is empty, and then refills an empty
     * field with the account holder name. For example, clearing the field and confirming leaves
     * sendName as "" while the field shows the holder name. Entering edit mode only enables the
     * field and focuses it.
     */
    void toggleNameEdit() {
        if (editImageView.isSelected()) {
            sendName = HUtils.isEmptyString(sendNameInput.getText().toString()) ? "" : sendNameInput.getText().toString();
            editImageView.setSelected(false);

            if (HUtils.isEmptyString(sendNameInput.getText().toString())) {
                sendNameInput.setText(bankAccount.getHolderName());
            }
            sendNameInput.setEnabled(false);
        } else {
            editImageView.setSelected(true);
            sendNameInput.setEnabled(true);
            sendNameInput.requestFocus();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void initViews(View view) {
        sendNameConfirmLayout = (LinearLayout) view.findViewById(R.id.send_name_confirm);
        receiveNameView = (TextView) view.findViewById(R.id.tv_receive_name);
        receiveAccountView = (TextView) view.findViewById(R.id.tv_receive_account);
        sendNameInput = (EditText) view.findViewById(R.id.et_send_name);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        feeView = (TextView) view.findViewById(R.id.tv_fee);
        freeFeeView = (TextView) view.findViewById(R.id.tv_free);
        editImageView = (ImageView) view.findViewById(R.id.img_edit);

        ((Button) view.findViewById(R.id.btn_remittance_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While edit mode is on, the send button shows a toast instead of continuing, so
                // unconfirmed text never reaches the PIN step.
                if (editImageView.isSelected()) {
                    Toast.makeText(getContext(), R.string.send_name_done, Toast.LENGTH_LONG).show();
                } else {
                    getRemittanceActivity().launchEnterPinActivity(sendName, false);
                }
            }
        });

        editImageView.setOnClickListener(this);
        editImageView.setSelected(false);

        // All values come from the arguments Bundle under these keys, so the fragment must be
        // created through newInstance with them present.
        bankAccount = (BankAccount) getArguments().getSerializable("SelectedAccount");
        Res_account_check res_account_check = (Res_account_check) getArguments().getSerializable("Res_account_check");
        Req_account_check req_account_check = (Req_account_check) getArguments().getSerializable("Req_account_check");
        sendName = getArguments().getString("SendName");
        String amount = getArguments().getString("Amount");
        boolean isWallet = getArguments().getBoolean("isWallet");
        domesticStatus = (Res_domestic_status) getArguments().getSerializable("Res_domestic_status");

        // A wallet receiver takes its holder name and card number from the wallet in the
        // account-check response and hides the sender-name row. A bank receiver uses the checked
        // holder name and the requested account number.
        if (isWallet) {
            receiveNameView.setText(res_account_check.getWallet().getHolderName());
            receiveAccountView.setText(req_account_check.getBankName() + "\n" + res_account_check.getWallet().getCardNumber());
            sendNameConfirmLayout.setVisibility(View.GONE);
        } else {
            receiveNameView.setText(res_account_check.getCheckReceiveAccountHolderName());
            receiveAccountView.setText(req_account_check.getBankName() + "\n" + req_account_check.getReceiveAccountNumber());
            sendNameConfirmLayout.setVisibility(View.VISIBLE);
        }

        // The field falls back to the account holder name when no sender name was passed in.
        sendNameInput.setText(HUtils.isEmptyString(sendName) ? bankAccount.getHolderName() : sendName);
        amountView.setText(HUtils.NumberSetting(amount, false));

        // The filters run in order: the character check first, then a cap of 9 characters.
        sendNameInput.setFilters(new InputFilter[] {new CustomInputFilter(), new InputFilter.LengthFilter(9)});

        // When free transfers remain (count above 0) the fee reads as free. At 0 it shows the fee
        // as a formatted number followed by the won label.
        feeView.setText(domesticStatus.getDomesticRemittanceStatus().getLeftFreeFeeCount() > 0 ? (" " + getString(R.string.fee_won) + " " + getString(R.string.free)) : (getString(R.string.fee_won) + " " + HUtils.NumberSetting(domesticStatus.getDomesticRemittanceStatus().getFee(), false) + getString(R.string.won)));
        freeFeeView.setText(getString(R.string.free_send, domesticStatus.getDomesticRemittanceStatus().getLeftFreeFeeCount()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remittance_domestic_confirm, container, false);
        initViews(view);
        return view;
    }

    // Accepts only Hangul, Latin letters and digits for the sender name.
    protected class CustomInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk must match, so every character must be a Hangul jamo, a
            // Hangul syllable, a Latin letter or a digit.
            Pattern ps = Pattern.compile("^[ㄱ-ㅎ가-힣a-zA-Z0-9]+$");
            // An empty source, as in a deletion, always passes. A rejected chunk is replaced by
            // "", so pasting "ab!" inserts nothing and shows a toast.
            if (!source.equals("") && !ps.matcher(source).matches()) {
                Toast.makeText(getActivity(), R.string.check_send_name, Toast.LENGTH_SHORT).show();
                return "";
            }
            return source;
        }
    }
}
