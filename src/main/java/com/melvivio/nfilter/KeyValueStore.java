/*
 * String map backed by a synchronized Hashtable, from which single entries are taken out by id or
 * everything is drained at once.
 */
package com.melvivio.nfilter;

import java.util.Enumeration;
import java.util.Hashtable;

public class KeyValueStore {
    private Hashtable<String, String> entries = new java.util.Hashtable<String, String>();

    /**
     * The id must be present, because get returns null otherwise and toString then throws
     * NullPointerException.
     */
    public String take(String id) {
        String value = entries.get(id).toString();
        entries.remove(id);
        if (entries.isEmpty()) entries.clear();
        return value;
    }

    public Enumeration<String> keys() { return entries.keys(); }

    public Hashtable<String, String> drain() {
        // clone makes a shallow copy, but String values are immutable, so the returned table is
        // unaffected when the store is cleared.
        Hashtable<String, String> copy = (Hashtable<String, String>) entries.clone();
        entries.clear();
        return copy;
    }

    public void clear() { entries.clear(); }

    public void put(String key, String value) { entries.put(key, value); }

    public boolean isEmpty() { return entries.isEmpty(); }
}
