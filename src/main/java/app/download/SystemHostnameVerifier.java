package app.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the default hostname verifier captured at class load. Later changes to the default
 * don't affect it.
 */
public final class SystemHostnameVerifier implements HostnameVerifier {

    // Captured when the class loads, before an instance can be installed as the default
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
