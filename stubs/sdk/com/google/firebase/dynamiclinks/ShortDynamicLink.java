// Stand-in for Firebase Dynamic Links (not served by Maven Central): the result of shortening.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
