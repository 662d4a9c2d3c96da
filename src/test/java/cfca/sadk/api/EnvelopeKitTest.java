/*
 * Round-trips "hello world" through EnvelopeKit: envelopeMessage seals it for a certificate, and
 * openEvelopedMessage opens it with the matching container and password. The round trip is tested
 * for SM4 with an SM2 container and for DESede with PKCS#12. A last case checks that another
 * party's container and an unsupported cipher give error Codes.
 */
package cfca.sadk.api;

import static cfca.sadk.api.TestFiles.base64;
import static cfca.sadk.api.TestFiles.field;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnvelopeKitTest {

    private static final String DATA = base64("hello world".getBytes());

    /**
     * Fails the test unless enveloping answers 90000000, so the later steps only see a valid
     * envelope.
     */
    private static String seal(String algorithm, String cert) throws Exception {
        String sealed = EnvelopeKit.envelopeMessage(DATA, algorithm, base64(cert));
        assertEquals("90000000", field(sealed, "Code"));
        return field(sealed, "Base64EnvelopeMessage");
    }

    @Test
    public void sm4RoundTripWithSm2ContainerAsBase64Text() throws Exception {
        String envelope = seal("SM4/CBC/PKCS7Padding", "carol.cer");
        // The container is the SM2 file's base64 text, base64-encoded once more, so opening must
        // accept a container passed as base64 text.
        String container = base64(base64("carol.sm2").getBytes());

        String opened = EnvelopeKit.openEvelopedMessage(envelope, "SM4/CBC/PKCS7Padding", container, "carol123");
        assertEquals("90000000", field(opened, "Code"));
        assertEquals(DATA, field(opened, "Base64SourceString"));
    }

    @Test
    public void desedeRoundTripWithPkcs12() throws Exception {
        String envelope = seal("DESede/CBC/PKCS7Padding", "alice.cer");

        String opened = EnvelopeKit.openEvelopedMessage(envelope, "DESede/CBC/PKCS7Padding", base64("alice.p12"), "alice123");
        assertEquals(DATA, field(opened, "Base64SourceString"));
    }

    @Test
    public void refusesAnotherPartysContainerAndUnsupportedAlgorithm() throws Exception {
        String envelope = seal("SM4/CBC/PKCS7Padding", "carol.cer");

        String opened = EnvelopeKit.openEvelopedMessage(envelope, "SM4/CBC/PKCS7Padding", base64("dave.sm2"), "dave123");
        assertEquals("60020290", field(opened, "Code"));

        assertEquals("60020117", field(EnvelopeKit.envelopeMessage(DATA, "AES", base64("alice.cer")), "Code"));
    }
}
