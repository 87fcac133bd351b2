/*
 * Opens one of two ID card photo fragments for the Req_card it was started with, choosing by the
 * member's nationality code. A code of "KR" in any letter case gets the resident fragment, and any
 * other code gets the foreigner fragment. Both fragments receive the same Req_card bundle and the
 * same title. Back works as on the address photo screen: the title is refreshed from the top back
 * stack entry before the default back runs.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.CardPhotoForeignerFragment;
import com.mideto.remittance.fragments.CardPhotoResidentFragment;
import com.mideto.remittance.network.model.Req_card;

public class CardPhotoIDCardActivity extends BaseActivity {

    ImageView menuImage;
    TextView subMenuImage;
    ImageView backImage;
    private TextView titleText;
    /**
     * Read once in onCreate, only to choose the fragment; each fragment's bundle reads the extra
     * from the intent again.
     */
    Req_card request;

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
		// With an empty back stack, the title is left as is and super closes the activity.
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
        request = (Req_card) getIntent().getSerializableExtra("Req_card");
        // Upper-casing first means "kr" and "Kr" also match. The intent must carry a Req_card
        // whose nationality code is non-null, because both are dereferenced here.
        if( "KR".equals( request.getMemberNationalityCode().toUpperCase())) {
            onShowPhotoResidentFragment();
        } else {
            onShowPhotoForeignerFragment();
        }
    }

    public void onShowPhotoForeignerFragment(){
        Bundle nBundle = new Bundle();
        nBundle.putSerializable("Req_card", getIntent().getSerializableExtra("Req_card"));
        onUpdateTitle(getString(R.string.photo_register13));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, CardPhotoForeignerFragment.newInstance(nBundle), getString(R.string.photo_register13)).commit();
    }
    /**
     * Differs from the foreigner method only in the fragment class it creates.
     */
    public void onShowPhotoResidentFragment(){
        Bundle nBundle = new Bundle();
        nBundle.putSerializable("Req_card", getIntent().getSerializableExtra("Req_card"));
        onUpdateTitle(getString(R.string.photo_register13));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, CardPhotoResidentFragment.newInstance(nBundle), getString(R.string.photo_register13)).commit();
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
}
