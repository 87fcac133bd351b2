// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.push.notification;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads bitmaps for messages. Both methods give null when there is nothing to show.
 */
public class BitmapUtils {

    /**
     * Downloads and decodes the image at url, on the calling thread. A null url, a failed
     * download or undecodable data give null.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the drawable of the given name in the activity's package; null when there is none.
     */
    public static Bitmap getBitmapFromResource(Activity activity, String name) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "drawable", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(resources, id);
    }
}
