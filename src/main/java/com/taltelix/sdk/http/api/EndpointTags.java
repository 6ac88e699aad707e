/*
 * Builds the request URL for a controller and action pair by joining them as "controller,action",
 * looking that key up in a static table filled at class load, and appending the matching tag to
 * the tool API base URL as a tag query parameter.
 */
package com.taltelix.sdk.http.api;

import android.text.TextUtils;

import com.taltelix.sdk.common.SdkUrls;

import java.util.HashMap;

public class EndpointTags {
    public static HashMap<String, String> endpointTags = new HashMap<>();

    static {
        endpointTags.put("Task,highList", "sdkHighTaskList");
        endpointTags.put("Task,report", "sdkTaskReport");
        endpointTags.put("Invite,index", "sdkInviteInfo");
        endpointTags.put("Invite,income", "sdkInviteIncome");
        endpointTags.put("Invite,tribute", "sdkInviteTribute");
        endpointTags.put("User,index", "sdkUserInfo");
        endpointTags.put("Share,index", "sdkShareInfo");
        endpointTags.put("User,logout", "sdkLogout");
    }

    public static String buildUrl(String controller, String action){
        String url;
        if(TextUtils.isEmpty(controller) || TextUtils.isEmpty(action)){
            url = "";
        }else{
            String key = controller + "," + action;
            // An unknown pair still gets the bare base URL. Only an empty or null controller or
            // action yields an empty string.
            if(endpointTags.containsKey(key)){
                url = SdkUrls.Urls.getToolApiUrl() + "?tag=" + endpointTags.get(key);
            }else{
                url = SdkUrls.Urls.getToolApiUrl();
            }
        }
        return url;
    }
}
