/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.x509.certificate.X509Cert;

public final class CertUtil {

    private CertUtil() {
    }

    public static X509Cert getCertFromPfx(byte[] pfx, String password) throws PKIException {
        try {
            return new X509Cert(KeyUtil.keyEntry(pfx, password).getCertificate().getEncoded());
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("800001", "bad certificate in PKCS12", e);
        }
    }
}
