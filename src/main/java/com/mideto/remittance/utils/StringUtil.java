/*
 * Static helpers that reformat a date string from one SimpleDateFormat pattern to another, and
 * that fill a string resource's format placeholder with a single int or String value.
 */
package com.mideto.remittance.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    /**
     * Parses str with originalPattern and formats the result with newPattern, both in the default
     * locale. Example: from "HHmm" to "HH:mm", "0930" becomes "09:30". On a parse failure it
     * returns the current time in newPattern, so callers cannot tell bad input from the present
     * moment.
     */
    public static String formattedDate (String originalPattern, String newPattern, String str){

        SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat(originalPattern);
        SimpleDateFormat rSimpleDateFormat = new SimpleDateFormat(newPattern);

        try {
            return rSimpleDateFormat.format(oSimpleDateFormat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
            return rSimpleDateFormat.format(new Date());
        }

    }

    /**
     * Formats with the default locale. The int and String overloads differ only in the type of the
     * value that fills the placeholder.
     */
    @SuppressLint("StringFormatMatches")
    public static String getMessageFormattedText(Context context, int strId, int value){

        String resultText = new String();

        resultText = String.format(context.getResources().getString(strId), value);

        return resultText;

    }

    @SuppressLint("StringFormatMatches")
    public static String getMessageFormattedText(Context context, int strId, String value){

        String resultText = new String();

        resultText = String.format(context.getResources().getString(strId), value);

        return resultText;

    }


}
