/*
 * Bundles a title, an image Uri and a GPUImage filter; all three fields are set only in the
 * constructor and are read back through getters, with no setters.
 */
package com.dravavia.widgets;

import android.net.Uri;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Data_Model {

    private String title;
    private Uri image;
    private GPUImageFilter imageFilter;

    public Data_Model(String title, Uri image,GPUImageFilter imageFilter) {
        this.title = title;
        this.image = image;
        this.imageFilter = imageFilter;
    }

    public GPUImageFilter getImageFilter() {
        return imageFilter;
    }

    public String getTitle() {
        return title;
    }

    public Uri getImage() {
        return image;
    }
}
