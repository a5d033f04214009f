/*
 * Collects settings for an SSLContext and then applies them. It starts with an empty in-memory
 * trust store. addCertificate adds trusted certificates to that store, and setKeystore can supply
 * client key managers from a JKS file. initContext builds a trust manager from the store as it is
 * at that moment, so every setting must be made before that call. If system trust is accepted,
 * DualTrustManager wraps that trust manager so the platform's default CAs are tried first and the
 * local store second.
 */
package pl.bralelix.satellites;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContextInitializer {
    private final KeyStore trustedKeystore;
    /**
     * Stays null unless setKeystore ran; SSLContext.init then uses its default key managers.
     */
    private KeyManager[] keyManagers;
    private boolean acceptSystemKeystore = false;

    public SSLContextInitializer() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        this.trustedKeystore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store; a KeyStore must be loaded before
        // setCertificateEntry works.
        trustedKeystore.load(null, null);
    }

    public void setAcceptSystemKeystore(boolean accepted) {
        acceptSystemKeystore = accepted;
    }

    public void setKeystore(InputStream keyStoreStream, String storePass, String keyPass)
        throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException,
        UnrecoverableKeyException {
        // The store password opens the JKS file; the separate key password unlocks its private
        // keys for the SunX509 factory.
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(keyStoreStream, storePass.toCharArray());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, keyPass.toCharArray());

        this.keyManagers = kmf.getKeyManagers();
    }

    public void addCertificate(String alias, InputStream certificateStream)
        throws CertificateException, KeyStoreException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca = cf.generateCertificate(certificateStream);

        // Reusing an alias replaces the certificate stored under it.
        trustedKeystore.setCertificateEntry(alias, ca);
    }

    public void initContext(SSLContext sslContext)
        throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        X509TrustManager localTrustManager = createLocalTrustManager();
        X509TrustManager trustManager;

        if(acceptSystemKeystore)
            trustManager = new DualTrustManager(localTrustManager);
        else
            trustManager = localTrustManager;

        // A null SecureRandom makes the context use its default source of randomness.
        sslContext.init(this.keyManagers, new TrustManager[]{trustManager}, null);
    }

    private X509TrustManager createLocalTrustManager()
        throws NoSuchAlgorithmException, KeyStoreException {
        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init(trustedKeystore);
        // Takes the factory's first trust manager and expects it to be an X509TrustManager.
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    /**
     * Inner class that trusts a chain if either delegate does. trustManager2 holds the platform
     * defaults and is checked first. When it rejects a chain, the local trust manager decides, and
     * its CertificateException reaches the caller if it also rejects.
     */
    public class DualTrustManager implements X509TrustManager {

        private final X509TrustManager trustManager1;
        private final X509TrustManager trustManager2;

        public DualTrustManager(X509TrustManager trustManager1)
            throws NoSuchAlgorithmException, KeyStoreException {
            this.trustManager1 = trustManager1;
            this.trustManager2 = createSystemTrustManager();
        }

        private X509TrustManager createSystemTrustManager()
            throws NoSuchAlgorithmException, KeyStoreException {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            // A null KeyStore makes the factory use the platform's default trusted CAs.
            tmf.init((KeyStore)null);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certChain, String authType) throws
            CertificateException {
            try {
                trustManager2.checkClientTrusted(certChain, authType);
            } catch (CertificateException e) {
                trustManager1.checkClientTrusted(certChain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certChain, String authType) throws
            CertificateException {
            try {
                trustManager2.checkServerTrusted(certChain, authType);
            } catch (CertificateException e) {
                trustManager1.checkServerTrusted(certChain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns system issuers followed by local ones; if either array is null, the other is
            // returned unchanged.
            X509Certificate[] t1 = trustManager2.getAcceptedIssuers();
            X509Certificate[] t2 = trustManager1.getAcceptedIssuers();
            if(t1 == null) return t2;
            if(t2 == null) return t1;
            X509Certificate[] res = new X509Certificate[t1.length + t2.length];
            System.arraycopy(t1, 0, res,      0,    t1.length);
            System.arraycopy(t2, 0, res, t1.length, t2.length);
            return res;
        }
    }
}
