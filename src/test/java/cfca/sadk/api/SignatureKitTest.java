/*
 * Signs "hello world" with SignatureKit.P1SignMessage and checks P1VerifyMessage on the signature.
 * This is done for RSA with a PKCS#12 file and for SM3withSM2 with an SM2 container. The test then
 * checks the error Codes for a wrong password and for an unsupported algorithm.
 */
package cfca.sadk.api;

import static cfca.sadk.api.TestFiles.base64;
import static cfca.sadk.api.TestFiles.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SignatureKitTest {

    private static final String DATA = base64("hello world".getBytes());
    /**
     * Differs from DATA only in the case of one letter, so verifying DATA's signature against it
     * must give False.
     */
    private static final String OTHER_DATA = base64("hello World".getBytes());

    @Test
    public void signsAndVerifiesWithPkcs12() throws Exception {
        String signed = SignatureKit.P1SignMessage("SHA256withRSAEncryption", DATA, base64("alice.p12"), "alice123");
        assertEquals("90000000", field(signed, "Code"));
        String signature = field(signed, "Base64SignatureData");
        String cert = base64("alice.cer");

        assertEquals("True", field(SignatureKit.P1VerifyMessage("SHA256withRSAEncryption", DATA, cert, signature), "Result"));
        assertEquals("False", field(SignatureKit.P1VerifyMessage("SHA256withRSAEncryption", OTHER_DATA, cert, signature), "Result"));
    }

    @Test
    public void signsAndVerifiesWithSm2Container() throws Exception {
        String signed = SignatureKit.P1SignMessage("SM3withSM2", DATA, base64("carol.sm2"), "carol123");
        assertEquals("90000000", field(signed, "Code"));
        String signature = field(signed, "Base64SignatureData");

        assertEquals("True", field(SignatureKit.P1VerifyMessage("SM3withSM2", DATA, base64("carol.cer"), signature), "Result"));
        assertEquals("False", field(SignatureKit.P1VerifyMessage("SM3withSM2", OTHER_DATA, base64("carol.cer"), signature), "Result"));
    }

    @Test
    public void rejectsWrongPasswordAndUnsupportedAlgorithm() throws Exception {
        String wrongPassword = SignatureKit.P1SignMessage("SHA256withRSAEncryption", DATA, base64("alice.p12"), "wrong");
        // A wrong password is a library error, so the Code ends in the catch-all 90 and SadkCode
        // carries the library's own code.
        assertEquals("60010190", field(wrongPassword, "Code"));
        assertNotNull(field(wrongPassword, "SadkCode"));

        // MD5withRSA is not among the accepted algorithms, so the answer is error 16 instead of a
        // signature.
        assertEquals("60010116", field(SignatureKit.P1SignMessage("MD5withRSA", DATA, base64("alice.p12"), "alice123"), "Code"));
    }
}
