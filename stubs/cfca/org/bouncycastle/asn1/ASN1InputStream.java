/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.org.bouncycastle.asn1;

import java.io.InputStream;

public class ASN1InputStream extends org.bouncycastle.asn1.ASN1InputStream {

    public ASN1InputStream(InputStream in) {
        super(in);
    }
}
