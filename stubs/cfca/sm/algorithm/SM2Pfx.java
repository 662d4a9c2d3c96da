/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.sm.algorithm;

import cfca.sm2.signature.SM2PrivateKey;
import cfca.sm2rsa.common.PKIException;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The SM2 container, in the stand-in's own layout: a DER SEQUENCE of the X.509 Certificate and
 * a PKCS#8 EncryptedPrivateKeyInfo of the SM2 key under the password.
 */
public final class SM2Pfx {

    private final Certificate certificate;
    private final EncryptedPrivateKeyInfo encryptedKey;

    private SM2Pfx(Certificate certificate, EncryptedPrivateKeyInfo encryptedKey) {
        this.certificate = certificate;
        this.encryptedKey = encryptedKey;
    }

    public static SM2Pfx getInstance(Object object) throws PKIException {
        try {
            ASN1Sequence sequence = ASN1Sequence.getInstance(object);
            return new SM2Pfx(Certificate.getInstance(sequence.getObjectAt(0)),
                    EncryptedPrivateKeyInfo.getInstance(sequence.getObjectAt(1)));
        } catch (Exception e) {
            throw new PKIException("800001", "bad SM2 container", e);
        }
    }

    public X509Cert getPublicCert() throws PKIException {
        try {
            return new X509Cert(certificate.getEncoded());
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("800001", "bad certificate in SM2 container", e);
        }
    }

    public SM2PrivateKey getPrivateKey(String password) throws PKIException {
        try {
            byte[] keyInfo = new PKCS8EncryptedPrivateKeyInfo(encryptedKey)
                    .decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC")
                            .build(password.toCharArray()))
                    .getEncoded();
            return new SM2PrivateKey((ECPrivateKey) KeyFactory.getInstance("EC", "BC")
                    .generatePrivate(new PKCS8EncodedKeySpec(keyInfo)));
        } catch (Exception e) {
            throw new PKIException("800002", "cannot open SM2 key (wrong password or bad data)", e);
        }
    }
}
