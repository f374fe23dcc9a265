/*
 * Checks that Bindings.setFont takes typefaces from the FontCache singleton: two views given one
 * name share the cached instance for that name, and another name's entry is a different object.
 */
package com.dravavia.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void setFontGivesEveryViewTheOneCachedTypefaceOfThatName() {
        TextView first = new TextView(RuntimeEnvironment.getApplication());
        TextView second = new TextView(RuntimeEnvironment.getApplication());
        Bindings.setFont(first, "serif");
        Bindings.setFont(second, "serif");
        assertSame(FontCache.getInstance().get("serif"), first.getTypeface());
        assertSame(first.getTypeface(), second.getTypeface());
        assertNotSame(first.getTypeface(), FontCache.getInstance().get("monospace"));
    }
}
