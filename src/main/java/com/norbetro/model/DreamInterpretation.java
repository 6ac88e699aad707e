/*
 * Holds one dream-interpretation entry that is read from JSON, written back to JSON and compared
 * by name. fromJson fills every field through JsonUtils and returns null if any read throws, so
 * callers get either a fully read object or nothing. toJson writes the name and the numeric
 * fields. Because equals and hashCode both key on name, two entries with the same name collapse
 * into one in a hash-based set.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.io.Serializable;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * 梦境解析
 *
 */
public class DreamInterpretation implements Serializable {

    private int id;
    private int category1;
    private int category2;
    private String name;
    private String content;
    private int recommend;
    private int sequence;
    private int isLong;
    private String dreamLikeId;

    /**
     * An exception thrown while reading any key discards the partly built object and yields null.
     */
    public static DreamInterpretation fromJson(JSONObject json) {
        DreamInterpretation rval = null;
        try {
            DreamInterpretation interpretation = new DreamInterpretation();
            interpretation.setId(JsonUtils.getInt(json, "id"));
            interpretation.setCategory1(JsonUtils.getInt(json, "category1"));
            interpretation.setCategory2(JsonUtils.getInt(json, "category2"));
            interpretation.setName(JsonUtils.getString(json, "name"));
            interpretation.setContent(JsonUtils.getString(json, "content"));
            interpretation.setRecommend(JsonUtils.getInt(json, "recommend"));
            interpretation.setSequence(JsonUtils.getInt(json, "sequence"));
            // Keys in the JSON are snake_case; toJson writes is_long back under the same key.
            interpretation.setIsLong(JsonUtils.getInt(json, "is_long"));
            interpretation.setDreamLikeId(JsonUtils.getString(json, "dream_like_id"));
            rval = interpretation;
        } catch (Exception e) {
            rval = null;
        }

        return rval;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory1() {
        return category1;
    }

    public void setCategory1(int category1) {
        this.category1 = category1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCategory2() {
        return category2;
    }

    public void setCategory2(int category2) {
        this.category2 = category2;
    }

    public void setDreamLikeId(String dreamLikeId) {
        this.dreamLikeId = dreamLikeId;
    }

    public String getName() {
        return name;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getContent() {
        return content;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Equality is by name only, and other fields such as id are ignored. An entry whose name is
     * null or empty compares unequal to every object.
     */
    @Override
    public boolean equals(Object o) {
        boolean rval = false;
        if(o != null && o instanceof DreamInterpretation) {
            DreamInterpretation another = (DreamInterpretation)o;
            if(!TextUtils.isEmpty(name))
                rval = name.equals(another.getName());
        }
        return rval;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setIsLong(int isLong) {
        this.isLong = isLong;
    }

    public int getSequence() {
        return sequence;
    }

    public int getIsLong() {
        return isLong;
    }

    /**
     * Name-based hash: items that equals treats as equal hash the same, so hash-based
     * sets and maps match them by name.
     */
    @Override
    public int hashCode() {

        return name == null ? 0 : name.hashCode();
    }

    public String getDreamLikeId() {
        return dreamLikeId;
    }

    /**
     * Returns null instead of a partial object if any put throws.
     */
    public JSONObject toJson() {
        JSONObject rval = null;

        try {
            rval = new JSONObject();
            rval.put("id", getId());
            rval.put("category1", getCategory1());
            rval.put("category2", getCategory2());
            rval.put("name", getName());
            rval.put("recommend", getRecommend());
            rval.put("sequence", getSequence());
            rval.put("is_long", getIsLong());
        } catch (Exception e) {
            rval = null;
        }

        return rval;
    }
}
