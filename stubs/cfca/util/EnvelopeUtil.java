/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.util.cipher.lib.Session;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.jcajce.JceAsymmetricKeyWrapper;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** PKCS#7 EnvelopedData, with BouncyCastle's CMS. */
public final class EnvelopeUtil {

    private EnvelopeUtil() {
    }

    /**
     * The session argument is not read in this stub, unlike the library, which runs the enveloping
     * through that session.
     */
    public static byte[] envelopeMessage(byte[] data, String symmetricAlgorithm, X509Cert[] certs, Session session)
            throws PKIException {
        ASN1ObjectIdentifier cipher;
        if ("SM4/CBC/PKCS7Padding".equals(symmetricAlgorithm)) {
            cipher = GMObjectIdentifiers.sms4_cbc;
        } else if ("DESede/CBC/PKCS7Padding".equals(symmetricAlgorithm)) {
            cipher = CMSAlgorithm.DES_EDE3_CBC;
        } else if ("RC4".equals(symmetricAlgorithm)) {
            cipher = PKCSObjectIdentifiers.rc4;
        } else {
            throw new PKIException("800003", "unsupported symmetric algorithm: " + symmetricAlgorithm);
        }
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            for (X509Cert cert : certs) {
                X509Certificate x509 = cert.getX509Certificate();
                AlgorithmIdentifier keyAlgorithm =
                        SubjectPublicKeyInfo.getInstance(x509.getPublicKey().getEncoded()).getAlgorithm();
                JceKeyTransRecipientInfoGenerator recipient;
                if (GMObjectIdentifiers.sm2p256v1.equals(keyAlgorithm.getParameters())) {
                    recipient = new JceKeyTransRecipientInfoGenerator(x509, new JceAsymmetricKeyWrapper(
                            new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt_with_sm3), x509.getPublicKey())
                            .setProvider("BC"));
                } else {
                    recipient = new JceKeyTransRecipientInfoGenerator(x509);
                }
                generator.addRecipientInfoGenerator(recipient.setProvider("BC"));
            }
            CMSEnvelopedData envelope = generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(cipher).setProvider("BC").build());
            return Base64.encode(envelope.toASN1Structure().getEncoded(ASN1Encoding.DER));
        } catch (Exception e) {
            throw new PKIException("800003", "enveloping failed", e);
        }
    }

    /**
     * Here too the session goes unused, whereas the library opens the envelope through it.
     */
    public static byte[] openEvelopedMessage(byte[] base64Envelope, PrivateKey key, X509Cert cert, Session session)
            throws PKIException {
        RecipientInformation recipient;
        try {
            recipient = new CMSEnvelopedData(Base64.decode(base64Envelope)).getRecipientInfos()
                    .get(new JceKeyTransRecipientId(cert.getX509Certificate()));
        } catch (Exception e) {
            throw new PKIException("800001", "bad envelope", e);
        }
        if (recipient == null) {
            throw new PKIException("800004", "the envelope is not for this certificate");
        }
        try {
            return recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider("BC"));
        } catch (Exception e) {
            throw new PKIException("800003", "opening the envelope failed", e);
        }
    }
}
