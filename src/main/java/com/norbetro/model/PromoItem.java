/*
 * Models a time-limited promotion entry read from a JSON list and opens it when tapped. parseItems
 * reads the data array of a response, parseList keeps only entries that pass isValid, and launch
 * records an analytics event under the item's code before routing to a deep link, an in-app web
 * page or a native route. Items sort by their pos value through compareTo. parseVersion reads just
 * the ver field from the same kind of response.
 */
package com.norbetro.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.push.PushRouter;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.ParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoItem implements Serializable, Comparable{

    private String id;
    private String type; // native web
    private String name;
    private String url;
    private String iconUrl;
    private String deepLink;
    /**
     * Start and end are held in milliseconds to match System.currentTimeMillis in isValid;
     * fromJson multiplies the JSON values by 1000 to get them.
     */
    private long startTime;
    private long endTime;
    /**
     * Sort key; defaults to -1, which fromJson also passes as the fallback when parsing the pos
     * text, so such items sort before any item with a non-negative position.
     */
    private int pos = -1;
    private String category;
    private String code;
    private String shareTitle;
    private String shareContent;
    private String shareHead;

    public static PromoItem fromJson(JSONObject json){
        try {
            if (json!=null){
                PromoItem item = new PromoItem();
                item.setId(JsonUtils.getString(json,"id"));
                item.setType(JsonUtils.getString(json,"type"));
                item.setName(JsonUtils.getString(json,"name"));
                item.setUrl(JsonUtils.getString(json,"url"));
                item.setIconUrl(JsonUtils.getString(json,"iconUrl"));
                item.setDeepLink(JsonUtils.getString(json,"deepLink"));
                item.setCode(JsonUtils.getString(json, "code"));
                item.setCategory(JsonUtils.getString(json,"category"));
                item.setStartTime(JsonUtils.getLong(json,"start")*1000L);
                item.setEndTime(JsonUtils.getLong(json,"end")*1000L);
                item.setPos(ParseUtils.parseIntOrDefault(JsonUtils.getString(json,"pos"),-1));
                item.setShareTitle(JsonUtils.getString(json,"shareTitle"));
                item.setShareContent(JsonUtils.getString(json,"shareContent"));
                item.setShareHead(JsonUtils.getString(json,"shareHead"));
                return item;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns null for a null or empty array; otherwise returns a list, possibly empty, holding
     * only entries that parsed and are currently valid. Because isValid reads the clock, the same
     * array can yield different lists at different times.
     */
    private static List<PromoItem> parseList(JSONArray jsonArray){
        try {
            if (jsonArray!=null&&jsonArray.length()>0){
                List<PromoItem> itemList = new ArrayList<PromoItem>();
                int i = 0;
                for (int j=0;j<jsonArray.length();j++){
                    PromoItem item = fromJson(JsonUtils.getJsonObjectAt(jsonArray, j));
                    if (item!=null&&item.isValid()){
                        itemList.add(item);
                        i++;
                    }
                }
                return itemList;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns null for empty text or malformed JSON.
     */
    public static List<PromoItem> parseItems(String json){
        try {
            if (!TextUtils.isEmpty(json)){
                JSONObject obj = new JSONObject(json);
                return parseList(JsonUtils.getJsonArray(obj,"data"));
            }
        } catch (Exception e) {

        }

        return null;
    }

    public static String parseVersion(String json){
        try {
            if (!TextUtils.isEmpty(json)){
                JSONObject obj = new JSONObject(json);
                return JsonUtils.getString(obj,"ver");
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Orders by pos ascending, e.g. pos 2 against pos 5 gives -1. If the other item is null, the
     * exception is swallowed and 1 is returned.
     */
    public int compareVersion(PromoItem promoItem){
        try {
            int pos = getPos();
            int pos2 = promoItem.getPos();

            if (pos < pos2) {
                return -1;
            } else if ((pos == pos2)) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {

        }
        return 1;
    }

    public String getCode() {
        return code;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Offers the URI to PushRouter first; only when it reports the URI as unhandled is it passed
     * to CalendarUtil.openUri.
     */
    private void handleLink(Context context, String deepLink) {
        Uri uri = Uri.parse(deepLink);
        if (PushRouter.handleUri(context, uri)) {
        } else {
            CalendarUtil.openUri(context, uri);
        }
    }

    /**
     * A routable deep link takes precedence over the type. Otherwise a web item opens in
     * WebViewActivity, through startWithShare for the charge category and startWithShareNoAd for
     * all others, and a native item routes its url; other types do nothing after the analytics
     * event. Any exception is printed and swallowed.
     */
    public void launch(Context context){
        try {
            Analytics.trackEvent(context,getCode());
            if (!TextUtils.isEmpty(getDeepLink())&&PushRouter.isRouteUri(getDeepLink())){
                handleLink(context,getDeepLink());
            }  else if (type.equals("web")){
                if (TextUtils.equals(getCategory(),"charge")){
                    WebViewActivity.startWithShare(context,getName(),getUrl(), getShareTitle(), getShareContent(), getShareHead());
                }else {
                    WebViewActivity.startWithShareNoAd(context,getName(),getUrl(), getShareTitle(), getShareContent(), getShareHead());
                }
            } else if (type.equals("native")) {
                handleLink(context, getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int compareTo(Object o) {
        return compareVersion((PromoItem) o);
    }

    public int getPos() {
        return pos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareHead() {
        return shareHead;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareHead(String shareHead) {
        this.shareHead = shareHead;
    }

    /**
     * An item is valid only when both times are positive and the current time lies within them,
     * inclusive. Inside that window, a null type or a routable deep link is enough; a native item
     * also needs a routable url, while any other type passes. For example, start 1000, end 5000
     * and a clock of 3000 with type web give true.
     */
    public boolean isValid(){
        if (startTime>0&&endTime>0){
            long current = System.currentTimeMillis();
            if (startTime<=current&&current<=endTime){
                if (type==null){
                    return true;
                }

                if (!TextUtils.isEmpty(deepLink)&&PushRouter.isRouteUri(deepLink)){
                    return true;
                }

                if (type.equals("native")){
                    if (PushRouter.isRouteUri(url)){
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
