/*
 * Holds one banner's display data: an enabled switch, a sort value and the texts, image and link
 * shown for it. It is a plain bean with no parsing or logic of its own. Callers fill it through
 * setters and read it back through getters, and Serializable lets Java serialization write it out.
 */
package com.norbetro.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class BannerItem implements Serializable {

    private boolean enabled;
    /**
     * Ordering value that is stored from outside; this class never compares banners by it.
     */
    private int sort;
    private String link;
    private String title;
    private String subtitle;
    private String button;
    private String content;
    private String image;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * False until setEnabled(true) is called, because booleans default to false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton() {
        return button;
    }
}
