/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util;

import cfca.sm2rsa.common.Mechanism;
import cfca.sm2rsa.common.PKIException;

import java.security.MessageDigest;

public final class HashUtil {

    private HashUtil() {
    }

    public static byte[] rsaHashMessage(byte[] data, Mechanism mechanism) throws PKIException {
        try {
            return MessageDigest.getInstance(mechanism.getName()).digest(data);
        } catch (Exception e) {
            throw new PKIException("800003", "hash failed: " + mechanism.getName(), e);
        }
    }
}
