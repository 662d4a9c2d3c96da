/* Stand-in for the outside crypto library (see README): the work is handed to BouncyCastle. */
package cfca.sm2rsa.common;

public class PKIException extends Exception {

    private final String errCode;

    public PKIException(String errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public PKIException(String errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
