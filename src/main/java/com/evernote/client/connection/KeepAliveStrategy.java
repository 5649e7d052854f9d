/*
 * Gives every pooled HTTP connection a fixed keep-alive time and ignores what the server says.
 */
package com.evernote.client.connection;

import com.evernote.client.conn.mobile.TEvernoteHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

// Keeps pooled connections alive for two minutes.
final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
    final TEvernoteHttpClient context;

    KeepAliveStrategy(TEvernoteHttpClient request) {
        this.context = request;
    }

    @Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        // Neither the response nor the context is read, so a server Keep-Alive header never
        // changes this value, which is in milliseconds.
        return 120000L;
    }
}
