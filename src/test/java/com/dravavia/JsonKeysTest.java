/*
 * Checks that Gson fills the app's answer types from the JSON keys each API uses, with no network.
 * One test reads a photo API answer and checks each mapped field. The other shows that a Bing
 * answer with no d block, or no results in it, counts as empty, and that a full one fills its
 * results and next link.
 */
package com.dravavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravavia.bean.Image;
import com.dravavia.imageservice.BingSearchResults;
import com.dravavia.response.ImageSearchResponse;
import com.google.gson.Gson;

import org.junit.Test;

/** The JSON keys that the photo API and the Bing API answers are read by. */
public class JsonKeysTest {

    @Test
    public void photoApiAnswerFillsEveryField() {
        ImageSearchResponse response = new Gson().fromJson("{\"total\":40,\"totalHits\":20,\"hits\":[{"
                + "\"previewURL\":\"p\",\"webformatURL\":\"w\",\"userImageURL\":\"u\",\"user\":\"anna\","
                + "\"views\":1,\"favorites\":2,\"downloads\":3,\"comments\":4,\"tags\":\"a, b\"}]}",
                ImageSearchResponse.class);
        assertEquals(40, response.total);
        assertEquals(20, response.totalHits);
        Image image = response.images.get(0);
        // The five string fields are joined into one string so that a single assertion checks them
        // all, including user read into userName.
        assertEquals("p w u anna a, b", image.previewUrl + " " + image.webformatUrl + " " + image.userImageUrl
                + " " + image.userName + " " + image.tags);
        // The count keys favorites, downloads and comments fill fields with a Count suffix.
        assertEquals(2, image.favoritesCount);
        assertEquals(3, image.downloadsCount);
        assertEquals(4, image.commentsCount);
    }

    @Test
    public void bingAnswerWithoutDOrResultsIsEmpty() {
        // Both a missing d and a d with no results have to give isEmpty true, size 0 and null
        // results, so callers can test isEmpty before they touch getResults.
        for (String json : new String[]{"{}", "{\"d\":{}}"}) {
            BingSearchResults results = new Gson().fromJson(json, BingSearchResults.class);
            assertTrue(results.isEmpty());
            assertEquals(0, results.size());
            assertNull(results.getResults());
        }
        BingSearchResults results = new Gson().fromJson(
                "{\"d\":{\"results\":[{\"Title\":\"t\",\"Url\":\"u\"}],\"__next\":\"n\"}}", BingSearchResults.class);
        assertEquals(1, results.size());
        // __next is read into getNextUrl.
        assertEquals("t u n", results.getResults()[0].Title + " " + results.getResults()[0].Url + " " + results.getNextUrl());
    }
}
