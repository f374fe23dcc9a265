/*
 * Sets a TextView's typeface to the font that FontCache's shared instance returns for a name.
 */
package com.dravavia.utils;

import android.widget.TextView;

public class Bindings {
    public static void setFont(TextView view, String font) {
        view.setTypeface(FontCache.getInstance().get(font));
    }
}
