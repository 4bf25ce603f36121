package paymodel;

/**
 * The answer of a pay channel: success or failure, the channel's code (1000 paid, 1002 cancelled,
 * 10100 no product, 10101 billing unavailable, 10102 unknown, 10103 already owned, 1009 bad
 * order) and a message for the user.
 */
public class PayResult {

    public enum PayResultCode {
        SUCCESS, FAILED
    }

    private final PayResultCode resultCode;
    private int code;
    private String message;

    public PayResult(PayResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public PayResult(PayResultCode resultCode, int code, String message) {
        this.resultCode = resultCode;
        this.code = code;
        this.message = message;
    }

    public PayResultCode getResultCode() {
        return resultCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
