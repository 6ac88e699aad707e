/*
 * Plain serializable bean describing one content entry: identifying names and a code, an icon,
 * image, url and link for presentation, article metadata such as summary, author, source and
 * status, a count, a remark and tags. No parsing or logic lives here. Each field is set and read
 * only through direct accessors and starts as null, or as 0 for count.
 */
package com.norbetro.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class ContentInfo implements Serializable {

    private String name;
    private String shortName;
    private String code;
    private String icon;
    private String url;

    private String summary;
    private String author;
    /**
     * Kept as a raw String; no date parsing or validation happens in this class.
     */
    private String date;
    private String source;
    private String status;
    private String category;
    private String region;

    /**
     * Stays 0 when never set.
     */
    private int count;
    private String image;
    private String remark;
    private String link;
    /**
     * setTags stores the caller's array reference and getTags returns that same reference. A
     * change made to the array on either side therefore shows up in this object.
     */
    private String[] tags;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String[] getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegion() {
        return region;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
