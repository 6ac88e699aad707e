package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for a pushed message: its payload (content), title, description and extra text. */
public class MiPushMessage implements Serializable {

    private final String content;
    private final String title;
    private final String description;
    private final String extra;

    public MiPushMessage(String content, String title, String description, String extra) {
        this.content = content;
        this.title = title;
        this.description = description;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This gives a String here; the real MiPushMessage gives a Map<String, String> of extras.
     */
    public String getExtra() {
        return extra;
    }
}
