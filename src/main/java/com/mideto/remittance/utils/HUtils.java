package com.mideto.remittance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_main;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens: the app's preferences, the session, dates, number and
 * phone formatting, input filters and checks, hashing and ciphers, QR and barcode images, the
 * loading animation and the error popup.
 */
public class HUtils {

    private static final String PREFERENCES_NAME = "mideto_pref";

    /**
     * The one loading dialog of the app. HideLoadingAnimation closes whichever activity showed it.
     */
    private static AppCompatDialog loadingDialog;

    /* ---------------------------------------------------------------- preferences */

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a key that was never written reads as "".
     */
    public static String getStringPreferences(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Like getStringPreferences, but a key that was never written reads as null.
     */
    public static String getStringPreferencesNull(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /* ---------------------------------------------------------------- session and member */

    /**
     * The x-hps-session header the member's requests carry, "" when no one is signed in. Login,
     * sign-up and the restored session at start-up all put it into mBaseUser's authorization map.
     */
    public static String getSession(BaseApplication app) {
        if (app.mBaseUser == null || app.mBaseUser.getAuthorization() == null) {
            return "";
        }
        String session = app.mBaseUser.getAuthorization().get("x-hps-session");
        return session == null ? "" : session;
    }

    /**
     * Forgets the stored session and member seq, so the next start is a guest start.
     */
    public static void clearMemSeqSession(Context context) {
        getPreferences(context).edit().remove("mideto_session").remove("mideto_memseq").apply();
    }

    /**
     * Keeps the member's verification state from the main screen answer in mBaseUser.
     */
    public static void saveMain(BaseApplication app, Res_main res_main) {
        if (res_main == null) {
            return;
        }
        app.mBaseUser.setId_photo_status(res_main.getIdPhotoStatus());
        app.mBaseUser.setUserIdType(res_main.getIdType());
    }

    /**
     * Keeps the member's verification state in mBaseUser. A null status (empty body) changes
     * nothing; passport flags are overwritten only when the server sent them.
     */
    public static void saveStatus(BaseApplication app, Res_certi_getstatus status) {
        if (status == null) {
            return;
        }
        app.mBaseUser.setEmail_status(status.getEmailStatus());
        app.mBaseUser.setId_photo_status(status.getIdPhotoStatus());
        app.mBaseUser.setUserIdType(status.getIdType());
        app.mBaseUser.setNationality_country_code(status.getMemberNationalityCode());
        if (status.getIsHavePassport() != null)
            app.mBaseUser.setHavePassport(Boolean.parseBoolean(status.getIsHavePassport()));
        if (status.getIsBeforePassportIssue() != null)
            app.mBaseUser.setBeforePassportIssue(Boolean.parseBoolean(status.getIsBeforePassportIssue()));
    }

    /* ---------------------------------------------------------------- language */

    /**
     * The app language code kept in the "language" preference ("ko", "en", "in", "mm" ...). Before
     * one is chosen it is "en", the same fallback the start-up uses.
     */
    public static String getLanguage(Context context) {
        String language = getStringPreferences(context, "language");
        if (isEmptyString(language)) {
            return "en";
        }
        return language;
    }

    /**
     * Applies the language to the default locale and to the context's resources, so strings read
     * afterwards come in that language.
     */
    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Saves and applies the language, then restarts on a fresh main screen so every screen is
     * drawn again in it.
     */
    public static void setLanguageAndSaveFinish(Activity activity, String language) {
        setStringPreferences(activity, "language", language);
        setLanguage(activity, language);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Sets the number on the launcher icon through the badge broadcast that launchers listen to.
     */
    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    /* ---------------------------------------------------------------- strings */

    /**
     * True for null, blank text and the text "null" (a null value that went through string
     * concatenation).
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Removes every whitespace character: " 010 1234 5678 " becomes "01012345678".
     */
    public static String blankDelString(String str) {
        return str.replaceAll("\\s", "");
    }

    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * "k1=v1&k2=v2" in the map's iteration order, keys and values URL-encoded.
     */
    public static String convertMapToQuerystring(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * The decoded value of one query parameter of a URL, null when the URL does not carry it.
     */
    public static String getParamValFromUrlString(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * Reads a response body as JSON and gives it back as compact JSON text. A body that is not
     * JSON throws com.google.gson.JsonSyntaxException.
     */
    public static String stringInJson(String str) {
        return JsonParser.parseString(str).toString();
    }

    /**
     * The JSON object text held by json. When json is a JSON string whose content is itself the
     * object, that content is returned.
     */
    public static String jsonInString(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /* ---------------------------------------------------------------- numbers */

    private static String formatNumber(BigDecimal value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    private static String formatNumber(String number, String pattern) {
        if (isEmptyString(number)) {
            return number == null ? "" : number;
        }
        try {
            return formatNumber(new BigDecimal(number.trim()), pattern);
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Thousands separators: "1234567" gives "1,234,567". With decimal true up to two decimals are
     * kept ("1234.5" gives "1,234.5"), otherwise the fraction is cut off. Text that is not a
     * number comes back unchanged.
     */
    public static String NumberSetting(String number, boolean decimal) {
        return formatNumber(number, decimal ? "#,##0.##" : "#,##0");
    }

    public static String NumberSetting(int number, boolean decimal) {
        return NumberSetting((long) number, decimal);
    }

    public static String NumberSetting(long number, boolean decimal) {
        return formatNumber(BigDecimal.valueOf(number), decimal ? "#,##0.##" : "#,##0");
    }

    public static String NumberSetting(double number, boolean decimal) {
        return formatNumber(BigDecimal.valueOf(number), decimal ? "#,##0.##" : "#,##0");
    }

    /**
     * Thousands separators with up to two decimals.
     */
    public static String NumberSetting(String number) {
        return formatNumber(number, "#,##0.##");
    }

    /**
     * Thousands separators with up to four decimals, for exchange rates.
     */
    public static String NumberSetting4(String number) {
        return formatNumber(number, "#,##0.####");
    }

    /**
     * Thousands separators with up to five decimals.
     */
    public static String NumberSetting5(String number) {
        return formatNumber(number, "#,##0.#####");
    }

    /**
     * "5" becomes "05"; two or more digits stay as they are.
     */
    public static String NumberDoubleDigit(String number) {
        return number.length() < 2 ? "0" + number : number;
    }

    /**
     * Callers pass either a dimension resource (R.dimen.*) or a plain dp count. Resource ids carry
     * the package in their top byte, which a dp count never does.
     */
    public static int convertDpToPixel(int value, Context context) {
        if ((value >>> 24) != 0) {
            return context.getResources().getDimensionPixelSize(value);
        }
        return (int) convertDpToPixel((float) value, context);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Formats a phone number with dashes: "01012345678" gives "010-1234-5678", "0212345678" gives
     * "02-1234-5678". Other lengths come back unchanged.
     */
    public static String phoneSetting(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.startsWith("02") && (digits.length() == 9 || digits.length() == 10)) {
            return digits.substring(0, 2) + "-" + digits.substring(2, digits.length() - 4) + "-" + digits.substring(digits.length() - 4);
        }
        if (digits.length() == 10 || digits.length() == 11) {
            return digits.substring(0, 3) + "-" + digits.substring(3, digits.length() - 4) + "-" + digits.substring(digits.length() - 4);
        }
        return phone;
    }

    /* ---------------------------------------------------------------- dates */

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Today as yyyyMMdd, e.g. "20240131".
     */
    public static String getDateToday() {
        return format(new Date(), "yyyyMMdd");
    }

    public static String getDateToday(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * Today as yyyy-MM-dd, the day a "later" choice was made.
     */
    public static String getDateToday_() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static Date getDateTodayDateType() {
        return new Date();
    }

    public static String getYearToday() {
        return format(new Date(), "yyyy");
    }

    /**
     * This month as yyyy.MM, the form of the history month labels.
     */
    public static String getMonthToday() {
        return format(new Date(), "yyyy.MM");
    }

    /**
     * Moves a yyyy.MM month by the given number of months: ("2024.01", -1) gives "2023.12".
     */
    public static String addMonth(String month, int amount) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy.MM", Locale.US).parse(month));
            calendar.add(Calendar.MONTH, amount);
            return format(calendar.getTime(), "yyyy.MM");
        } catch (ParseException e) {
            return month;
        }
    }

    /**
     * The first day of a yyyy.MM month as yyyyMMdd: "2024.02" gives "20240201".
     */
    public static String startDayMonth(String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy.MM", Locale.US).parse(month));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return format(calendar.getTime(), "yyyyMMdd");
        } catch (ParseException e) {
            return month;
        }
    }

    /**
     * The last day of a yyyy.MM month as yyyyMMdd: "2024.02" gives "20240229".
     */
    public static String EndDayMonth(String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy.MM", Locale.US).parse(month));
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return format(calendar.getTime(), "yyyyMMdd");
        } catch (ParseException e) {
            return month;
        }
    }

    /**
     * The device time sent as created_at, yyyy-MM-dd HH:mm:ss.
     */
    public static String getClientTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Re-formats a date text from one pattern to another. Text that does not fit the first pattern
     * comes back unchanged.
     */
    public static String convertStringDateFormat(String fromPattern, String toPattern, String date) {
        if (isEmptyString(date)) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return format(parsed, toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A date that starts with yyyyMMdd digits (separators allowed) as yyyy.MM.dd: "2024-01-31
     * 10:00" gives "2024.01.31". Anything shorter comes back unchanged, null as "".
     */
    public static String transDateType1(String date) {
        if (date == null) {
            return "";
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return date;
        }
        return digits.substring(0, 4) + "." + digits.substring(4, 6) + "." + digits.substring(6, 8);
    }

    /* ---------------------------------------------------------------- input checks and filters */

    /**
     * True when the text is digits only, i.e. a phone number rather than an email.
     */
    public static boolean KnumberValidate(String str) {
        return str != null && str.matches("^[0-9]+$");
    }

    /**
     * A Korean mobile number, with or without the leading 0: "01012345678" or "1012345678".
     */
    public static boolean phoneNumVaild(String phone) {
        return phone != null && phone.matches("^0?1[016789][0-9]{7,8}$");
    }

    /**
     * A mobile number of the 010 range: "010" and 7 or 8 more digits.
     */
    public static boolean phoneNum010Vaild(String phone) {
        return phone != null && phone.matches("^010[0-9]{7,8}$");
    }

    public static boolean emailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean emailValidate(String email) {
        return emailValid(email);
    }

    /**
     * 8 to 20 characters with at least one letter, one digit and one special character.
     */
    public static boolean passwordValidate(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,20}$");
    }

    /**
     * Drops typed text that does not match the pattern as a whole.
     */
    private static InputFilter patternFilter(String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (pattern.matcher(source.subSequence(start, end)).matches()) {
                    return null;
                }
                return "";
            }
        };
    }

    public static InputFilter[] filter_number(int maxLength) {
        return new InputFilter[]{patternFilter("^[0-9]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * English letters and digits (passport numbers).
     */
    public static InputFilter[] filter_ennum(int maxLength) {
        return new InputFilter[]{patternFilter("^[a-zA-Z0-9]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * Latin letters, accented ones included, with space, dot, comma, apostrophe and hyphen (names as
     * written on an ID).
     */
    public static InputFilter[] filter_enSpecialLanguage(int maxLength) {
        return new InputFilter[]{patternFilter("^[a-zA-Z\\u00C0-\\u024F\\u1E00-\\u1EFF .,'-]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * What an email or a phone number login id is made of.
     */
    public static InputFilter[] filter_login(int maxLength) {
        return new InputFilter[]{patternFilter("^[a-zA-Z0-9@._+-]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * Korean (Hangul syllables and jamo, for typing in progress) and English letters with spaces.
     */
    public static InputFilter[] filter_name(int maxLength) {
        return new InputFilter[]{patternFilter("^[a-zA-Z\\uAC00-\\uD7A3\\u3131-\\u318E ]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * Printable ASCII without space.
     */
    public static InputFilter[] filter_password(int maxLength) {
        return new InputFilter[]{patternFilter("^[\\x21-\\x7E]*$"), new InputFilter.LengthFilter(maxLength)};
    }

    /* ---------------------------------------------------------------- hashing and ciphers */

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex, the form passwords are sent in.
     */
    public static String getSHA256(String str) {
        return sha256(str);
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex, "" if the digest is unavailable.
     */
    public static String sha256(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec sessionKey(String key) throws NoSuchAlgorithmException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * AES-256-CBC under a key derived (SHA-256) from the key text. A random IV is put in front of
     * the cipher text and the whole is Base64 without line breaks. Only decrypt with the same key
     * text gives the plain text back.
     */
    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sessionKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt. Another key text fails the padding check and throws.
     */
    public static String decrypt(String encrypted, String key) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sessionKey(key), new IvParameterSpec(Arrays.copyOfRange(in, 0, 16)));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * AES-CBC with the key text's bytes as key (32 bytes for AES-256) and its first 16 bytes as IV,
     * Base64 encoded (with line breaks, as android's DEFAULT writes it).
     */
    public static String getAES256Base64(String str, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /* ---------------------------------------------------------------- images */

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A QR code of the text in the given pixel size, null if it cannot be encoded.
     */
    public static Bitmap generateRQCode(String contents, int width, int height) {
        try {
            return toBitmap(new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A one-dimensional barcode (CODABAR, CODE_128 ...) of the text, null if it cannot be encoded.
     */
    public static Bitmap generateBarcodeCode(String contents, int width, int height, BarcodeFormat format) {
        try {
            return toBitmap(new MultiFormatWriter().encode(contents, format, width, height));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth by reqHeight.
     * options must hold the bounds from a decode with inJustDecodeBounds.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The drawable flag_<code> for a two-letter country code in any case, image_placeholder when
     * there is none.
     */
    public static int getFlag(Context context, String countryCode) {
        return getDrawableId(context, "flag_", countryCode);
    }

    /**
     * The drawable bank_<kfb code> for a bank's KFB code, image_placeholder when there is none.
     */
    public static int getBank(Context context, String kfbCode) {
        return getDrawableId(context, "bank_", kfbCode);
    }

    private static int getDrawableId(Context context, String prefix, String code) {
        int id = 0;
        if (!isEmptyString(code)) {
            id = context.getResources().getIdentifier(prefix + code.toLowerCase(Locale.US), "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = R.drawable.image_placeholder;
        }
        return id;
    }

    /* ---------------------------------------------------------------- views and dialogs */

    /**
     * Shows a GONE view by fading it in.
     */
    public static void animateVisible(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    /**
     * Shows the loading animation over the activity. While one is showing, further calls do
     * nothing, and one HideLoadingAnimation closes it.
     */
    public static void ShowLoadingAnimation(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new AppCompatDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_00000000)));
        loadingDialog.setContentView(R.layout.custom_progress_loading);
        loadingDialog.show();
        ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.iv_custom_frame);
        final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }

    public static void HideLoadingAnimation() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The error popup of the core (v1) API. A message is shown as it is; without one the text is
     * the string er_<errorCode>, or the general error text when there is no such string (-1 is a
     * failed connection).
     */
    public static void errorPopup(Activity activity, String message, int errorCode) {
        showErrorPopup(activity, message, String.valueOf(errorCode));
    }

    /**
     * The error popup of the 1.5 API, whose result codes are text.
     */
    public static void errorPopup15(Activity activity, String message, String errorCode) {
        showErrorPopup(activity, message, errorCode);
    }

    private static void showErrorPopup(Activity activity, String message, String errorCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = message;
        if (isEmptyString(text)) {
            int resId = activity.getResources().getIdentifier("er_" + errorCode, "string", activity.getPackageName());
            if (resId == 0) {
                resId = R.string.er_50012;
            }
            text = activity.getString(resId);
        }
        CommonDialog.show(activity, "", text, activity.getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
            @Override
            public void btn1() {
            }

            @Override
            public void btn2() {
            }
        });
    }
}
