/*
 * Maps a search reply's totalHits, total and hits fields onto public fields through Gson.
 */
package com.dravavia.response;

import com.google.gson.annotations.SerializedName;
import com.dravavia.bean.Image;

import java.util.List;

public class ImageSearchResponse {
    @SerializedName("totalHits")
    public long totalHits;

    public long total;

    @SerializedName("hits")
    public List<Image> images;
}
