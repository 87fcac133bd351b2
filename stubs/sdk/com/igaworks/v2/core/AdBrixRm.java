// Stand-in for the AdBrix remaster ad/attribution service (not served by Maven Central): it keeps
// the events the app reports in memory and sends nothing anywhere.
package com.igaworks.v2.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdBrixRm {
    public static final List<String> events = new ArrayList<>();

    public static class AttrModel {
        public final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static void event(String name, AttrModel model) {
        events.add(name + (model == null ? "" : model.attrs.toString()));
    }

    public static void deeplinkEvent(Activity activity) {
        events.add("deeplink:" + activity.getIntent().getData());
    }
}
