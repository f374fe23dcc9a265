/*
 * Owns the single Retrofit ImageService used for photo searches. The first call to getInstance
 * builds the RestAdapter, and only then is base.url read. Setting the property after that first
 * call changes nothing, which is why the tests start their server before any activity launches.
 */
package com.dravavia.network;

import com.dravavia.response.ImageSearchResponse;
import com.dravavia.utils.Constants;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Builds the photo API's ImageService once. The system property base.url, when set, replaces
 * Constants.BASE_URL, so a run can point the app at another server.
 */
public class ApiManager {
    private static final String USERNAME = "YOUR_USERNAME";
    private static final String API_KEY = "YOUR_API_KEY";
    private static ApiManager instance;
    private final ImageService service;

    private ApiManager() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("base.url", Constants.BASE_URL))
                .build();
        service = restAdapter.create(ImageService.class);
    }

    /**
     * Synchronized so that two threads calling this for the first time still build only one
     * adapter.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void search(String query, int page, int perPage, Callback<ImageSearchResponse> callback) {
        // Every call sends the fixed username and key and the image type "photo"; Retrofit's
        // callback form runs the request asynchronously and reports back through callback.
        service.search(USERNAME, API_KEY, "photo", query, page, perPage, callback);
    }
}
