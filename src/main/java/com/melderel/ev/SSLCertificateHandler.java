package com.melderel.ev;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * Lets the app reach servers whose certificate it cannot check, such as meeting servers with a
 * self-signed certificate. It changes the defaults of HttpsURLConnection only.
 */
public class SSLCertificateHandler {
    private static Logger LOG = Logger.getLogger(SSLCertificateHandler.class);

    private SSLCertificateHandler() {
    }

    /**
     * Installs a TrustManager that accepts every certificate and a HostnameVerifier that accepts
     * every host name as the HttpsURLConnection defaults. A failure is logged and leaves the
     * defaults unchanged.
     */
    public static void nuke() {
        try {
            // A check that returns without throwing accepts the chain, so both checks accept every
            // chain.
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // An empty array, not null, because callers of getAcceptedIssuers may iterate
                    // it.
                    return new X509Certificate[0];
                }
            }};
            // "TLS" leaves the protocol version to the provider.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // HttpsURLConnection takes its defaults when an instance is created. Connections made
            // before this call keep the factory and verifier they had.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // The log is the only trace of a failure; the method does not throw.
            LOG.error("nuke: cannot install the trust-all defaults", e);
        }
    }
}
