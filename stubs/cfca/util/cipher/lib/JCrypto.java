/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util.cipher.lib;

import cfca.sm2rsa.common.PKIException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/** The software crypto library: BouncyCastle's provider, which SM2, SM3 and SM4 need. */
public final class JCrypto {

    private static final JCrypto INSTANCE = new JCrypto();

    private JCrypto() {
    }

    public static JCrypto getInstance() {
        return INSTANCE;
    }

    public void initialize(String library, Object parameter) throws PKIException {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public Session openSession(String library) throws PKIException {
        return new Session();
    }
}
