/*
 * Keeps one Typeface per family name, made on the first request and reused after that, so repeated
 * lookups cost no new object.
 */
package com.dravavia.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * One Typeface per font family name, made on first use and kept.
 */
public class FontCache {
    private static FontCache instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }

    /**
     * Synchronized because the HashMap is shared by all callers and is not safe to change from two
     * threads at once.
     */
    public synchronized Typeface get(String font) {
        Typeface typeface = fonts.get(font);
        // A miss builds the family in its NORMAL style and stores it; later calls for the same
        // name return that same instance.
        if (typeface == null) {
            typeface = Typeface.create(font, Typeface.NORMAL);
            fonts.put(font, typeface);
        }
        return typeface;
    }
}
