/*
 * Declares two Retrofit GET calls to /api/ that both send a username and key as query parameters
 * and hand back an ImageSearchResponse through a callback.
 */
package com.dravavia.network;

import com.dravavia.response.ImageSearchResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ImageService {
    @GET("/api/")
    void searchHighRes(@Query("username") String username,@Query("key") String apiKey,
                   @Query("response_group")String responseGroup,@Query("q")String query,
                   Callback<ImageSearchResponse> imageSearchResponseCallback);

    /**
     * Unlike searchHighRes, this passes an image type and pages results by page number and page
     * size.
     */
    @GET("/api/")
    void search(@Query("username") String username,@Query("key") String apiKey,
                       @Query("image_type")String imageType,@Query("q")String query,@Query("page")int page,
                       @Query("per_page")int perPage,Callback<ImageSearchResponse> imageSearchResponseCallback);
}
