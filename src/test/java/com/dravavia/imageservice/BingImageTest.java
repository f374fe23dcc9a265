/*
 * Runs the Bing search screen under Robolectric, with TestHost.startServer called once before the
 * class. One activity instance goes through a blank search, a good search and a search sent to a
 * dead endpoint, in that order.
 */
package com.dravavia.imageservice;

import static com.dravavia.images.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravavia.bean.ImageBean;
import com.dravavia.images.R;
import com.dravavia.images.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BingImageTest {

    @BeforeClass
    public static void server() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void aTypedTermFillsTheGridAndBlankOrFailedSearchesToast() throws Exception {
        BingImage activity = Robolectric.buildActivity(BingImage.class).setup().get();
        EditText edit = activity.findViewById(R.id.editTextSearch);
        GridView grid = activity.findViewById(R.id.gridView);
        // With the field empty, the search action must only raise a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text.", ShadowToast.getTextOfLatestToast());

        edit.setText("couple love");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the test polls until the grid holds the four expected
        // hits for this term.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            ImageBean bean = (ImageBean) grid.getAdapter().getItem(i);
            assertTrue(bean.getTitle().contains("couple") && bean.getTitle().contains("love"));
            // Each thumbnail URL must point at the 640-wide image variant.
            assertTrue(bean.getTbUrl().endsWith("_640.jpg"));
        }
        // Building cell 0 with no recycled view must show that bean's title in its text view.
        TextView title = grid.getAdapter().getView(0, null, grid).findViewById(R.id.text);
        assertEquals(((ImageBean) grid.getAdapter().getItem(0)).getTitle(), title.getText().toString());

        String bingUrl = System.getProperty("bing.url");
        // Nothing listens on port 1 of the loopback address, so the search fails with a refused
        // connection. The old URL is put back in finally so later requests reach the server again.
        System.setProperty("bing.url", "http://127.0.0.1:1");
        try {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // String.valueOf keeps the check from failing on a null toast text before the new
            // toast appears.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
        } finally {
            System.setProperty("bing.url", bingUrl);
        }
        // The failed search must leave the earlier four results in place.
        assertEquals(4, grid.getAdapter().getCount());
    }
}
