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

    private static Map<String, PrivateKey> privateKeyMap = new ConcurrentHashMap<String, PrivateKey>();

    private KeyKit() {
    }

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


        String mapKey = cacheKey(key, password);
        PrivateKey privateKey = privateKeyMap.get(mapKey);
        if (privateKey != null) {
            return privateKey;
        }

        privateKey = KeyUtil.getPrivateKeyFromPFX(pfxData, password);

        if (privateKeyMap.size() < 1000) {
            privateKeyMap.put(mapKey, privateKey);
        }
        return privateKey;
    }

    /**
     * 从证书文件获取密钥
     */
    public static final PrivateKey getPrivateKeyFromSM2(String key, byte[] sm2pfx, String password)
            throws Exception {


        ASN1InputStream in = null;
        try {

            String mapKey = cacheKey(key, password);
            PrivateKey privateKey = privateKeyMap.get(mapKey);
            if (privateKey != null) {
                return privateKey;
            }
            if (isBase64Encode(sm2pfx)) {
                sm2pfx = Base64.decode(sm2pfx);
            }


            in = new ASN1InputStream(new ByteArrayInputStream(sm2pfx));

            SM2Pfx object = SM2Pfx.getInstance(in.readObject());

            SM2PrivateKey sm2privateKey = object.getPrivateKey(password);

            if (privateKeyMap.size() < 1000) {
                privateKeyMap.put(mapKey, sm2privateKey);
            }
            return sm2privateKey;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }


}
