package com.android.volley;

import java.util.Map;

/** Stand-in (Volley fork): what a reply says of its caching. Nothing is cached. */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;
    }
}
