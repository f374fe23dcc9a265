/*
 * A plain mutable holder for one photo's data, with no checks; every field stays null or false
 * until its setter runs.
 */
package com.dravavia.bean;

/**
 * One photo in the lists: its thumbnail and full-size links, its title and its selection state.
 */
public class ImageBean {
    private String tbUrl;
    /**
     * BingImage fills this with the same URL as the thumbnail, and the tests' breakPhoto points
     * both at one image.
     */
    private String mainUrl;
    private String title;
    /**
     * The list code reads and flips this flag for multi-select; nothing here ties it to the other
     * fields.
     */
    private boolean selected;
    private boolean loaded;

    public String getTbUrl() {
        return tbUrl;
    }

    public void setTbUrl(String tbUrl) {
        this.tbUrl = tbUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
