/*
 * Checks the JSON answers of SignatureKit and BaseKit through their Code and SadkCode fields, and
 * checks BaseKit's input helpers directly. For exceptionToJson("01", "02", …) the expected Code is
 * "60", then "01" and "02", then a two-digit error, so the two arguments follow the leading "60".
 */
package cfca.sadk.api;

import static cfca.sadk.api.TestFiles.base64;
import static cfca.sadk.api.TestFiles.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cfca.sadk.exception.CodeException;
import cfca.sm2rsa.common.PKIException;
import org.junit.Test;

public class BaseKitTest {

    @Test
    public void emptyParameterAnswersItsPosition() throws Exception {
        // The data argument is second in the call and is empty, and the expected Code ends in
        // "02", which matches its position.
        String json = SignatureKit.P1SignMessage("SHA256withRSAEncryption", "", base64("alice.p12"), "alice123");
        assertEquals("60010102", field(json, "Code"));
    }

    @Test
    public void textThatIsNotBase64AnswersError11() throws Exception {
        String json = SignatureKit.P1SignMessage("SHA256withRSAEncryption", "not*base64!", base64("alice.p12"), "alice123");
        assertEquals("60010111", field(json, "Code"));
    }

    @Test
    public void exceptionToJsonMapsErrorCodes() {
        // The PKIException codes 850606 and 850411 get their own errors 12 and 13, and any other
        // PKIException gets 90; in each case the library's code is copied into SadkCode.
        String json = BaseKit.exceptionToJson("01", "02", new PKIException("850606", "x"));
        assertEquals("60010212", field(json, "Code"));
        assertEquals("850606", field(json, "SadkCode"));
        json = BaseKit.exceptionToJson("01", "02", new PKIException("850411", "x"));
        assertEquals("60010213", field(json, "Code"));
        assertEquals("850411", field(json, "SadkCode"));
        json = BaseKit.exceptionToJson("01", "02", new PKIException("123456", "x"));
        assertEquals("60010290", field(json, "Code"));
        assertEquals("123456", field(json, "SadkCode"));

        // An exception that is not a PKIException gets 91.
        assertEquals("60010291", field(BaseKit.exceptionToJson("01", "02", new IllegalStateException()), "Code"));
    }

    @Test
    public void successToJsonRefusesAnOddNumberOfValues() {
        try {
            // A single value has no partner, so the test expects a CodeException instead of a JSON
            // answer.
            BaseKit.successToJson("Result");
            fail();
        } catch (CodeException e) {
            assertEquals("91", e.getCode());
        }
    }

    @Test
    public void isBase64EncodeAcceptsOnlyBase64Text() throws Exception {
        assertTrue(BaseKit.isBase64Encode("aGVsbG8g\r\nd29ybA==".getBytes()));
        assertFalse(BaseKit.isBase64Encode(TestFiles.read("carol.sm2")));
        assertFalse(BaseKit.isBase64Encode(null));
    }
}
