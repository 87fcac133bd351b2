/*
 * Shows the ZeroPay terms screen and, once putZeroPayTerms succeeds, moves on to the amount
 * screen. onCreate inflates the shared base layout, binds the toolbar in init, then places
 * ZeroPayTermsFragment into the root container through onShowTerms. The toolbar title is set when
 * the fragment is shown, and again from the back-stack entry name on each back press.
 * putZeroPayTerms sends a request tagged "ZEROPAY" for the current member. A failure closes the
 * screen, while success opens ZeroPayAmountActivity with the incoming "Wallet" extra and closes
 * this one.
 */
package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ZeroPayTermsFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_terms;
import com.mideto.remittance.network.model.Res;

import retrofit2.Call;
import retrofit2.Response;

public class ZeroPayTermsActivity extends BaseActivity {
    private TextView titleView;
    ImageView backButton, menuImage;
    TextView subMenuTitle;

    /**
     * Must run after setContentView, because every lookup reads the toolbar from the inflated base
     * layout. The menu icon is hidden since this screen has no menu.
     */
    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
        subMenuTitle = findViewById(R.id.toolbar_sub_menu_img);

        menuImage.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Before popping, the title is set to the name of the topmost back-stack entry, which the
        // super call then pops. With an empty stack the title is left as is, and the super call
        // falls through to the activity's default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();

        onShowTerms();
    }

    public void onShowTerms() {
        onUpdateTitle(getString(R.string.zero_pay_terms0));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The replace is not added to the back stack, so a back press from this fragment leaves
        // the activity rather than undoing the transaction. The title string also serves as the
        // fragment tag.
        transaction.replace(R.id.rl_root_main, ZeroPayTermsFragment.newInstance(null), getString(R.string.zero_pay_terms0))
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    public void putZeroPayTerms() {
        Req_terms req_terms = new Req_terms();
        req_terms.setMemberSeq(getApp().mBaseUser.getMember_seq());
        req_terms.setServiceTerms("ZEROPAY");
        Server.send(this, RestClient.getService15(this, getApp()).zeropayTerms(req_terms), new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                finish();
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // The "Wallet" extra this screen was started with is passed on as is. CLEAR_TOP
                // together with SINGLE_TOP reuses an amount screen already in the task and removes
                // the activities above it, instead of stacking a new one.
                Intent intent = new Intent(ZeroPayTermsActivity.this, ZeroPayAmountActivity.class);
                intent.putExtra("Wallet", getIntent().getSerializableExtra("Wallet"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
