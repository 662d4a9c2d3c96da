/*
 * Public digital-envelope entry points: encrypt data for one certificate and open an envelope with
 * a private key from a container. Both methods validate and trim their string arguments, allow
 * only SM4/CBC, DESede/CBC or RC4, decode the Base64 inputs, call EnvelopeUtil with the shared
 * session and return JSON. Errors never propagate; they are returned as codes with class code "02"
 * and method code "01" or "02".
 */
package cfca.sadk.api;

import cfca.sadk.exception.CodeException;
import cfca.util.EnvelopeUtil;
import cfca.x509.certificate.X509Cert;

import java.security.PrivateKey;

/**
 * 数字信封接口类
 * <p>
 * 接口*2
 *
 */
public final class EnvelopeKit extends BaseKit {
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private EnvelopeKit() {
    }

    /**
     * 数字信封封装
     *
     * @param base64SourceData    原文
     * @param symmetricAlgorithm  对称算法名称
     * @param base64X509CertData x509证书
     * @return 包含数字信封的JSON结果
     */
    public static final String envelopeMessage(String base64SourceData, String symmetricAlgorithm, String base64X509CertData) {
        try {
            // Empty inputs end here with codes such as "60020103" for a missing certificate.
            validParameters(base64SourceData, symmetricAlgorithm, base64X509CertData);

            symmetricAlgorithm = symmetricAlgorithm.trim();
            base64SourceData = base64SourceData.trim();
            base64X509CertData = base64X509CertData.trim();

            // The name must match exactly after trimming; case differs means code "17".
            if (!"SM4/CBC/PKCS7Padding".equals(symmetricAlgorithm)
                    && !"DESede/CBC/PKCS7Padding".equals(symmetricAlgorithm)

                    && !"RC4".equals(symmetricAlgorithm)) {
                throw new CodeException("17", "not support symmetric algorithm" + symmetricAlgorithm);
            }

            // Source and certificate must each be valid Base64, otherwise code "11" is returned.
            byte[] sourceData = base64Decode(base64SourceData);
            byte[] certBytes = base64Decode(base64X509CertData);
            X509Cert x509Cert = new X509Cert(certBytes);

            // The envelope is addressed to a single recipient certificate.
            byte[] base64Bytes = EnvelopeUtil.envelopeMessage(sourceData, symmetricAlgorithm, new X509Cert[]{x509Cert}, session);
            // The returned bytes go straight into the JSON as text under "Base64EnvelopeMessage".
            String jsonObject = successToJson("Base64EnvelopeMessage", new String(base64Bytes));
            debugLog("02", "01", jsonObject);

            return jsonObject;
        } catch (Throwable e) {
            // Catches Throwable, so even errors become a JSON code instead of escaping the call.
            return exceptionToJson("02", "01", e);
        }
    }


    /**
     * 数字信封解封装
     *
     * @param base64EnvelopeMessage 待解密的数据
     * @param symmetricAlgorithm    对称算法名称
     * @param base64P12Data        证书容器。 SM_2PFX:由SM2证书转换而来。 PFX:PKCS12标准的证书格式。
     * @param p12Password          证书口令
     * @return 包含解密后原文的JSON结果
     */
    public static final String openEvelopedMessage(String base64EnvelopeMessage, String symmetricAlgorithm,
                                                   String base64P12Data, String p12Password) {
        try {
            // All four arguments, the password included, must be non-empty.
            validParameters(base64EnvelopeMessage, symmetricAlgorithm, base64P12Data, p12Password);

            // The password is trimmed too, so leading or trailing spaces in a real password are
            // lost.
            base64EnvelopeMessage = base64EnvelopeMessage.trim();
            symmetricAlgorithm = symmetricAlgorithm.trim();
            base64P12Data = base64P12Data.trim();
            p12Password = p12Password.trim();


            if (!"SM4/CBC/PKCS7Padding".equals(symmetricAlgorithm)
                    && !"DESede/CBC/PKCS7Padding".equals(symmetricAlgorithm)

                    && !"RC4".equals(symmetricAlgorithm)) {
                throw new CodeException("17", "not support symmetric algorithm" + symmetricAlgorithm);
            }
            // The container is decoded once here; its hash then keys both caches.
            byte[] p12Data = base64Decode(base64P12Data);
            X509Cert x509Cert = null;
            PrivateKey privateKey = null;
            // Hashing the decoded bytes makes the same container share cache entries whatever line
            // breaks its Base64 text had.
            String key = getHash(p12Data);

            // SM4 envelopes use an SM2 container, the others a PKCS12 one
            if ("SM4/CBC/PKCS7Padding".equals(symmetricAlgorithm)) {
                x509Cert = CertKit.getCertFromSM2(key, p12Data);
                privateKey = KeyKit.getPrivateKeyFromSM2(key, p12Data, p12Password);
            } else {
                x509Cert = CertKit.getCertFromPFX(key, p12Data, p12Password);
                privateKey = KeyKit.getPrivateKeyFromPFX(key, p12Data, p12Password);
            }


            // The envelope text is passed as its raw bytes without Base64 decoding here.
            byte[] sourceData = EnvelopeUtil.openEvelopedMessage(base64EnvelopeMessage.getBytes(), privateKey, x509Cert, session);

            // The opened plaintext is returned Base64 encoded under "Base64SourceString".
            String jsonObject = successToJson("Base64SourceString", base64Encode(sourceData));
            debugLog("02", "02", jsonObject);
            return jsonObject;
        } catch (Throwable e) {
            // E.g. a PKIException reported as "850411" gives Code "60020213" plus that "SadkCode".
            return exceptionToJson("02", "02", e);
        }

    }
}
