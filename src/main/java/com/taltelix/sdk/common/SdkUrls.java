/*
 * Builds the SDK's server URLs by joining one fixed host with API and page paths.
 */
package com.taltelix.sdk.common;

public class SdkUrls {

    public static class Urls {
        /**
         * The single source of the host; every URL below starts with it.
         */
        public static final String getHost() {

            return "https://host.example";

        }

        /**
         * Builds a new string on each call, while the page URL fields below are fixed when the
         * class loads.
         */
        public static String getToolApiUrl() {
            return getHost() + "/tool/v1/app";
        }

        /**
         * 邀请赢课程
         */
        public static final String inviteHelpUrl = getHost() + "/tool/app/index.html#/helpDetail/invite";

        /**
         * 课程码
         */
        public static final String courseMyCodeUrl = getHost() + "/tool/app/index.html#/courseMycode";

        /**
         * 邀请收益
         */
        public static final String invitationProfitUrl = getHost() + "/tool/app/index.html#/invitationProfit";

        /**
         * 邀请进贡
         */
        public static final String inviteTributeUrl = getHost() + "/tool/app/index.html#/inviteTribute";
    }
}
