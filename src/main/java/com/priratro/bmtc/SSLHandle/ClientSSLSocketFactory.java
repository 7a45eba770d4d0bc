/*
 * Supplies the TLS socket factory that RequestManager and Select_NearBusStops pass to Volley's
 * HurlStack, returning the platform default on every call.
 */
package com.priratro.bmtc.SSLHandle;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory that every HTTPS request stack uses. It is the platform's default TLS
 * factory, so which servers are trusted is decided by the platform's trust settings.
 */
public class ClientSSLSocketFactory {

    public static SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
