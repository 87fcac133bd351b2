/*
 * Mixes static helpers for display size, unit conversion, status bar height, reflection lookups of
 * int fields and Base64 with a singleton that wraps a NativeCrypto. getInstance() builds that
 * singleton on first use: it generates a key pair, stores both halves in static fields and derives
 * the working key from them. The encrypt, decrypt and digest methods then delegate to that one
 * static cipher. reset() releases the cipher and clears every static field, so getInstance() must
 * be called again before any crypto method.
 */
package com.melvivio.nfilter.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.melvivio.nfilter.LayoutController;
import com.melvivio.nfilter.NativeCrypto;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SDK 내부 유틸리티 클래스
 */
public class NFilterUtils
{
	/**
	 * The keys and the cipher are static, so every reference to the singleton shares them until
	 * reset().
	 */
	private static byte[] primaryKey;
	private static byte[] secondaryKey;
	private static NFilterUtils instance;
	private static NativeCrypto cipher;

	private NFilterUtils () {
		NFilterUtils.cipher = new NativeCrypto();
		final byte[][] keys = cipher.generateKeyPair();
		NFilterUtils.primaryKey = keys[0];
		NFilterUtils.secondaryKey = keys[1];
		// The key derivation runs only after both halves are stored, using the pair just
		// generated.
		cipher.deriveKey(NFilterUtils.primaryKey, NFilterUtils.secondaryKey);
	}

	/**
	 * Base64 Decode
	 * @param encodedMsg
	 * Base64 로 Encoding 된 메시지
	 *<br>
	 * @return
	 * Base64 Decoding 한 데이터
	 */
	public static byte[] base64Decode(final String encodedMsg) {
		// Builds a new NativeCrypto on each call, so it works without getInstance() and outside
		// the singleton's key state.
		return new NativeCrypto().base64Decode(encodedMsg);
	}

	/**
	 * Base64 Encoding
	 * @param msg
	 * 원본 문자열
	 *<br>
	 * @return
	 * Base64 Encoding 한 문자열
	 */
	public static String base64Encode(final byte[] msg) {
		return new NativeCrypto().base64Encode(msg);
	}

	/**
	 * 입력한 dp 값, context를 이용하여 pixel로 변환해주는 메소드이다.
	 * @param dp
	 * dp 값
	 *<br>
	 * @param context
	 * context 값
	 *<br>
	 * @return
	 * pixel 값
	 */
	public static float convertDpToPixel(final float dp, final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Density 160 is the 1:1 baseline; example: densityDpi 480 gives a factor of 3.0, so 10 dp
		// becomes 30 px.
		final float px = dp * (metrics.densityDpi / 160.0f);
		return px;
	}

	/** 
	* This method converts device specific pixels to density independent pixels.
	* @param px
	* 입력한 pixel 값
	*<br>
	* @param context
	* context 값
	*<br>
	* @return
	* A float value to represent dp equivalent to px depending on device density
	*/
	public static float convertPixelsToDp(final float px, final Context context){
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Inverse of convertDpToPixel: 30 px at densityDpi 480 is 30 / 3.0 = 10 dp.
		final float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * 리플렉션으로 처리
	 */
	public static int findRClassforInt (Context ctx, String packageName, String resName) {
		int returnVal = 0;
		Class<?> classTmp = null;
		Field[] inInnerFilds = null;

		try {
			// Loads a nested class by name under the app package and scans only its declared
			// fields.
			classTmp = Class.forName(ctx.getPackageName() + LayoutController.decodeString("") + packageName);
			inInnerFilds = classTmp.getDeclaredFields();
			Field f[] = inInnerFilds;
			int l = f.length;
			for (int i=0; i<l; i++) {
				// There is no break, so if several fields matched, the last one would win; no
				// match leaves 0.
				if(f[i].getName().equals(resName)) {
					// For a static field the argument passed to getInt is ignored.
					int value = f[i].getInt(int.class);
					returnVal = value;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure is printed and returns 0, the same as a missing field.
			return returnVal;
		}

		return returnVal;
	}

	/**
	 * 리플렉션으로 처리
	 */
	public static int[] findRClassforIntArr (Context ctx, String packageName, String resName) {
		int[] returnVal = null;
		Class<?> classTmp = null;
		Field[] inInnerFilds = null;

		try {
			classTmp = Class.forName(ctx.getPackageName() + LayoutController.decodeString("") + packageName);
			inInnerFilds = classTmp.getDeclaredFields();
			Field f[] = inInnerFilds;
			int l = f.length;
			for (int i=0; i<l; i++) {
				if(f[i].getName().equals(resName)) {
					// No match or a failure leaves null, so callers must check the result.
					returnVal = (int[])f[i].get(new int[]{});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return returnVal;
		}

		return returnVal;
	}

	public static synchronized NFilterUtils getInstance () {
		if(NFilterUtils.instance == null)
			NFilterUtils.instance = new NFilterUtils();

		return NFilterUtils.instance;
	}

	public static int[] getRealDisplaySize (final Context context) {
		final int[] screens = new int[2];
		try {
			final WindowManager wm = (WindowManager)context.getSystemService(NativeCrypto.decodeString(""));
			final Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			screens[0] = metrics.widthPixels;
			screens[1] = metrics.heightPixels;
			
			// A zero width or height is turned into a NullPointerException so it takes the logging
			// branch below.
			if(screens[0] == 0 || screens[1] == 0) {
				throw new NullPointerException();
			}
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (NullPointerException enull) {
			Log.e(LayoutController.decodeString(""), NativeCrypto.decodeString(""));
			enull.printStackTrace();
		}

		// On any caught error the slots not yet filled stay 0; otherwise the array holds {width,
		// height} in pixels.
		return screens;
	}

	/**
	 * 입력값 범위에 따른 릴리스 버전 값을 반환한다.
	 */
	public static int getReleaseVersion (int paramInt) {
		// The ranges don't overlap: below 7 gives 0, 7–10 gives 2, 11–14 gives 3, 15–20 gives 4
		// and above 20 gives 5; for example, 14 gives 3 and 15 gives 4.
		int result = 0;
		if ((paramInt >= 7) && (paramInt <= 10)) {
			result = 2;
		}
		if ((paramInt >= 11) && (paramInt <= 14)) {
			result = 3;
		}
		if ((paramInt > 14) && (paramInt <= 20)) {
			result = 4;
		}
		if (paramInt > 20) {
			result = 5;
		}
		return result;
	}

	/**
	 * from activity.
	 *<br>
	 * @param activity
	 * The activity for which you obtain the height of the status bar
	 *<br>
	 * @return
	 * Status Bar Height.
	 *<br>
	 * And "0" is error of unknown status bar height.
	 */
	public static int getStatusBarHeight (Activity activity) {
		Rect rectangle = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		// A visible-frame top of 0 falls back to a named dimension resource, tried in two lookups
		// in turn.
		if(statusBarHeight == 0) {
			int id = activity.getResources().getIdentifier(NativeCrypto.decodeString(""), LayoutController.decodeString(""), NativeCrypto.decodeString(""));
			if(id > 0)
				statusBarHeight = (int)((activity.getResources().getDimensionPixelSize(id))*0.75);
			else {
				id = activity.getResources().getIdentifier(LayoutController.decodeString(""), NativeCrypto.decodeString(""), LayoutController.decodeString(""));
				if(id > 0)
					statusBarHeight = (int)((activity.getResources().getDimensionPixelSize(id))*0.75);
			}
		}
		// Stays 0 when the frame top is 0 and neither lookup finds an id.
		return statusBarHeight;
	}

	/**
	 * from context.
	 *<br>
	 * @param context
	 * The context for which you obtain the height of the status bar
	 *<br>
	 * @return
	 * Status Bar Height. 
	 *<br>
	 * And "0" is error of unknown status bar height.
	 */
	public static int getStatusBarHeight (Context context) {
		Rect rectangle = new Rect();
		// The context must be an Activity; anything else throws ClassCastException here.
		Window window = ((Activity)context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		if(statusBarHeight == 0) {
			// Same fallback as the Activity version, with the two lookups tried in the opposite
			// order.
			int id = context.getResources().getIdentifier(LayoutController.decodeString(""), NativeCrypto.decodeString(""), LayoutController.decodeString(""));
			if(id > 0)
				statusBarHeight = (int)((context.getResources().getDimensionPixelSize(id))*0.75);
			else {
				id = context.getResources().getIdentifier(NativeCrypto.decodeString(""), LayoutController.decodeString(""), NativeCrypto.decodeString(""));
				if(id > 0)
					statusBarHeight = (int)((context.getResources().getDimensionPixelSize(id))*0.75);
			}
		}
		return statusBarHeight;
	}

	/**
	 * 단말기가 Tablet인지 여부를 판단한다.
	 * @param context
	 * context 값
	 *<br>
	 * @return
	 * true/false
	 * size 값이 4 또는 3 이면 true, 아니면 false 반환
	 */
	public static boolean isTablet(final Context context){
		final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		// True only for the large and xlarge screen-size buckets.
		return (xlarge || large);
	}

	public byte[] decrypt (String data) {
		byte[] result = null;
		try {
			// getBytes uses the platform default charset; null data is caught below and returns an
			// empty array.
			result = NFilterUtils.cipher.decryptData(data.getBytes());
		}
		catch (NullPointerException enull) {
			Log.e(LayoutController.decodeString(""), NativeCrypto.decodeString(""));
			result = new byte[0];
		}
		return result;
	}

	public byte[] decrypt (String key, String encData) {
		final NativeCrypto cipher = new NativeCrypto();
		// Decrypts one byte at a time: for 3 decoded bytes, decryptWith runs 3 times on a one-byte
		// array and keeps the first byte of each result.
		final byte[] encBytes = cipher.base64Decode(encData);
		final byte[] result = new byte[encBytes.length];
		for (int i=0; i<encBytes.length; i++) {
			byte[] encodedData = {
					encBytes[i]
			};
			// The MD5 of the key is computed again for every byte.
			result[i] = cipher.decryptWith(this.nFilterMD5(key.getBytes()), encodedData)[0];
			// Zeroes the temporary copy of the ciphertext byte once it has been used.
			encodedData[0] = 0x00;
		}
		return result;
	}

	public byte[] decrypt (String key, byte[] encData) {
		// Uses the MD5 of the key as the key; if the digest fails, nFilterMD5 returns null and
		// that null is passed on.
		return cipher.decryptWith(this.nFilterMD5(key.getBytes()), encData);
	}

	public byte[] decrypt (final byte[] data) {
		return cipher.decryptWithKey(data);
	}

	public byte[] encrypt (String key, byte[] data) {
		return cipher.encryptWith(this.nFilterMD5(key.getBytes()), data);
	}

	public byte[] encrypt (byte[] data) {
		return cipher.encrypt(data);
	}

	public byte[] encrypt (final byte[] key, final byte[] data) {
		return cipher.encryptWith(key, data);
	}

	public String encryptBase64 (String key, byte[] data) {
		return NFilterUtils.base64Encode(encrypt(key, data));
	}

	public String encryptBase64 (byte[] data) {
		return NFilterUtils.base64Encode(encrypt(data));
	}

	public String getSHA256 (String message) {
		try {
			final MessageDigest sh = MessageDigest.getInstance(LayoutController.decodeString(""));
			sh.update(message.getBytes());
			byte[] output = sh.digest();
			StringBuffer stringBuffer = new StringBuffer();
			for (int i=0; i<output.length; i++) {
				/* 
				 *  b : byte i = (int) b
				 *  |i| = 4byte, |b| = 1byte
				 *  if b = 10001000, i = 11111111 11111111 11111111 10001000
				 *  but b&0xff = 10001000, & with 0xff operate mask in [00000000 00000000 00000000 11111111]
				 *  thereby value of upper 24bits= <00000000 00000000 00000000 ~~~> is 0 
				 *  and value of low 8bits is not changed.
				 */
				int temp_char = 256 + (output[i] & 0xff ); //without sign bit
				// Adding 256 forces three hex digits before the first is dropped; example: byte
				// 0x0a gives 266 = "10a", trimmed to "0a", so every byte yields exactly two
				// digits.
				stringBuffer.append(Integer.toString(temp_char, 16).substring(1));
			}
			return stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only if the digest algorithm is missing.
		return null;
	}

	/**
	 * 시스템의 언어를 가져옴
	 */
	public String getSystemLanguage (Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public boolean isDexMode(Context context) {
		boolean isDexMode = false;
        final Configuration configuration = context.getResources().getConfiguration();
		try {
		    final Class<?> configurationClass = configuration.getClass();
		    // Reads a static constant (the argument to getInt is ignored) and compares it with the
		    // same-named instance value's counterpart on this configuration.
		    final int enabledValue = (int)configurationClass.getField(NativeCrypto.decodeString("")).getInt(configurationClass);
		    final int currentValue = (int)configurationClass.getField(LayoutController.decodeString("")).getInt(configuration);

			if(currentValue == enabledValue)
				isDexMode = true;
		} catch(Exception e) {
		}
        return isDexMode;
	}

	public byte[] nFilterMD5 (byte[] data) {
		try {
			final MessageDigest md = MessageDigest.getInstance(NativeCrypto.decodeString(""));
			md.reset();
			return md.digest(data);
		} catch (final Exception e) {
			// Any failure gives null instead of throwing.
			return null;
		} 
	}

	public byte[] nSaferDecrypt (final byte[] encryptedData) {
		return cipher.decryptData(encryptedData);
	}

	public byte[] nSaferDecryptWithBase64 (final String encryptedBase64Text) {
		if(encryptedBase64Text == null)
			return new byte[0];

		final byte[] decodedBase64 = cipher.base64Decode(encryptedBase64Text);
		return cipher.decryptWithKey(decodedBase64);
	}

	public byte[] nSaferEncrypt (final byte[] data) {
		return cipher.encrypt(data);
	}

	public byte[] nSaferEncryptIntenal (final byte[] data) {
		return cipher.encryptWithKey(data);
	}

	public String nSaferEncryptWithBase64 (final byte[] data) {
		return cipher.base64Encode(cipher.encrypt(data)); 
	}

	public int[] permutation (int length) {
		final byte[] permutations = cipher.genPermutation(length);
		final int[] result = new int[length];
		for (int i=0; i<permutations.length; ++i)
			result[i] = (permutations[i] & 0xff);
		return result;
	}

	public void reset () {
		NFilterUtils.primaryKey = null;
		NFilterUtils.secondaryKey = null;
		// Releases the native cipher before dropping it; any method that uses the static cipher
		// after this throws a NullPointerException until getInstance() builds a new one with fresh
		// keys.
		NFilterUtils.cipher.release();
		NFilterUtils.cipher = null;
		NFilterUtils.instance = null;
	}
}
