/*
 * Builds OkHttp clients with timeouts given in seconds and, when asked, a TLS setup that accepts
 * every server certificate and host name. Each call creates a new builder and a new client, and
 * nothing is cached between calls.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Makes HTTP clients.
 */
public final class OkHttpClients {
    private OkHttpClients() {
    }

    /**
     * @param connectTimeout connect timeout (seconds)
     * @param readTimeout    read timeout (seconds)
     * @param writeTimeout   write timeout (seconds)
     * @param trustAll       true accepts any server certificate and host name (only for intranet servers
     *                       with self-signed certificates)
     */
    public static OkHttpClient newClient(int connectTimeout, int readTimeout, int writeTimeout, boolean trustAll) {
        // OkHttp treats a timeout of 0 as no timeout at all.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS);
        if (trustAll) {
            try {
                // Both check methods return without throwing, so every certificate chain passes;
                // the empty accepted-issuers array means no issuers are advertised.
                X509TrustManager trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Passing null key managers means no client certificate is offered during the
                // handshake.
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                // OkHttp takes the trust manager together with the socket factory so that it can
                // clean certificate chains with the same trust manager.
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Every host name passes, so a name that differs from the
                                // certificate's does not end the connection.
                                return true;
                            }
                        });
            } catch (Exception e) {
                // NoSuchAlgorithmException and KeyManagementException become an unchecked
                // exception, so callers need no try block.
                throw new IllegalStateException("TLS unavailable", e);
            }
        }
        return builder.build();
    }
}
