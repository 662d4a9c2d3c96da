/*
 * Caches private keys read from PKCS12 or SM2 containers so repeated signing or decryption with
 * one container skips parsing. Entries are keyed by the caller's container key combined with a
 * hash of the password, and the cache stops storing new keys once it holds 1000.
 */
package cfca.sadk.api;

import cfca.org.bouncycastle.asn1.ASN1InputStream;
import cfca.sm.algorithm.SM2Pfx;
import cfca.sm2.signature.SM2PrivateKey;
import cfca.util.Base64;
import cfca.util.KeyUtil;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KeyKit extends BaseKit {

    /**
     * Shared by both loaders; concurrent and never cleared.
     */
    private static Map<String, PrivateKey> privateKeyMap = new ConcurrentHashMap<String, PrivateKey>();

    private KeyKit() {
    }

    /**
     * A null password leaves the key as is; otherwise the key becomes "key-" plus the Base64 MD5
     * of the UTF-8 password, so different passwords for one container get separate entries.
     */
    private static String cacheKey(String key, String password) throws Exception {
        if (password == null) {
            return key;
        }
        return key + "-" + getHash(password.getBytes("UTF-8"));
    }

    /**
     * 从证书文件获取密钥
     */
    public static final PrivateKey getPrivateKeyFromPFX(String key, byte[] pfxData, String password)
            throws Exception {


        // A cached key is returned before the password is checked against the container again.
        String mapKey = cacheKey(key, password);
        PrivateKey privateKey = privateKeyMap.get(mapKey);
        if (privateKey != null) {
            return privateKey;
        }

        privateKey = KeyUtil.getPrivateKeyFromPFX(pfxData, password);

        // Once 1000 keys are held, later keys are loaded on each call but not stored.
        if (privateKeyMap.size() < 1000) {
            privateKeyMap.put(mapKey, privateKey);
        }
        return privateKey;
    }

    /**
     * 从证书文件获取密钥
     */
    public static final PrivateKey getPrivateKeyFromSM2(String key, byte[] sm2Data, String password)
            throws Exception {


        ASN1InputStream in = null;
        try {

            // Lookup runs inside the try so the finally block always runs, with in still null on a
            // cache hit.
            String mapKey = cacheKey(key, password);
            PrivateKey privateKey = privateKeyMap.get(mapKey);
            if (privateKey != null) {
                return privateKey;
            }
            if (isBase64Encode(sm2Data)) {
                // Decoded with Base64.decode directly, so a failure here is not wrapped as code
                // "11" and is mapped by exceptionToJson from its own type.
                sm2Data = Base64.decode(sm2Data);
            }


            in = new ASN1InputStream(new ByteArrayInputStream(sm2Data));

            SM2Pfx sm2Pfx = SM2Pfx.getInstance(in.readObject());

            // The password is needed here to unlock the private key from the SM2 container.
            SM2PrivateKey sm2PrivateKey = sm2Pfx.getPrivateKey(password);

            if (privateKeyMap.size() < 1000) {
                privateKeyMap.put(mapKey, sm2PrivateKey);
            }
            return sm2PrivateKey;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }


}
