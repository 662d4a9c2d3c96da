/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.sm2.signature;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/** An SM2 (sm2p256v1) private key, as BouncyCastle's SM2 signing and decryption take it. */
public final class SM2PrivateKey implements ECPrivateKey {

    private final ECPrivateKey key;

    public SM2PrivateKey(ECPrivateKey key) {
        this.key = key;
    }

    public BigInteger getS() {
        return key.getS();
    }

    public ECParameterSpec getParams() {
        return key.getParams();
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    public String getFormat() {
        return key.getFormat();
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}
