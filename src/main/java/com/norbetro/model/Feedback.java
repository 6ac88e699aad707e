/*
 * Carries one feedback message and its reply, built from a JSON object by fromJson. The display
 * getters turn null text into an empty string, and the two name getters also strip a fixed
 * substring before returning. Several fields have setters but no getters in this class.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class Feedback implements Serializable {

    private String id;
    private String feedback;
    private String reply;//回复
    private String replyTime;//回复时间
    private String feedbackTime;
    private String sts;
    private String mobileId;
    private String ip;
    private String area;
    private String username;
    private String replier;
    private ArrayList<String> bigUrls;
    private ArrayList<String> smallUrls;

    /**
     * Returns null for a null json, and also when any JsonUtils call throws, which discards the
     * partly filled object. The big_url and small_url arrays are converted into string lists.
     */
    public static Feedback fromJson(JSONObject json) {
        Feedback rval = null;
        try {
            if(json != null) {
                Feedback feedback = new Feedback();
                feedback.setId(JsonUtils.getString(json, "id"));
                feedback.setFeedback(JsonUtils.getString(json, "feedback"));
                feedback.setFeedbackTime(JsonUtils.getString(json, "feedback_time"));
                feedback.setReply(JsonUtils.getString(json, "reply"));
                feedback.setReplyTime(JsonUtils.getString(json, "reply_time"));
                feedback.setSts(JsonUtils.getString(json, "sts"));
                feedback.setMobileId(JsonUtils.getString(json, "mobileid"));
                feedback.setIp(JsonUtils.getString(json, "ip"));
                feedback.setArea(JsonUtils.getString(json, "area"));
                feedback.setReplier(JsonUtils.getString(json, "replier"));
                feedback.setUsername(JsonUtils.getString(json, "username"));

                feedback.setBigUrls(JsonUtils.toStringList(JsonUtils.getJsonArray(json, "big_url")));
                feedback.setSmallUrls(JsonUtils.toStringList(JsonUtils.getJsonArray(json, "small_url")));

                rval = feedback;
            }
        } catch (Exception e) {
            //解析失败时返回null
        }

        return rval;
    }

    public String getFeedback() {
        return feedback == null ? "" : feedback;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBigUrls(ArrayList<String> bigUrls) {
        this.bigUrls = bigUrls;
    }

    public String getFeedbackTime() {
        return feedbackTime == null ? "" : feedbackTime;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setSmallUrls(ArrayList<String> smallUrls) {
        this.smallUrls = smallUrls;
    }

    public String getReply() {
        return reply == null ? "" : reply;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getReplyTime() {
        return replyTime == null ? "" : replyTime;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * The fixed substring is removed wherever it occurs, not only as a prefix. A null replier
     * comes back as an empty string.
     */
    public String getReplier() {
        String replierTmp = replier;
        if(!TextUtils.isEmpty(replier))
            replierTmp = replier.replace("Acme", "");
        return replierTmp == null ? "" : replierTmp;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * Strips the same substring as getReplier, but a null username is returned as null rather than
     * as an empty string.
     */
    public String getUsername() {
        String usernameTmp = username;
        if(!TextUtils.isEmpty(username))
            usernameTmp = username.replace("Acme", "");


        return usernameTmp;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
