package com.xiaomi.channel.commonutils.logger;

/** Stand-in for the push SDK's log sink. */
public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
