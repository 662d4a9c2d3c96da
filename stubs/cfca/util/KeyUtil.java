/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util;

import cfca.sm2rsa.common.PKIException;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

public final class KeyUtil {

    private KeyUtil() {
    }

    public static PrivateKey getPrivateKeyFromPFX(byte[] pfx, String password) throws PKIException {
        return keyEntry(pfx, password).getPrivateKey();
    }

    /** The key entry of a PKCS#12 file, as openssl or keytool makes it. */
    static KeyStore.PrivateKeyEntry keyEntry(byte[] pfx, String password) throws PKIException {
        KeyStore store;
        try {
            store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pfx), password.toCharArray());
        } catch (Exception e) {
            throw new PKIException("800002", "cannot open PKCS12 (wrong password or bad data)", e);
        }
        try {
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    return (KeyStore.PrivateKeyEntry) store.getEntry(alias,
                            new KeyStore.PasswordProtection(password.toCharArray()));
                }
            }
        } catch (Exception e) {
            throw new PKIException("800002", "cannot read the PKCS12 key", e);
        }
        throw new PKIException("800002", "no key in PKCS12");
    }
}
