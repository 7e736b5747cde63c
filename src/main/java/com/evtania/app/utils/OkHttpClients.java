/*
 * Builds an OkHttpClient with connect, read and write timeouts in seconds. When ignoreSSLError is
 * true, it also installs an SSLContext built from the platform's default X509TrustManager,
 * together with the default HTTPS hostname verifier. When false, the builder's own TLS defaults
 * are kept. Any exception during setup is logged and null is returned, so callers must check the
 * result.
 */
package com.evtania.app.utils;

import android.util.Log;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpClients {
    /**
     * A timeout of 0 means no timeout in OkHttp; a negative value makes the builder throw, which
     * ends in a null client.
     */
    public static OkHttpClient newClient(int connectTimeout, int readTimeoutSeconds, int writeTimeout, boolean ignoreSSLError) {
        OkHttpClient client;
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (ignoreSSLError) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager x509TrustManager = null;
                // The first X509TrustManager found is kept, since OkHttp takes it together with
                // the socket factory.
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
                if (x509TrustManager == null) {
                    throw new IllegalStateException("No X509TrustManager available");
                }
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
                builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            client = builder.build();
        } catch (Exception e) {
            Log.e("SampleApp", "OkHttpClient init failed", e);
            client = null;
        }
        return client;
    }
}
