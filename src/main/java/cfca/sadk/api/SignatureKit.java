/*
 * Public signing entry points for raw PKCS#1-style signatures. P1SignMessage takes the private key
 * from a container, SM2 for SM3withSM2 and PKCS12 for the RSA algorithms, and P1VerifyMessage
 * takes the public key from a certificate; both use SignatureUtil2 with the shared session.
 * Results and failures come back as JSON, with class code "01" and method code "01" or "02".
 */
package cfca.sadk.api;

import cfca.sadk.exception.CodeException;
import cfca.util.SignatureUtil2;
import cfca.x509.certificate.X509Cert;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 签名验签接口类
 * <p>
 * 接口*2
 *
 */
public final class SignatureKit extends BaseKit {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private SignatureKit() {
    }

    /**
     * P1格式签名
     *
     * @param signAlg        签名算法名称
     * @param base64SourceData 原文数据
     * @param base64P12Data 证书容器 SM_2PFX:由SM2证书转换而来。PFX:PKCS12标准的证书格式。
     * @param p12Password     证书的password
     * @return 签名结果
     */
    public static final String P1SignMessage(String signAlg, String base64SourceData, String base64P12Data, String p12Password) {
        try {
            // A missing argument ends here, e.g. an empty password gives "60010104".
            validParameters(signAlg, base64SourceData, base64P12Data, p12Password);

            signAlg = signAlg.trim();
            base64SourceData = base64SourceData.trim();
            base64P12Data = base64P12Data.trim();
            p12Password = p12Password.trim();


            // Only these four exact names are accepted; any other gives code "16".
            if (!"SHA1withRSAEncryption".equals(signAlg) && !"SHA256withRSAEncryption".equals(signAlg)
                    && !"SHA512withRSA".equals(signAlg) && !"SM3withSM2".equals(signAlg)) {
                throw new CodeException("16", "not support signature algorithm" + signAlg);
            }

            byte[] sourceData = base64Decode(base64SourceData);
            // The container is decoded so its hash can key the caches in KeyKit.
            byte[] p12Data = base64Decode(base64P12Data);

            PrivateKey privateKey = null;

            // SM3withSM2 needs an SM2 container, the RSA algorithms a PKCS12 one; a container of
            // the wrong kind fails while loading.
            if ("SM3withSM2".equals(signAlg)) {
                privateKey = KeyKit.getPrivateKeyFromSM2(getHash(p12Data), p12Data, p12Password);
            } else {
                privateKey = KeyKit.getPrivateKeyFromPFX(getHash(p12Data), p12Data, p12Password);
            }

            // A new SignatureUtil2 is made per call instead of being shared between threads.
            SignatureUtil2 signatureUtil2 = new SignatureUtil2();
            byte[] base64Bytes = signatureUtil2.p1SignMessage(signAlg, sourceData,
                    privateKey, session);

            // The signature bytes are placed as text under "Base64SignatureData".
            String jsonObject = successToJson("Base64SignatureData", new String(base64Bytes));
            debugLog("01", "01", jsonObject);
            return jsonObject;
        } catch (Throwable e) {
            // Any throwable, including a wrong password, becomes an error code rather than an
            // exception.
            return exceptionToJson("01", "01", e);
        }
    }

    /**
     * P1格式签名验签
     *
     * @param signAlg              签名算法
     * @param base64SourceData       原文数据
     * @param base64X509CertData    x509证书
     * @param base64P1SignatureData 待验证的签名数据
     * @return 验签结果
     */
    public static final String P1VerifyMessage(String signAlg, String base64SourceData, String base64X509CertData,
                                               String base64P1SignatureData) {
        try {
            // All four inputs must be non-empty before any decoding happens.
            validParameters(signAlg, base64SourceData, base64X509CertData, base64P1SignatureData);

            signAlg = signAlg.trim();
            base64SourceData = base64SourceData.trim();
            base64X509CertData = base64X509CertData.trim();
            base64P1SignatureData = base64P1SignatureData.trim();


            if (!"SHA1withRSAEncryption".equals(signAlg) && !"SHA256withRSAEncryption".equals(signAlg)
                    && !"SHA512withRSA".equals(signAlg) && !"SM3withSM2".equals(signAlg)) {
                throw new CodeException("16", "not support signature algorithm" + signAlg);
            }

            // Each Base64 input is decoded separately; the first that fails gives code "11".
            byte[] sourceData = base64Decode(base64SourceData);
            byte[] signatureData = base64Decode(base64P1SignatureData);


            byte[] x509CertData = base64Decode(base64X509CertData);
            // Only the certificate's public key is used; the certificate is not otherwise checked
            // here.
            X509Cert x509Cert = new X509Cert(x509CertData);

            PublicKey publicKey = x509Cert.getPublicKey();

            SignatureUtil2 signatureUtil2 = new SignatureUtil2();
            // A signature that simply does not match gives false here rather than an exception.
            boolean result = signatureUtil2.p1VerifyMessage(signAlg, sourceData, signatureData, publicKey, session);
            if (result) {
                String jsonObject = successToJson("Result", "True");
                debugLog("01", "02", jsonObject);
                return jsonObject;
            }

            // A failed check is still a success result, so callers must read "Result", not just
            // "Code".
            String jsonObject = successToJson("Result", "False");
            debugLog("01", "02", jsonObject);
            return jsonObject;


        } catch (Throwable e) {
            // Only errors such as bad Base64, a bad certificate or an unsupported algorithm reach
            // this path.
            return exceptionToJson("01", "02", e);

        }

    }
}
