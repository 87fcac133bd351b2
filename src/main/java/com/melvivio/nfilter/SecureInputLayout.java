/*
 * Builds and rearranges the on-screen views of a secure-input screen inside a host Activity, using
 * resource names looked up by package name. bindViews must run first and only once: it finds the
 * root, keypad, wrapper and row containers, the title, message, input fields and left/right
 * buttons, and applies the public configuration fields (colours, sizes, grouped fields, icon spec,
 * dual input). The layoutExpanded, layoutCompact, layoutPrimary, layoutButtons, layoutDefault,
 * resetLayout and hideLayout methods then change orientation, margins and sizes through the shared
 * private apply* helpers. Lazily built button specs and the keypad tag are kept as state between
 * these calls.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * 提供NFILTER SECURE INPUT 显示的UI控件容器类.
 */
public class SecureInputLayout {
	/**
	 * 显示当前的Activity.
	 */
	private Activity activity = null;

	/**
	 * 用于查找资源ID的包名称.
	 */
	private String packageName = "";

	/**
	 * XML/UI定义文件中提供输入的部分.
	 */
	public EditText editText, secondEditText = null;

	/**
	 * XML/UI定义文件中的左/右按钮.
	 */
	public ImageButton leftButton = null, rightButton = null;

	/**
	 * XML/UI定义文件中显示画面标题的部分.
	 */
	public TextView titleView = null;

	/**
	 * 画面标题文本显示颜色.
	 */
	public String titleColor = null;

	/**
	 * 画面标题文本的字号与单位.
	 */
	public int titleTextSize = 0, titleTextUnit = 0;

	/**
	 * XML/UI定义文件中显示给用户的消息区域.
	 */
	public TextView messageView = null;

	/**
	 * 显示到消息区域的文本.
	 */
	public String messageText = null;

	/**
	 * 消息区域文本显示颜色.
	 */
	public String messageColor = null;

	/**
	 * 消息区域文本字号 (像素).
	 */
	public int messageTextSize = 0;

	public TextView captionView = null;

	/**
	 * 显示在图标区域中的说明文本.
	 */
	public String captionText = null;

	/**
	 * 用来显示安全输入功能的container布局.
	 */
	private RelativeLayout rootLayout = null;

	/**
	 * Found once in bindViews. A non-null wrapperLayout is also what tells bindViews that binding
	 * has already happened.
	 */
	private LinearLayout containerLayout = null, keypadLayout = null, wrapperLayout = null;

	/**
	 * Row containers found in bindViews. The layout methods switch their orientation between
	 * vertical and horizontal, and change their margins.
	 */
	private LinearLayout topLayout = null, bottomLayout = null, iconLayout = null, middleLayout = null;

	/**
	 * 是否显示第二个输入框.
	 */
	public boolean dualInput = false;

	/**
	 * 双输入时显示的图像.
	 */
	private ImageView secondImageView = null;

	/**
	 * 为true时不调整输入框与按钮的布局.
	 */
	public boolean disabled = false;

	/**
	 * 根页面容器的背景色.
	 */
	public String rootBackgroundColor = null;

	/**
	 * 图标区域配置, 以分隔符分隔: 图像, 上下边距, 背景色, 左按钮图像, 右按钮图像.
	 */
	public String iconSpec = null;

	/**
	 * 未配置{@link #iconSpec}时显示替代布局并隐藏图标区域.
	 */
	public boolean showFallback = false;

	/**
	 * 是否在替代布局中显示{@link #bitmap}.
	 */
	public boolean useBitmap = false;

	/**
	 * 替代布局中显示的图像.
	 */
	public Bitmap bitmap = null;

	/**
	 * 分组输入框.
	 */
	public EditText[] editTexts = null;

	/**
	 * 输入框的对齐方式, 字号, 分组数量与固定高度.
	 */
	public int gravity = 3, textSize = 0, groupCount = 0, secondGroupCount = 0, fixedHeight = 0;

	/**
	 * 分组输入框的布局名称.
	 */
	public String groupName = "", secondGroupName = "";

	/**
	 * 第二组输入框使用的编号 (从1开始).
	 */
	public int indices[] = null;

	/**
	 * 为true时输入框可获得焦点.
	 */
	public boolean secureKeypad = false;

	/**
	 * {@link #keypadLayout}的tag值.
	 */
	private String tagValue = "";

	/**
	 * 用于投递界面任务的Handler.
	 */
	private Handler handler = new Handler();

	/**
	 * 左/右按钮尺寸, 宽度与高度以分隔符分隔 (dp).
	 */
	public String leftButtonSpec = null, rightButtonSpec = null;

	/**
	 * 输入框尺寸: 宽度, 高度, 底部边距 (dp).
	 */
	public String inputSpec = null;

	/**
	 * Activity当前显示的DPI密度.
	 */
	public int densityDpi = 0;

	/**
	 * 超大屏幕上面板的宽度, 边距与对齐方式.
	 */
	public int panelWidth = 0, panelLeftMargin = 0, panelRightMargin = 0, panelGravity = Gravity.CENTER_HORIZONTAL;

	/**
	 * 是否为超大屏幕.
	 */
	private boolean panelEnabled = false;

	/**
	 * 附加图像显示在左侧/右侧的布局模式.
	 */
	public boolean wide = false;

	/**
	 * Alternative to wide. When both flags are set, layoutPrimary checks wide first, and
	 * layoutButtons handles the two flags the same way.
	 */
	public boolean stacked = false;

	/**
	 * 为true时左右按钮的边距互换.
	 */
	public boolean mirrored = false;

	/**
	 * 设置UI控件.
	 *
	 * @param ctx context实例.
	 */
	public SecureInputLayout(Context ctx, String packageName) {
		// The context must be an Activity, because views are later found with
		// activity.findViewById. Any other Context throws ClassCastException here.
		activity = (Activity) ctx;
		this.packageName = packageName;

		DisplayMetrics metrics = new DisplayMetrics();

		// densityDpi is read from the default display and later compared against
		// DisplayMetrics.DENSITY_MEDIUM (160) to choose between full and halved button sizes.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		// Only an XLARGE screen-size class enables the panelWidth sizing in bindViews. Smaller
		// classes ignore the panel fields.
		panelEnabled = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	/**
	 * Static accessors give other classes the private views, activity and handler of a given
	 * instance. The views are null until bindViews has run.
	 */
	public static LinearLayout getContainerLayout(SecureInputLayout layout) {
		return layout.containerLayout;
	}

	public static Activity getActivity(SecureInputLayout layout) {
		return layout.activity;
	}

	public static Handler getHandler(SecureInputLayout layout) {
		return layout.handler;
	}

	public static LinearLayout getKeypadLayout(SecureInputLayout layout) {
		return layout.keypadLayout;
	}

	public static RelativeLayout getRootLayout(SecureInputLayout layout) {
		return layout.rootLayout;
	}

	public boolean hideTextEnabled = false;

	public static String decodeString(String data) {
		return xorDecode(data);
	}

	/**
	 * XORs characters in pairs, starting from the end. The last character uses 0x3d and the one
	 * before it uses 0x4f, alternating downwards. For a length of 4, indices 3 and 1 use 0x3d and
	 * indices 2 and 0 use 0x4f. For an odd length of 3, index 0 also gets 0x3d. The output has the
	 * input's length, and an empty input gives an empty string. Because XOR undoes itself,
	 * applying this twice returns the input.
	 */
	public static String xorDecode(String data) {
		int len = data.length();
		char[] buf = new char[len];
		for (int i = len - 1; i >= 0; i--) {
			buf[i] = (char) (data.charAt(i) ^ 0x3d);
			// The loop handles two characters per pass. This second decrement stops before index
			// -1 when the length is odd.
			if (--i < 0)
				break;
			buf[i] = (char) (data.charAt(i) ^ 0x4f);
		}
		return new String(buf);
	}

	/**
	 * 查找并初始化各控件, 按配置设置颜色, 字号, 分组输入框, 图标区域与左右按钮. 已初始化时不再执行.
	 */
	@TargetApi(11)
	public void bindViews() {
		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

		// bindViews is idempotent: once wrapperLayout is set, later calls change nothing. Config
		// fields changed after the first call are therefore not re-applied here.
		if (wrapperLayout != null)
			return;

		RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		rootLayout = relativeLayout;

		// With a root background colour, the named container's top margin is reset to 0 and the
		// root is painted. Color.parseColor throws IllegalArgumentException for a string it cannot
		// parse.
		if (rootBackgroundColor != null && !rootBackgroundColor.equals("")) {
			LinearLayout root = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));

			LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) root.getLayoutParams();
			rootParams.topMargin = 0;
			root.setLayoutParams(rootParams);
			rootLayout.setBackgroundColor(Color.parseColor(rootBackgroundColor));
		}

		// The panel fields apply only on XLARGE screens and only when panelWidth is positive. The
		// root gets FrameLayout params, so its parent is expected to be a FrameLayout.
		if (panelWidth > 0 && panelEnabled) {
			FrameLayout.LayoutParams positioning = new FrameLayout.LayoutParams(panelWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			positioning.gravity = panelGravity;
			positioning.leftMargin = panelLeftMargin;
			positioning.rightMargin = panelRightMargin;

			rootLayout.setLayoutParams(positioning);
		}

		LinearLayout keypad = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		keypadLayout = keypad;

		// The keypad's tag is cast to String, so a non-String tag throws ClassCastException.
		// resetLayout and layoutDefault later compare the stored value to decide on extra margin
		// changes.
		tagValue = StringUtils.orEmpty((String) keypadLayout.getTag());

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + tagValue);

		LinearLayout ctxt = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		containerLayout = ctxt;

		LinearLayout wrapper = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		wrapperLayout = wrapper;

		LinearLayout guide = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		topLayout = guide;

		LinearLayout sub = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		bottomLayout = sub;

		LinearLayout middle = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		middleLayout = middle;

		TextView widget = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		titleView = widget;

		if (titleColor != null && !titleColor.equals("")) {
			titleView.setTextColor(Color.parseColor(titleColor));
		}
		// titleTextUnit is a TypedValue unit. Its default of 0 is TypedValue.COMPLEX_UNIT_PX, so a
		// size of 24 with no unit set means 24 pixels.
		if (titleTextSize != 0) {
			NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + titleTextSize);
			titleView.setTextSize(titleTextUnit, titleTextSize);
		}

		// messageView is looked up only when messageText is non-empty. Otherwise it stays null,
		// which is why every layout method null-checks it.
		if (messageText != null && !messageText.equals("")) {
			TextView message = (TextView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
			messageView = message;
			messageView.setText(messageText);
			messageView.setGravity(Gravity.CENTER);
			messageView.setVisibility(View.VISIBLE);

			if (messageColor != null && !messageColor.equals("")) {
				messageView.setTextColor(Color.parseColor(messageColor));
			}

			if (messageTextSize != 0) {
				// Unlike the title, the message size is always taken in raw pixels.
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
			}
		}

		EditText edit = (EditText) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		editText = edit;

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + groupName);
		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + groupCount);

		LinearLayout group = null;
		// A failed lookup or cast falls back to null. That disables both grouped-field branches
		// and leaves the single editText in use.
		try {
			group = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
		} catch (Exception e) {
			group = null;
		}

		// groupName takes priority over secondGroupName. In both grouped branches the single
		// editText is hidden and the group container is shown.
		if (group != null && groupName != null && !groupName.equals("")) {
			NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));
			editText.setVisibility(View.GONE);
			group.setVisibility(View.VISIBLE);
			LinearLayout subGroup = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(groupName, StringDecoder.decode(""), packageName));
			subGroup.setVisibility(View.VISIBLE);
			editTexts = new EditText[groupCount];
			// Fields are found by groupName plus a separator plus the index. For groupCount 4 the
			// suffixes are 0 to 3. groupCount must be non-negative, or the array allocation throws
			// NegativeArraySizeException.
			for (int i = 0; i < groupCount; i++) {
				editTexts[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(groupName + NFilterTO.decode("") + i, StringDecoder.decode(""), packageName));
			}
		} else if (group != null && secondGroupName != null && !secondGroupName.equals("")) {
			NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + secondGroupName);
			editText.setVisibility(View.GONE);
			group.setVisibility(View.VISIBLE);

			LinearLayout subGroup = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(secondGroupName, NFilterTO.decode(""), packageName));
			subGroup.setVisibility(View.VISIBLE);

			editTexts = new EditText[secondGroupCount];
			// indices holds 1-based numbers, so each lookup uses indices[i] - 1. With indices {2,
			// 4} and secondGroupCount 2, the suffixes are 1 and 3. indices must have at least
			// secondGroupCount entries.
			for (int i = 0; i < secondGroupCount; i++) {
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + secondGroupName + StringDecoder.decode("") + (indices[i] - 1));
				editTexts[i] = (EditText) activity.findViewById(activity.getResources().getIdentifier(secondGroupName + NFilterTO.decode("") + (indices[i] - 1), StringDecoder.decode(""), packageName));
				editTexts[i].setBackgroundResource(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			}
		} else {
			NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

			if (group != null) {
				group.setVisibility(View.GONE);
			}

			editText.setVisibility(View.VISIBLE);

			// Without the secure keypad, the field cannot take focus and InputType.TYPE_NULL keeps
			// the system soft keyboard from being used for it.
			if (!secureKeypad) {
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + secureKeypad);
				editText.setFocusable(false);
				editText.setInputType(InputType.TYPE_NULL);
			} else {
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + secureKeypad);
				// With the secure keypad, the field can take focus but not clicks. Touches go to
				// FieldTouchListener instead.
				editText.setFocusable(true);
				editText.setClickable(false);

				// postAtFrontOfQueue places HideInputRunnable ahead of every message already
				// waiting on this handler's queue. The handler was created on the constructing
				// thread, so that thread needs a Looper.
				handler.postAtFrontOfQueue(new HideInputRunnable(this));

				editText.setOnTouchListener(new FieldTouchListener(this));

				// 仅当反射找到对应方法时才设置选择回调.
				try {
					Class<?> viewClass = Class.forName(NFilterTO.decode(""));
					Method[] methods = viewClass.getMethods();
					Method targetMethod = null;
					// Every public method of the named class is scanned. If several share the
					// name, the last match is kept, but only its presence matters.
					for (Method method : methods) {
						if (method.getName().equals(StringDecoder.decode(""))) {
							NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
							targetMethod = method;
						}
					}
					if (targetMethod != null) {
						NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
						editText.setCustomSelectionActionModeCallback(new SelectionActionModeCallback(this));
					} else {
						Log.w(NFilterTO.decode(""), StringDecoder.decode(""));
					}
				} catch (ClassNotFoundException e) {
					// Ignore.
				}
			}

			// The default of 3 equals Gravity.LEFT, so the field's gravity is overridden only when
			// another value is configured.
			if (gravity != Gravity.LEFT) {
				editText.setGravity(gravity);
			}

			if (textSize != 0) {
				// The one-argument setTextSize interprets the value in scaled pixels (sp), unlike
				// the message size.
				editText.setTextSize(textSize);
			}
		}

		LinearLayout keyLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
		iconLayout = keyLayout;

		String[] iconDesc = null;

		// iconSpec is split on a separator into parts: image name, vertical margin, background
		// colour, left-button image, right-button image. Any trailing parts may be omitted.
		if (iconSpec != null && !iconSpec.equals("")) {
			NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + iconSpec);
			iconDesc = iconSpec.split(NFilterTO.decode(""));
			NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + iconDesc[0]);
			NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + iconDesc.length);

			ImageView imgView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), packageName));
			imgView.setVisibility(View.VISIBLE);

			// The icon row's own background is cleared so that only the configured image shows.
			keyLayout.setBackgroundDrawable(null);
			imgView.setImageResource(activity.getResources().getIdentifier(iconDesc[0], StringDecoder.decode(""), packageName));

			if (iconDesc.length > 1) {
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + iconDesc[1]);
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + (iconDesc.length > 2 ? iconDesc[2] : ""));

				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) keyLayout.getLayoutParams();
				try {
					// The second part sets both the top and the bottom margin, in raw pixels. A
					// non-numeric value is logged and the margins stay as they were.
					int num = Integer.parseInt(iconDesc[1]);
					p.topMargin = p.bottomMargin = num;
				} catch (NumberFormatException e) {
					Log.e(NFilterTO.decode(""), StringDecoder.decode(""));
				}

				keyLayout.setLayoutParams(p);
				if (iconDesc.length > 2 && !iconDesc[2].equals("")) {
					// This local shadows the topLayout field, so the field itself is not
					// reassigned here. The view found is shown and given the colour from the third
					// part.
					LinearLayout topLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));

					topLayout.setVisibility(View.VISIBLE);
					topLayout.setBackgroundColor(Color.parseColor(iconDesc[2]));
				}
			}
		} else if (showFallback) {
			LinearLayout holder = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			if (useBitmap && bitmap != null) {
				ImageView bitmapView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
				bitmapView.setImageBitmap(bitmap);
			}

			holder.setVisibility(View.VISIBLE);
			keyLayout.setVisibility(View.GONE);
		}

		if (captionText != null && !captionText.equals("")) {
			TextView captionWidget = (TextView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));

			captionWidget.setVisibility(View.VISIBLE);
			captionWidget.setText(captionText);
			// With a caption, the icon row centres its children, including the caption text.
			keyLayout.setGravity(Gravity.CENTER);
		}

		ImageButton newBtn1 = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
		leftButton = newBtn1;
		leftButton.setContentDescription(NFilterTO.decode(""));

		// The fourth part names the left button's image. The background uses the same name plus a
		// suffix. Lookup or load failures are swallowed, so the button keeps its default look.
		if (iconDesc != null && iconDesc.length > 3 && !iconDesc[3].equals("")) {
			try {
				leftButton.setImageResource(activity.getResources().getIdentifier(iconDesc[3], StringDecoder.decode(""), packageName));
			} catch (Exception e) {
				// Ignore.
			}
			try {
				leftButton.setBackgroundResource(activity.getResources().getIdentifier(iconDesc[3] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			} catch (Exception e) {
				// Ignore.
			}
		}

		ImageButton newBtn2 = (ImageButton) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
		rightButton = newBtn2;
		rightButton.setContentDescription(NFilterTO.decode(""));

		// Same as the left button, but using the fifth iconSpec part.
		if (iconDesc != null && iconDesc.length > 4 && !iconDesc[4].equals("")) {
			try {
				rightButton.setImageResource(activity.getResources().getIdentifier(iconDesc[4], StringDecoder.decode(""), packageName));
			} catch (Exception e) {
				// Ignore.
			}
			try {
				rightButton.setBackgroundResource(activity.getResources().getIdentifier(iconDesc[4] + NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			} catch (Exception e) {
				// Ignore.
			}
		}

		// The second field copies the first field's gravity, text size and focus rules. In
		// secure-keypad mode it uses its own hide runnable and touch listener. Its companion image
		// is shown with it.
		if (dualInput) {
			EditText inputField = (EditText) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			secondEditText = inputField;
			if (gravity != Gravity.LEFT) {
				secondEditText.setGravity(gravity);
			}
			if (textSize != 0) {
				secondEditText.setTextSize(textSize);
			}
			secondEditText.setVisibility(View.VISIBLE);
			if (!secureKeypad) {
				secondEditText.setFocusable(false);
				secondEditText.setInputType(InputType.TYPE_NULL);
			} else {
				secondEditText.setFocusable(true);
				secondEditText.setClickable(false);
				handler.postAtFrontOfQueue(new HideKeyboardRunnable(this));
				secondEditText.setOnTouchListener(new FrontTouchListener(this));
			}
			secondImageView = (ImageView) activity.findViewById(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));
			secondImageView.setVisibility(View.VISIBLE);
		} else {
			if (secondEditText != null) {
				secondEditText.setVisibility(View.GONE);
			}
			if (secondImageView != null) {
				secondImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示{@link #wrapperLayout}并按高度调整输入框与按钮.
	 *
	 * @param screenHeight 用于计算布局的高度值.
	 */
	public void layoutExpanded(int screenHeight) {
		// Shows the wrapper and message and stacks the title row vertically. The bottom row is
		// horizontal only for dual input, so the two fields sit side by side.
		wrapperLayout.setVisibility(View.VISIBLE);

		if (messageView != null) {
			messageView.setVisibility(View.VISIBLE);
		}
		topLayout.setOrientation(LinearLayout.VERTICAL);

		if (dualInput) {
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (!disabled) {
			applyMiddleTopMargin(screenHeight / 5); // modifies middleLayout.topMargin
			if (!dualInput) {
				// Heights come from screenHeight / 1.5. For 1200 px the field height is 800 and
				// the middle top margin, from screenHeight / 5, is 240. applyEditLayout lets
				// inputSpec or fixedHeight override this height.
				applyEditLayout(editText, (int) (screenHeight / 1.5) /* desiredHeight */,
						15 /* generalSpacing */, 40 /* leftSpacing */, 40 /* rightSpacing */);
			} else {
				int binaryScalar = (int) (screenHeight / 1.5);
				applyEditLayout(editText, binaryScalar /* desiredHeight */,
						15 /* generalSpacing */, 30 /* leftSpacing */, 5 /* rightSpacing */);
				applyEditLayout(secondEditText, binaryScalar /* desiredHeight */,
						15 /* generalSpacing */, 5 /* leftSpacing */, 30 /* rightSpacing */);
				applyIconTopMargin(secondImageView, 10);
			}
			// mirrored swaps the margin pairs of the two buttons, so the wide 80 margin moves to
			// the inner side.
			if (mirrored) {
				applyLeftButtonLayout(5 /* leftSpacing */, 80 /* rightSpacing */);
				applyRightButtonLayout(80 /* leftSpacing */, 5 /* rightSpacing */);
			} else {
				applyLeftButtonLayout(80, 5);
				applyRightButtonLayout(5, 80);
			}

			// Button specs are filled only after the buttons were laid out, so sizes derived here
			// take effect on the next apply*ButtonLayout call.
			initButtonSpecs(screenHeight);
		}
	}

	/**
	 * 紧凑布局: 控件横向排列, 使用白色背景并隐藏图标区域.
	 *
	 * @param mode      决定输入框与中间区域底部边距的模式.
	 * @param panelSize 未使用.
	 * @param fixedH    传给布局更新任务的高度.
	 */
	public void layoutCompact(String mode, int panelSize, int fixedH) {
		if (messageView != null) {
			messageView.setGravity(Gravity.CLIP_HORIZONTAL);
		}
		if (!disabled) {
			// The layout spacing between the title text and the edit window is set.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			params.topMargin = 0;
			params.bottomMargin = 10;
			titleView.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) editText.getLayoutParams();
			params.topMargin = 10;
			// The mode string picks a bottom margin of 20 or 10 for both the field and the middle
			// container. Weights 1 and 2 split the horizontal space between them in a 1:2 ratio.
			params.bottomMargin = mode.equals(NFilterTO.decode("")) ? 20 : 10;
			params.weight = 1;
			editText.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
			params.topMargin = 10;
			params.bottomMargin = mode.equals(StringDecoder.decode("")) ? 20 : 10;
			params.weight = 2;
			middleLayout.setLayoutParams(params);

			// Measuring with 0, 0 (an UNSPECIFIED spec) gives the field's natural height. That
			// height sets the default button size when no spec is configured.
			editText.measure(0, 0);

			if (leftButtonSpec == null || leftButtonSpec.equals("")) {
				leftButtonSpec = NFilterTO.decode("");
				// At DENSITY_MEDIUM the full measured height is appended, and elsewhere half of
				// it. A measured height of 96 on a higher density gives 48.
				leftButtonSpec += densityDpi == DisplayMetrics.DENSITY_MEDIUM ? editText.getMeasuredHeight() : editText.getMeasuredHeight() / 2;
			}
			if (rightButtonSpec == null || rightButtonSpec.equals("")) {
				rightButtonSpec = StringDecoder.decode("");
				rightButtonSpec += densityDpi == DisplayMetrics.DENSITY_MEDIUM ? editText.getMeasuredHeight() : editText.getMeasuredHeight() / 2;
			}

			applyLeftButtonLayout(10, 10);
			applyRightButtonLayout(10, 10);

			// LayoutUpdater is posted to the container so it runs after the current layout pass,
			// using the fixedH height.
			containerLayout.post(new LayoutUpdater(this, fixedH));
		}

		wrapperLayout.setBackgroundResource(activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), packageName));

		if (rootBackgroundColor != null) {
			// Any configured root colour is cleared to transparent so the wrapper's background
			// shows.
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		iconLayout.setVisibility(View.GONE);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		// -1 is 0xFFFFFFFF, which is opaque white (Color.WHITE).
		topLayout.setBackgroundColor(-1);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setBackgroundColor(-1);
	}

	/**
	 * 按宽度调整输入框, 标题与按钮的布局.
	 *
	 * @param screenWidth 用于计算布局的宽度值.
	 */
	public void layoutPrimary(int screenWidth) {
		if (messageView != null)
			messageView.setGravity(Gravity.CLIP_HORIZONTAL);
		if (disabled)
			return;
		// 65 is a raw pixel height, set only when the fallback holder is not in use.
		setIconLayoutHeight(65);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		if (!dualInput) {
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (wide) {
			// In wide mode the named image gets a 500 px left margin and the field a 500 px right
			// margin. stacked mirrors this. The field height is 0.7 of the width, so 1000 px gives
			// 700.
			showNamedView(StringDecoder.decode(""), 500, 1);
			applyEditLayout(editText, (int) (screenWidth * 0.7), 0, 40, 500);
		} else if (stacked) {
			showNamedView(NFilterTO.decode(""), 1, 500);
			applyEditLayout(editText, (int) (screenWidth * 0.7), 0, 500, 40);
		} else if (dualInput) {
			// Dual mode uses large outer margins (200) and small inner ones (10) for the two
			// side-by-side fields.
			applyEditLayout(editText, (int) (screenWidth * 0.7), 0, 200, 10);
			applyEditLayout(secondEditText, (int) (screenWidth * 0.7), 0, 10, 200);
			applyIconTopMargin(secondImageView, 0);
		} else {
			applyEditLayout(editText, (int) (screenWidth * 0.7), 0, 200, 200);
		}

		applyTitleMargins(25, 25);

		if (mirrored) {
			applyLeftButtonLayout(10, 300);
			applyRightButtonLayout(300, 10);
		} else {
			applyLeftButtonLayout(300, 10);
			applyRightButtonLayout(10, 300);
		}
	}

	/**
	 * 恢复上/下区域的方向, 对特定tag调整上方区域的顶部边距.
	 */
	public void resetLayout() {
		if (messageView != null)
			messageView.setGravity(Gravity.CLIP_HORIZONTAL);

		topLayout.setOrientation(LinearLayout.VERTICAL);

		if (!dualInput) {
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (disabled)
			return;

		// Only a keypad whose tag matches the decoded value gets the 2 px top margin on the top
		// row.
		if (tagValue.equals(StringDecoder.decode(""))) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
			params.topMargin = 2;
			topLayout.setLayoutParams(params);
		}
	}

	/**
	 * 按高度调整输入框, 标题与按钮的布局; 非中密度屏幕时放大标题并计算按钮尺寸.
	 *
	 * @param screenHeight 用于计算布局的高度值.
	 */
	public void layoutButtons(int screenHeight) {
		// Unlike layoutPrimary, this variant clears the message gravity to NO_GRAVITY.
		if (messageView != null)
			messageView.setGravity(Gravity.NO_GRAVITY);
		if (disabled)
			return;
		setIconLayoutHeight(65);
		// dimension is 0.7 of the height. For 1000 px it is 700, and dual fields use it as their
		// height.
		int dimension = (int) (screenHeight * 0.7f);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		if (!dualInput) {
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (wide || stacked) {
			showNamedView(StringDecoder.decode(""), densityDpi == DisplayMetrics.DENSITY_MEDIUM ? 150 : 300, 20);
			// A height of -1 keeps each field's current height. Because of this, MATCH_PARENT
			// (also -1) can never be set through desiredHeight.
			applyEditLayout(editText, -1, 0, 30, 290);
		} else if (dualInput) {
			applyEditLayout(editText, dimension, 0, 100, 10);
			applyEditLayout(secondEditText, dimension, 0, 10, 100);
			applyIconTopMargin(secondImageView, 0);
		} else {
			// A single field on a tablet gets half of dimension (350 for a 1000 px height), and on
			// a phone 0.5 of the height (500). A top margin of -1 keeps the current one.
			if (NFilterUtils.isTablet(activity.getApplicationContext())) {
				applyEditLayout(editText, dimension / 2, -1, 100, 100);
			} else {
				applyEditLayout(editText, (int) (screenHeight * 0.5), -1, 100, 100);
			}
		}

		applyTitleMargins(50, 50);
		// Off medium density, the title grows 1.5 times in pixels (32 px becomes 48), and the
		// middle container's current top margin is doubled.
		if (densityDpi != DisplayMetrics.DENSITY_MEDIUM) {
			TextView secondLayout = titleView;
			secondLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (secondLayout.getTextSize() * 1.5));
			LinearLayout.LayoutParams paramsBefore = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
			applyMiddleTopMargin(paramsBefore.topMargin * 2);
			leftButton.measure(0, 0);
			rightButton.measure(0, 0);
			if (leftButtonSpec == null || leftButtonSpec.equals("")) {
				// With no configured spec, the spec is built as measured width, a separator, then
				// half the measured height. A 100 by 80 measure gives 100 and 40. These are
				// treated as dp when applied.
				leftButtonSpec = (leftButton.getMeasuredWidth() + NFilterTO.decode("") + leftButton.getMeasuredHeight() / 2);
			}
			if (rightButtonSpec == null || rightButtonSpec.equals("")) {
				rightButtonSpec = (rightButton.getMeasuredWidth() + StringDecoder.decode("") + rightButton.getMeasuredHeight() / 2);
			}
		}

		if (mirrored) {
			applyLeftButtonLayout(10, 100);
			applyRightButtonLayout(100, 10);
		} else {
			applyLeftButtonLayout(100, 10);
			applyRightButtonLayout(10, 100);
		}
	}

	/**
	 * 隐藏图标区域并按宽度调整按钮; 对特定tag同时调整输入框.
	 *
	 * @param screenWidth 用于计算布局的宽度值.
	 */
	public void layoutDefault(int screenWidth) {
		// Hides the icon row unconditionally, even when disabled is set. The orientation changes
		// also apply before the disabled check.
		iconLayout.setVisibility(View.GONE);
		if (messageView != null)
			messageView.setGravity(Gravity.NO_GRAVITY);

		topLayout.setOrientation(LinearLayout.VERTICAL);
		if (!dualInput) {
			bottomLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (disabled)
			return;

		if (mirrored) {
			applyLeftButtonLayout(5, 40);
			applyRightButtonLayout(40, 5);
		} else {
			applyLeftButtonLayout(40, 5);
			applyRightButtonLayout(5, 40);
		}

		// As in layoutExpanded, specs created here only affect the buttons on a later layout call,
		// because the buttons were already laid out above.
		initButtonSpecs(screenWidth);

		// For the matching tag, the field and middle container first get a 5 px top margin. The
		// middle margin is then replaced by screenWidth / 5, and the field by the same sizing that
		// layoutExpanded applies with a height.
		if (tagValue.equals(StringDecoder.decode(""))) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
			params.topMargin = 5;
			editText.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
			params.topMargin = 5;
			middleLayout.setLayoutParams(params);
			applyMiddleTopMargin(screenWidth / 5);
			if (!dualInput) {
				applyEditLayout(editText, (int) (screenWidth / 1.5) /* desiredHeight */,
						15 /* generalSpacing */, 40 /* leftSpacing */, 40 /* rightSpacing */);
			} else {
				int binaryScalar = (int) (screenWidth / 1.5);
				applyEditLayout(editText, binaryScalar /* desiredHeight */,
						15 /* generalSpacing */, 30 /* leftSpacing */, 5 /* rightSpacing */);
				applyEditLayout(secondEditText, binaryScalar /* desiredHeight */,
						15 /* generalSpacing */, 5 /* leftSpacing */, 30 /* rightSpacing */);
				applyIconTopMargin(secondImageView, 10);
			}
		}
	}

	public void hideLayout() {
		// Collapses to a single horizontal row: the wrapper and message are hidden and both rows
		// are centred vertically.
		wrapperLayout.setVisibility(View.GONE);
		if (messageView != null)
			messageView.setVisibility(View.GONE);

		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (disabled)
			return;

		applyTopMargin(15);

		applyMiddleTopMargin(0);

		if (!dualInput) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
			params.topMargin = 15;
			topLayout.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) editText.getLayoutParams();
			params.leftMargin = 10;
			params.rightMargin = 0;
			params.topMargin = 0;
			editText.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
			params.topMargin = 0;
			middleLayout.setLayoutParams(params);
		} else {
			// In dual mode the fields keep their heights (-1) and are separated by a single 5 px
			// gap.
			applyEditLayout(editText, -1, 0, 0, 5);
			applyEditLayout(secondEditText, -1, 0, 5, 0);
			applyIconTopMargin(secondImageView, 0);
		}

		applyLeftButtonLayout(5, 5);
		applyRightButtonLayout(5, 5);
	}

	/**
	 * 未设置时, 根据宽度生成{@link #leftButtonSpec}与{@link #rightButtonSpec}.
	 */
	private void initButtonSpecs(int screenWidth) {
		if (leftButtonSpec == null || leftButtonSpec.equals("")) {
			leftButtonSpec = StringDecoder.decode("");
			// The default spec is a decoded prefix followed by screenWidth / 1.5 converted to dp.
			// For 900 px, 600 px is passed to convertPixelsToDp. Existing non-empty specs are
			// never replaced.
			leftButtonSpec += (int) NFilterUtils.convertPixelsToDp((int) (screenWidth / 1.5), activity.getApplicationContext());
		}
		if (rightButtonSpec == null || rightButtonSpec.equals("")) {
			rightButtonSpec = NFilterTO.decode("");
			rightButtonSpec += (int) NFilterUtils.convertPixelsToDp((int) (screenWidth / 1.5), activity.getApplicationContext());
		}
	}

	/**
	 * 设置右按钮的左右边距, 并按{@link #rightButtonSpec}设置尺寸.
	 *
	 * @param topSpacing    leftMargin的值.
	 * @param bottomSpacing rightMargin的值.
	 */
	private void applyRightButtonLayout(int topSpacing, int bottomSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();

		// The first argument becomes the left margin and the second the right margin, in raw
		// pixels.
		params.leftMargin = topSpacing;
		params.rightMargin = bottomSpacing;

		if (rightButtonSpec != null) {
			NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + rightButtonSpec);
			// The spec's width and height parts are dp values converted to pixels. A non-numeric
			// part makes Integer.parseInt throw NumberFormatException, and an empty part keeps
			// that dimension.
			String[] specs = rightButtonSpec.split(NFilterTO.decode(""));
			if (specs[0] != null && !specs[0].equals("")) {
				params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[0]), activity.getApplicationContext());
			}
			if (specs[1] != null && !specs[1].equals("")) {
				params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[1]), activity.getApplicationContext());
			}
		}

		rightButton.setLayoutParams(params);
	}

	/**
	 * 设置左按钮的左右边距, 并按{@link #leftButtonSpec}设置尺寸.
	 *
	 * @param rightSpacing leftMargin的值.
	 * @param negative     rightMargin的值.
	 */
	private void applyLeftButtonLayout(int rightSpacing, int negative) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();

		params.leftMargin = rightSpacing;
		params.rightMargin = negative;

		if (leftButtonSpec != null) {
			NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + leftButtonSpec);

			// Same parsing as for the right button: both parts are in dp, and an empty part leaves
			// that dimension as it was.
			String[] specs = leftButtonSpec.split(NFilterTO.decode(""));
			if (specs[0] != null && !specs[0].equals("")) {
				params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[0]), activity.getApplicationContext());
			}
			if (specs[1] != null && !specs[1].equals("")) {
				params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[1]), activity.getApplicationContext());
			}
		}

		leftButton.setLayoutParams(params);
	}

	/**
	 * 设置middle区域的顶部边距.
	 *
	 * @param topSpacing 顶部边距值, 当传递的值为-1时,不更改边距值.
	 */
	private void applyMiddleTopMargin(int topSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
		params.topMargin = topSpacing == -1 ? params.topMargin : topSpacing;
		middleLayout.setLayoutParams(params);
	}

	/**
	 * 设置{@link #topLayout}的顶部边距.
	 *
	 * @param topSpacing 顶部边距值, 当传递的值为-1时, 不更改边距值.
	 */
	private void applyTopMargin(int topSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		params.topMargin = topSpacing == -1 ? params.topMargin : topSpacing;
		topLayout.setLayoutParams(params);
	}

	/**
	 * 设置图标区域的高度; 显示替代布局时不执行.
	 *
	 * @param nFilterListMaxHeight 图标区域的高度.
	 */
	private void setIconLayoutHeight(int nFilterListMaxHeight) {
		if (showFallback)
			return;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
		// Sets the height in raw pixels. The call does nothing while the fallback holder replaces
		// the icon row.
		layoutParams.height = nFilterListMaxHeight;
		iconLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 调整{@link #titleView}的边距.
	 *
	 * @param topSpacing    topMargin的值.
	 * @param bottomSpacing bottomMargin的值.
	 */
	private void applyTitleMargins(int topSpacing, int bottomSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();

		params.topMargin = topSpacing;
		params.bottomMargin = bottomSpacing;

		titleView.setLayoutParams(params);
	}

	/**
	 * 设置输入框的边距与尺寸. 配置了{@link #inputSpec}时按其设置尺寸, 否则使用{@link #fixedHeight}或传入的高度. 值为-1时不更改.
	 *
	 * @param editText       要调整的输入框.
	 * @param desiredHeight  高度.
	 * @param generalSpacing topMargin的值.
	 * @param leftSpacing    leftMargin的值.
	 * @param rightSpacing   rightMargin的值.
	 */
	private void applyEditLayout(EditText editText, int desiredHeight, int generalSpacing, int leftSpacing, int rightSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
		// -1 means keep the current value for each margin, so callers can change just some of
		// them.
		params.topMargin = generalSpacing == -1 ? params.topMargin : generalSpacing;
		params.leftMargin = leftSpacing == -1 ? params.leftMargin : leftSpacing;
		params.rightMargin = rightSpacing == -1 ? params.rightMargin : rightSpacing;

		// Height precedence is inputSpec, then fixedHeight, then desiredHeight. inputSpec parts
		// (width, height, bottom margin) are in dp. fixedHeight and desiredHeight are used as raw
		// pixels. Missing trailing inputSpec parts leave those values as they were.
		if (inputSpec != null) {
			NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + inputSpec);
			String specs[] = inputSpec.split(StringDecoder.decode(""));
			if (!specs[0].equals("")) {
				params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[0]), activity.getApplicationContext());
			}
			if (specs.length > 1 && !specs[1].equals("")) {
				params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[1]), activity.getApplicationContext());
			}
			if (specs.length > 2 && !specs[2].equals("")) {
				params.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(specs[2]), activity.getApplicationContext());
			}
		} else {
			// A non-zero fixedHeight wins over every height passed in by the layout methods.
			if (fixedHeight != 0)
				params.height = fixedHeight;
			else
				params.height = desiredHeight == -1 ? params.height : desiredHeight;
		}
		editText.setLayoutParams(params);
	}

	/**
	 * 设置ImageView的顶部边距.
	 *
	 * @param iV         要调整的ImageView.
	 * @param topSpacing 顶部边距值, 当传递的值为-1时, 不更改边距值.
	 */
	private void applyIconTopMargin(ImageView iV, int topSpacing) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iV.getLayoutParams();
		params.topMargin = topSpacing == -1 ? params.topMargin : topSpacing;
		iV.setLayoutParams(params);
	}

	/**
	 * 按名称查找ImageView, 调整其左右边距并显示.
	 *
	 * @param name         ImageView的资源名称.
	 * @param leftSpacing  leftMargin的值, -1时不更改.
	 * @param rightSpacing rightMargin的值, -1时不更改.
	 */
	private void showNamedView(String name, int leftSpacing, int rightSpacing) {
		// The image is looked up by resource name at each call. If it is not found, only a log
		// line is written and nothing else changes.
		ImageView iV = (ImageView) activity.findViewById(activity.getResources().getIdentifier(name, NFilterTO.decode(""), packageName));
		if (iV != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iV.getLayoutParams();
			// -1 keeps a margin. The view is made visible whether or not the margins changed.
			layoutParams.leftMargin = leftSpacing == -1 ? layoutParams.leftMargin : leftSpacing;
			layoutParams.rightMargin = rightSpacing == -1 ? layoutParams.rightMargin : rightSpacing;
			iV.setVisibility(View.VISIBLE);
		} else {
			NFilterLOG.i(StringDecoder.decode(""), name + NFilterTO.decode(""));
		}
	}

	/**
	 * Delegates straight to layoutCompact with the same arguments.
	 */
	public void showAt(String mode, int panelSize, int fixedH) { layoutCompact(mode, panelSize, fixedH); }
}
