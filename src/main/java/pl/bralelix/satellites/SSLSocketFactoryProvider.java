/*
 * Lazily created singleton holding one SSLSocketFactory. Its trust covers the system CAs plus each
 * certificate file listed in CERTIFICATES, read from CERTIFICATES_DIR on the classpath. With the
 * list empty, the local store stays empty, so only the system CAs can accept a chain.
 */
package pl.bralelix.satellites;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSLSocketFactoryProvider {
    private final SSLSocketFactory socketFactory;

    /**
     * If you would like to add trusted certificate:
     *  ===================================================
     *  1) Add here certificate file name (from resources/pl/bralelix/satellites/notify/trusted_ssl_certificates/)
     *  2) Save certificate in file
     *  ===================================================
     */
    public final static String CERTIFICATES_DIR = "pl/bralelix/satellites/notify/trusted_ssl_certificates/";
    public final static String[] CERTIFICATES = {};

    private final static Logger logger = LoggerFactory.getLogger(SSLSocketFactoryProvider.class.getName());
    private static SSLSocketFactoryProvider instance;

    public static SSLSocketFactoryProvider getInstance()
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // The first call builds the instance. If the constructor throws, instance stays null and
        // the next call tries again.
        if(instance == null) {
            instance = new SSLSocketFactoryProvider();
        }
        return instance;
    }

    private SSLSocketFactoryProvider()
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        SSLContextInitializer initializer = new SSLContextInitializer();
        initializer.setAcceptSystemKeystore(true);

        try {
            ClassLoader classLoader = SSLSocketFactoryProvider.class.getClassLoader();
            for (String certificatePath : CERTIFICATES) {
                // The file name doubles as the keystore alias; try-with-resources closes each
                // stream.
                try (InputStream certificateStream =
                    classLoader.getResourceAsStream(CERTIFICATES_DIR + certificatePath)) {
                    initializer.addCertificate(certificatePath, certificateStream);
                }
            }
        } catch (IOException | CertificateException | KeyStoreException ex) {
            // One failure stops loading the remaining files; certificates already added stay, and
            // the factory is still built.
            logger.error("{} {}",ex.getMessage(), ex);
        }

        // The initializer fills this context, with system trust accepted.
        SSLContext context = SSLContext.getInstance("SSL");
        initializer.initContext(context);
        socketFactory = context.getSocketFactory();
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }
}
