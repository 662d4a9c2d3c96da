/*
 * Shared helpers for the public signature and envelope kits: a crypto session opened once at class
 * load, argument checks, Base64 conversion, a Base64 alphabet test and the JSON result builders.
 * Every public kit method validates its inputs, does its work through the shared session and
 * returns a JSON string; failures are thrown as exceptions and turned into a "Code" value by
 * exceptionToJson rather than propagated. Error codes join "60", a class code, a method code and
 * an error code, while success always carries "90000000".
 */
package cfca.sadk.api;

import cfca.sadk.exception.CodeException;
import cfca.sm2rsa.common.Mechanism;
import cfca.sm2rsa.common.PKIException;
import cfca.util.Base64;
import cfca.util.HashUtil;
import cfca.util.cipher.lib.JCrypto;
import cfca.util.cipher.lib.Session;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BaseKit {
    private static Logger logger = LoggerFactory.getLogger(BaseKit.class);

    /**
     * Opened once by the static block below and passed to every cryptographic call; if
     * initialization throws PKIException the error is only logged and this stays null for the life
     * of the class.
     */
    protected static Session session = null;

    static {
        try {
            JCrypto crypto = JCrypto.getInstance();
            crypto.initialize("JSOFT_LIB", null);
            session = crypto.openSession("JSOFT_LIB");
        } catch (PKIException pkiException) {
            logger.error("session init error", pkiException);
        }
    }

    /**
     * Rejects a null or empty argument list with code "00", otherwise the first null or empty
     * argument with "0" plus its 1-based position, e.g. an empty third argument gives "03". Checks
     * happen before callers trim, so a whitespace-only value passes here.
     */
    protected static void validParameters(String... parameters) throws CodeException {
        if (parameters == null || parameters.length == 0) {
            logger.error("parameters is null");
            throw new CodeException("00", "param exception");
        }
        for (int i = 0; i < parameters.length; i++) {
            String parameter = parameters[i];
            if (parameter == null || parameter.length() == 0) {
                int order = i + 1;
                logger.error("parameter is null");
                throw new CodeException("0" + order, "param exception");
            }
        }
    }


    /**
     * Builds only the code, e.g. class "02", method "01", error "17" gives {"Code":"60020117"}.
     */
    protected static String errorToJson(String classCode, String methodCode, String errorCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("60").append(classCode).append(methodCode).append(errorCode);
        JSONObject obj = new JSONObject();
        obj.put("Code", sb.toString());

        return obj.toJSONString();
    }


    protected static String errorToJson(String classCode, String methodCode, String errorCode, String... codes) {
        StringBuilder sb = new StringBuilder();
        sb.append("60").append(classCode).append(methodCode).append(errorCode);

        JSONObject obj = new JSONObject();
        obj.put("Code", sb.toString());

        // Extra values are read as key/value pairs: codes[0] is a key and codes[1] its value, and
        // so on.
        for (int i = 0; i < codes.length; i = i + 2) {
            obj.put(codes[i], codes[i + 1]);
        }

        return obj.toJSONString();
    }


    /**
     * Takes alternating keys and values; an empty or odd-length list is thrown as code "91"
     * instead of producing a result.
     */
    protected static String successToJson(String... codes) throws CodeException {
        if (codes == null || codes.length == 0 || codes.length % 2 != 0) {
            throw new CodeException("91", "bad json codes");
        }
        JSONObject obj = new JSONObject();

        for (int i = 0; i < codes.length; i = i + 2) {
            obj.put(codes[i], codes[i + 1]);
        }

        // Put after the caller's pairs, so a caller key named "Code" is always replaced by the
        // success code.
        obj.put("Code", "90000000");

        return obj.toJSONString();
    }


    /**
     * Logs the throwable, then maps it: a CodeException keeps its own code, a PKIException becomes
     * "12", "13" or "90" with its own code added as "SadkCode", anything else becomes "91". If
     * building the JSON itself fails, the result falls back to error code "10".
     */
    protected static String exceptionToJson(String classCode, String methodCode, Throwable e) {

        try {
            logger.error(classCode, e);
            if (e instanceof CodeException) {
                CodeException codeException = (CodeException) e;
                return errorToJson(classCode, methodCode, codeException.getCode());
            } else if (e instanceof PKIException) {
                PKIException pkiException = (PKIException) e;

                if ("850606".equals(pkiException.getErrCode())) {
                    return errorToJson(classCode, methodCode, "12", "SadkCode", pkiException.getErrCode());
                } else if ("850411".equals(pkiException.getErrCode())) {
                    return errorToJson(classCode, methodCode, "13", "SadkCode", pkiException.getErrCode());
                }
                return errorToJson(classCode, methodCode, "90", "SadkCode", pkiException.getErrCode());
            } else {
                return errorToJson(classCode, methodCode, "91");
            }
        } catch (Exception e1) {
            logger.error("error in base exceptionToJson", e1);
            return errorToJson(classCode, methodCode, "10");
        }
    }

    /**
     * Wraps any encoder failure as code "10", so callers report it through exceptionToJson.
     */
    protected static String base64Encode(byte[] data) throws CodeException {
        try {
            return new String(Base64.encode(data));
        } catch (Exception e) {
            logger.error("base64Encode exception", e);
            throw new CodeException("10", "base64Encode exception", e);
        }
    }

    /**
     * Decoder failures become code "11", which a kit method turns into e.g. "60010111".
     */
    protected static byte[] base64Decode(String data) throws CodeException {
        try {
            return Base64.decode(data);
        } catch (Exception e) {
            logger.error("base64Decode exception", e);
            throw new CodeException("11", "base64Decode exception", e);
        }
    }

    /**
     * Writes "classCode-methodCode:json" only when debug logging is on, so the string is never
     * built otherwise.
     */
    protected static void debugLog(String classCode, String methodCode, String jsonObject) throws CodeException {
        if (logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(classCode).append("-").append(methodCode).append(":").append(jsonObject);
            logger.debug(sb.toString());
        }
    }


    /**
     * 证书/密钥 HASH
     *
     * @param data 证书/密钥
     */
    public static String getHash(byte[] data) throws Exception {
        // The MD5 digest of the bytes, Base64 encoded (16 bytes become 24 characters), is used by
        // the kits as a cache key for containers and passwords.
        Mechanism mechanism = new Mechanism("MD5");
        byte[] hash = HashUtil.rsaHashMessage(data, mechanism);

        return base64Encode(hash);
    }

    /**
     * True only when every byte is in the Base64 alphabet, padding or whitespace; null gives
     * false, while an empty array gives true because the loop never runs.
     */
    public static boolean isBase64Encode(byte[] data) {
        boolean passed = true;
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Negative bytes are rejected first so the lookup below never indexes outside the
                // 128-entry table.
                if (data[i] < 0) {
                    passed = false;
                    break;
                }
                if (decodingTable[data[i]] < 0) {
                    passed = false;
                    break;
                }
            }
        } else {
            passed = false;
        }

        return passed;
    }

    /**
     * Indexed by ASCII value; -1 marks a character outside the accepted set. Declared before the
     * static block below, so it is already allocated when that block fills it.
     */
    private static final byte[] decodingTable = new byte[128];

    static {
        initialiseDecodingTable();
    }

    /**
     * Fills the lookup table used by isBase64Encode; it must run before that method is called.
     */
    static final void initialiseDecodingTable() {

        final byte[] encodingTable = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
                (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M',
                (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
                (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
                (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h',
                (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o',
                (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
                (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
                (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
                (byte) '+', (byte) '/'};


        // Starts every entry as rejected.
        for (int i = 0; i < decodingTable.length; i++) {
            decodingTable[i] = -1;
        }


        // Maps each alphabet character to its 6-bit value, e.g. 'A' to 0 and '/' to 63.
        for (int i = 0; i < encodingTable.length; i++) {
            decodingTable[encodingTable[i]] = (byte) i;
        }

        // padding and whitespace are accepted as well
        byte[] nilArray = {'=', ' ', 0x0D, 0x0A, 0x09};

        // These get the small values 0 to 4, which only matters in that they are not negative and
        // so pass isBase64Encode.
        for (int i = 0; i < nilArray.length; i++) {
            decodingTable[nilArray[i]] = (byte) i;
        }
    }

}
