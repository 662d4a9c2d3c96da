/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.x509.certificate;

import cfca.sm2rsa.common.PKIException;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** An X.509 certificate with an RSA or an SM2 key, read with BouncyCastle's provider. */
public class X509Cert {

    private final X509Certificate certificate;

    public X509Cert(byte[] der) throws PKIException {
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new PKIException("800001", "bad certificate", e);
        }
    }

    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    /** For the stand-in's own use (envelopes). */
    public X509Certificate getX509Certificate() {
        return certificate;
    }
}
