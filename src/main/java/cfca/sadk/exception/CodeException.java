/*
 * An Exception that carries a code beside its message; BaseKitTest expects code "91" from
 * successToJson when it gets an odd number of values.
 */
package cfca.sadk.exception;

/**
 * 带错误码的异常，错误码进入接口返回 JSON 的 Code
 */
public class CodeException extends Exception {

    private final String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public CodeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
