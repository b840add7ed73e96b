// Stand-in for the Xiaomi push SDK (not served by any registry): the log sink an app may hand to the push client.
package com.xiaomi.channel.commonutils.logger;

/**
 * Receives the push client's log lines. b(tag) gives the tag the client logs under, a(...) one
 * line, with or without the error that came with it.
 */
public interface LoggerInterface {
    void b(String tag);

    void a(String content);

    void a(String content, Throwable throwable);
}
