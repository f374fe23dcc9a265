package com.dravavia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the JSON keys in the annotations.
 */
public class Image {
    @SerializedName("downloads")
    public long downloadsCount;
    @SerializedName("favorites")
    public long favoritesCount;
    @SerializedName("previewURL")
    public String previewUrl;
    @SerializedName("webformatURL")
    public String webformatUrl;
    @SerializedName("user")
    public String userName;
    @SerializedName("comments")
    public long commentsCount;
    @SerializedName("tags")
    public String tags;
    @SerializedName("userImageURL")
    public String userImageUrl;
}
