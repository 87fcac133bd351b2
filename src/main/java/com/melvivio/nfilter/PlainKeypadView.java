package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterUtils;

/**
 * 보안 키패드 화면 (code only, no resources). Numeric mode: digits, delete, done. Character mode:
 * digits, letters (with shift), a symbol page, delete, done. With a top bar it also shows the
 * description and a hide key. The typed text stays in this view; {@link NFilter} reads it to
 * encrypt it and clears it.
 */
public class PlainKeypadView extends LinearLayout {

	public static final int EVENT_INPUT = 0;
	public static final int EVENT_DELETE = 1;
	public static final int EVENT_DONE = 2;
	public static final int EVENT_HIDE = 3;

	/** Receives every key event of the keypad. */
	public interface Listener {
		void onKeypadEvent(PlainKeypadView keypad, int event);
	}

	private static final String DELETE = "\u232B";
	private static final String DONE = "\u2713";
	private static final String SHIFT = "\u21E7";
	private static final String HIDE = "\u25BC";
	private static final String TO_SYMBOLS = "!#";
	private static final String TO_LETTERS = "abc";

	private static final String[] NUM_ROWS = { "123", "456", "789" };
	private static final String[] LETTER_ROWS = { "1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm" };
	private static final String[] SYMBOL_ROWS = { "1234567890", "!@#$%^&*()", "-_=+[]{};:", "'\",.<>/?~", "`\\|" };

	private final boolean charMode;
	private final int maxLength;
	private final Listener listener;
	private final StringBuilder input = new StringBuilder();
	private final LinearLayout keyRows;
	private boolean shifted = false;
	private boolean symbols = false;

	/**
	 * @param charMode  letters and symbols besides the digits
	 * @param maxLength most characters taken (0: no limit)
	 * @param topBar    show the bar with the description and the hide key
	 * @param desc      description shown in the top bar (null: none)
	 * @param descSize  text size of the description in pixels (0: default)
	 */
	public PlainKeypadView(Context context, boolean charMode, int maxLength, boolean topBar, String desc, int descSize, Listener listener) {
		super(context);
		this.charMode = charMode;
		this.maxLength = maxLength;
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		setClickable(true);

		if (topBar) {
			LinearLayout bar = new LinearLayout(context);
			bar.setOrientation(HORIZONTAL);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			TextView descView = new TextView(context);
			descView.setText(desc == null ? "" : desc);
			if (descSize > 0)
				descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
			int pad = dp(8);
			descView.setPadding(pad, pad, pad, pad);
			bar.addView(descView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			bar.addView(key(HIDE, new OnClickListener() {
				@Override
				public void onClick(View v) {
					PlainKeypadView.this.listener.onKeypadEvent(PlainKeypadView.this, EVENT_HIDE);
				}
			}), new LayoutParams(dp(56), dp(48)));
			addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		keyRows = new LinearLayout(context);
		keyRows.setOrientation(VERTICAL);
		addView(keyRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buildKeys();
	}

	/** Number of characters typed. */
	public int length() {
		return input.length();
	}

	/** The characters typed. */
	public String text() {
		return input.toString();
	}

	/** Forgets the characters typed. */
	public void clear() {
		for (int i = 0; i < input.length(); i++)
			input.setCharAt(i, '\0');
		input.setLength(0);
	}

	private void buildKeys() {
		keyRows.removeAllViews();
		if (!charMode) {
			for (String row : NUM_ROWS)
				addCharRow(row);
			LinearLayout last = row();
			last.addView(key(DELETE, deleteClick()), weight());
			last.addView(charKey('0'), weight());
			last.addView(key(DONE, doneClick()), weight());
			return;
		}
		String[] rows = symbols ? SYMBOL_ROWS : LETTER_ROWS;
		for (String row : rows)
			addCharRow(shifted && !symbols ? row.toUpperCase() : row);
		LinearLayout last = row();
		if (!symbols) {
			last.addView(key(SHIFT, new OnClickListener() {
				@Override
				public void onClick(View v) {
					shifted = !shifted;
					buildKeys();
				}
			}), weight());
		}
		last.addView(key(symbols ? TO_LETTERS : TO_SYMBOLS, new OnClickListener() {
			@Override
			public void onClick(View v) {
				symbols = !symbols;
				buildKeys();
			}
		}), weight());
		last.addView(key(DELETE, deleteClick()), weight());
		last.addView(key(DONE, doneClick()), weight());
	}

	private void addCharRow(String chars) {
		LinearLayout row = row();
		for (int i = 0; i < chars.length(); i++)
			row.addView(charKey(chars.charAt(i)), weight());
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		keyRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
		return row;
	}

	private LayoutParams weight() {
		return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
	}

	private Button charKey(final char c) {
		return key(String.valueOf(c), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maxLength > 0 && input.length() >= maxLength)
					return;
				input.append(c);
				listener.onKeypadEvent(PlainKeypadView.this, EVENT_INPUT);
			}
		});
	}

	private OnClickListener deleteClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (input.length() == 0)
					return;
				input.setCharAt(input.length() - 1, '\0');
				input.setLength(input.length() - 1);
				listener.onKeypadEvent(PlainKeypadView.this, EVENT_DELETE);
			}
		};
	}

	private OnClickListener doneClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onKeypadEvent(PlainKeypadView.this, EVENT_DONE);
			}
		};
	}

	private Button key(String label, OnClickListener click) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setAllCaps(false);
		button.setPadding(0, 0, 0, 0);
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setOnClickListener(click);
		return button;
	}

	private int dp(float dp) {
		return (int) NFilterUtils.convertDpToPixel(dp, getContext());
	}
}
