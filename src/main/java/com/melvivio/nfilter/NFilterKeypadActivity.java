/*
 * Keypad screen driven only by the intent extras that NFilter.onNFilter writes. onCreate builds a
 * column with the description, a dot mask and a PlainKeypadView, then registers the screen with
 * NFilter so nFilterClose can finish it. Key events come back through onKeypadEvent: done encrypts
 * the typed text with NFilter.encrypt and returns it, and any other event redraws the mask.
 * finish() wipes the typed text and drops the registration on every exit path.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * The keypad screen of {@link NFilter#onNFilter(android.view.View, long, int)}: the description,
 * one dot per typed character and the keypad. Done (with text typed) returns RESULT_OK with the
 * extras "encdata" and "plaintxtlength"; back returns RESULT_CANCELED.
 */
public class NFilterKeypadActivity extends Activity implements PlainKeypadView.Listener {

	private PlainKeypadView keypad;
	private TextView maskView;
	private String publicKey;
	private boolean noPadding;
	private int maxLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no extras, the defaults are the numeric keypad, padding on, no length limit and the
		// default text size.
		long keypadType = intent.getLongExtra(NFilter.EXTRA_KEYPAD_TYPE, NFilter.KEYPAD_TYPE_NUM);
		publicKey = intent.getStringExtra(NFilter.EXTRA_PUBLIC_KEY);
		noPadding = intent.getBooleanExtra(NFilter.EXTRA_NO_PADDING, false);
		// A maxLength of 0 means no limit in PlainKeypadView and no padding in NFilter.encrypt,
		// because the maxLength > length test fails.
		maxLength = intent.getIntExtra(NFilter.EXTRA_MAX_LENGTH, 0);
		String desc = intent.getStringExtra(NFilter.EXTRA_DESC);
		int descSize = intent.getIntExtra(NFilter.EXTRA_DESC_SIZE, 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) NFilterUtils.convertDpToPixel(16, this);

		TextView descView = new TextView(this);
		descView.setText(desc == null ? "" : desc);
		if (descSize > 0)
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
		descView.setPadding(pad, pad, pad, pad);
		// A height of 0 with weight 1 lets the description fill all the spare height, which pushes
		// the mask and keypad to the bottom.
		root.addView(descView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		maskView = new TextView(this);
		maskView.setGravity(Gravity.CENTER);
		maskView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		maskView.setPadding(pad, pad, pad, pad);
		root.addView(maskView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// With no top bar there is no hide key, so this screen only ever gets input, delete and
		// done events.
		keypad = new PlainKeypadView(this, keypadType == NFilter.KEYPAD_TYPE_CHAR, maxLength, false, null, 0, this);
		root.addView(keypad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		NFilter.onKeypadOpened(this);
	}

	@Override
	public void onKeypadEvent(PlainKeypadView view, int event) {
		if (event == PlainKeypadView.EVENT_DONE) {
			// Done with nothing typed is ignored and the screen stays open.
			if (view.length() == 0)
				return;
			Intent result = new Intent();
			// The text must be read before finish(), which clears it. For example, "1234" with
			// maxLength 6 and padding on is encrypted as 6 bytes: the four digits, then 0x00
			// twice. The result is "" when publicKey is null. The length extra counts characters,
			// not bytes.
			result.putExtra(NFilter.RESULT_ENC_DATA, NFilter.encrypt(publicKey, view.text(), noPadding, maxLength));
			result.putExtra(NFilter.RESULT_PLAIN_LENGTH, view.length());
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		// One ● per typed character; for example, after three keys the mask shows "●●●".
		char[] dots = new char[view.length()];
		Arrays.fill(dots, '\u25CF');
		maskView.setText(new String(dots));
	}

	@Override
	public void finish() {
		// Also runs on the default back-key path and from nFilterClose. Clearing overwrites each
		// character with '\0' before the reference to this screen is released.
		keypad.clear();
		NFilter.onKeypadFinished();
		super.finish();
	}
}
