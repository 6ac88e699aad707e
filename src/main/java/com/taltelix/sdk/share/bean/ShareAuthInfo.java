/*
 * Holds an access key and secret, a session id and key, and a signature, and checks whether the
 * two pairs are complete and match a given key and session. Null and empty strings count as
 * missing throughout.
 */
package com.taltelix.sdk.share.bean;

import android.text.TextUtils;

public class ShareAuthInfo {

    public AuthCredentials credentials;


    public class AuthCredentials {
        public String accessKey;
        public String accessSecret;
        public String sessionId;
        public String sessionKey;
        public String signature;

        public boolean hasSessionCredentials() {
            return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sessionKey);
        }

        /**
         * This is true only when both arguments are non-empty, both stored pairs are complete,
         * accessKey and sessionId equal the arguments, and signature is non-empty.
         */
        public boolean matchesCredentials(String key, String session) {
            return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(session)
                    && hasSessionCredentials()
                    && hasAccessCredentials()
                    && TextUtils.equals(accessKey, key)
                    && TextUtils.equals(sessionId, session)
                    && !TextUtils.isEmpty(signature);
        }

        public boolean hasAccessCredentials() {
            return !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(accessSecret);
        }
    }
}
