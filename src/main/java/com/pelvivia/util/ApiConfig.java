package com.pelvivia.util;

/**
 * Addresses of the statistics server. A log post first fetches its session from the session URL.
 */
public class ApiConfig {

    /** Session (GET, Set-Cookie) for the log posts. */
    public static final String BASE_URL = "http://stats.example/session";
    /** Launches, events, errors and the network monitor. */
    public static final String LOG_PATH = "http://stats.example/log";
    /** Custom JSON events. */
    public static final String CUSTOM_URL = "http://stats.example/custom";
    /** Session for the first-start md5 post. */
    public static final String MD5_URL = BASE_URL;
    /** First-start md5 of the APK. */
    public static final String MD5_PATH = "http://stats.example/md5";
    /** Install info. */
    public static final String INSTALL_APP = "http://stats.example/install";
    /** Session and post addresses of the periodic arrive report. */
    public static final String serverUrl = BASE_URL;
    /**
     * Aliases of BASE_URL and LOG_PATH, like MD5_URL; changing those constants moves every report
     * that uses them.
     */
    public static final String apiName = LOG_PATH;
}
