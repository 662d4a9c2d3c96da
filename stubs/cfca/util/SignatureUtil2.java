/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.util.cipher.lib.Session;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/** Raw (P1) signatures: PKCS#1 v1.5 for RSA, SM2 for SM3withSM2. */
public class SignatureUtil2 {

    /**
     * Neither signing nor verifying uses the session in this stub; the library does the work
     * through it.
     */
    public byte[] p1SignMessage(String algorithm, byte[] data, PrivateKey key, Session session)
            throws PKIException {
        try {
            Signature signature = Signature.getInstance(algorithm, "BC");
            signature.initSign(key);
            signature.update(data);
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            throw new PKIException("800003", "signing failed: " + algorithm, e);
        }
    }

    public boolean p1VerifyMessage(String algorithm, byte[] data, byte[] signatureData, PublicKey key,
                                   Session session) throws PKIException {
        try {
            Signature signature = Signature.getInstance(algorithm, "BC");
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(signatureData);
        } catch (Exception e) {
            throw new PKIException("800003", "verifying failed: " + algorithm, e);
        }
    }
}
