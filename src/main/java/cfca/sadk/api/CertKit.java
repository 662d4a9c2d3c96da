/*
 * Caches certificates taken from PKCS12 or SM2 containers, keyed by a caller-supplied string (the
 * kits pass the container's hash). A cached entry is returned without reading the container again,
 * and the cache stops growing at 1000 entries, after which new certificates are parsed on each
 * call but not stored.
 */
package cfca.sadk.api;

import cfca.org.bouncycastle.asn1.ASN1InputStream;
import cfca.sm.algorithm.SM2Pfx;
import cfca.util.CertUtil;
import cfca.x509.certificate.X509Cert;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CertKit extends BaseKit {


    /**
     * Concurrent map, so parallel kit calls can read and fill it without extra locking; entries
     * are never removed.
     */
    private static Map<String, X509Cert> certificateMap = new ConcurrentHashMap<String, X509Cert>();

    /**
     * 从证书文件获取证书
     */
    public static final X509Cert getCertFromPFX(String key, byte[] pfxData, String password)
            throws Exception {


        // The password is not part of the key, so a cached certificate is returned whatever
        // password is given.
        X509Cert x509Cert = certificateMap.get(key);
        if (x509Cert != null) {
            return x509Cert;
        }

        x509Cert = CertUtil.getCertFromPfx(pfxData, password);

        // The size check and put are separate steps, so concurrent callers can push the map
        // slightly past 1000.
        if (certificateMap.size() < 1000) {
            certificateMap.put(key, x509Cert);
        }
        return x509Cert;
    }

    /**
     * 从证书文件获取证书
     *
     * @param key       标示
     */
    public static final X509Cert getCertFromSM2(String key, byte[] sm2Data)
            throws Exception {


        ASN1InputStream in = null;
        // The cache lookup sits inside the try, so an early return still runs the finally block
        // with in still null.
        try {

            X509Cert x509Cert = certificateMap.get(key);
            if (x509Cert != null) {
                return x509Cert;
            }

            // Text-form SM2 data is decoded first; a decode failure surfaces as code "11".
            if (isBase64Encode(sm2Data)) {
                sm2Data = base64Decode(new String(sm2Data));
            }

            in = new ASN1InputStream(new ByteArrayInputStream(sm2Data));

            // Only the first ASN.1 object in the data is read.
            SM2Pfx sm2Pfx = SM2Pfx.getInstance(in.readObject());

            x509Cert = sm2Pfx.getPublicCert();

            if (certificateMap.size() < 1000) {
                certificateMap.put(key, x509Cert);
            }
            return x509Cert;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }


}
