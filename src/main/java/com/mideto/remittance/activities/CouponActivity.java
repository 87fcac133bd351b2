/*
 * Lets the user pick a coupon from a list and returns it to the caller. The Res_coupon_list extra
 * is passed to the coupon fragment. The activity starts with a cancelled result, and selected()
 * replaces it with an OK result holding the chosen coupon under "Coupon" before closing. Backing
 * out therefore reports cancellation with no data. Back first refreshes the title from the top
 * fragment back stack entry.
 */
package com.mideto.remittance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.CoupontFragment;
import com.mideto.remittance.network.model.Res_coupon_list;

public class CouponActivity extends BaseActivity {

    ImageView menuImage;
    TextView subMenuImage;
    ImageView backImage;
    private TextView titleText;

    public void init() {
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        subMenuImage = (TextView) findViewById(R.id.toolbar_sub_menu_img);
        menuImage.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();

            }
        });
    }
    @Override
    public void onBackPressed() {
        // With no back stack entries, the title is unchanged and super closes the activity, which
        // keeps the cancelled result.
        if( getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        setResult(Activity.RESULT_CANCELED);
        onShowCoupon();
    }

    public void onShowCoupon(){
        Bundle nBundle = new Bundle();
        // Passed on under the same key; a missing extra becomes null in the bundle.
        nBundle.putSerializable("Res_coupon_list", getIntent().getSerializableExtra("Res_coupon_list"));
        onUpdateTitle(getString(R.string.coupon_locker));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, CoupontFragment.newInstance(nBundle), getString(R.string.coupon_locker)).commit();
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
        titleText.setText(title);
    }
    
    /**
     * Sets the OK result before finish, so the chosen coupon reaches the caller under the "Coupon"
     * key.
     */
    public void selected(Res_coupon_list.Coupon selected){
    	Intent intent = new Intent();
    	intent.putExtra("Coupon", selected);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
    }
}
