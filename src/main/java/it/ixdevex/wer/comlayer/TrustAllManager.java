/*
 * X509 trust manager that forwards client and server certificate checks to the platform's default
 * X509 trust manager, looked up once when each instance's field is initialised. If no default
 * manager can be obtained, both checks throw CertificateException and no accepted issuers are
 * reported.
 */
package it.ixdevex.wer.comlayer;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

    // Checks are delegated to the platform's default trust manager
    private final X509TrustManager defaultManager = findDefaultManager();

    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trust store.
     * The first X509TrustManager it offers is returned, and null comes back if there is none or
     * setup throws GeneralSecurityException.
     */
    private static X509TrustManager findDefaultManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ignored) { }
        return null;
    }
	
    public final void checkClientTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
        if (this.defaultManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        this.defaultManager.checkClientTrusted(x509CertificateArray, authType);
    }

    public final void checkServerTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
        if (this.defaultManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        this.defaultManager.checkServerTrusted(x509CertificateArray, authType);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array rather than null when no default manager exists.
        return this.defaultManager != null ? this.defaultManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
