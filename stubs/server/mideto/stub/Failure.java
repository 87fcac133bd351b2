// Stand-in of the app's server (not the real one): an error answer. A handler throws it; the
// server writes the HTTP status and the JSON body the app reads ("resultCode", "resultMessage",
// and the int "code" that network/HanErrorUtils.parseError takes).
package mideto.stub;

public class Failure extends RuntimeException {
    public final int status;
    public final String resultCode;
    public final int code;

    public Failure(int status, String resultCode, String resultMessage, int code) {
        super(resultMessage);
        this.status = status;
        this.resultCode = resultCode;
        this.code = code;
    }

    /** resultCode "A" + code, as the app's other error codes ("A50000"). */
    public Failure(int status, int code, String resultMessage) {
        this(status, "A" + code, resultMessage, code);
    }

    public static Failure badRequest(String message) {
        return new Failure(400, 40000, message);
    }

    public static Failure noSession() {
        return new Failure(401, 40100, "The session is missing or has expired.");
    }

    public static Failure forbidden(String message) {
        return new Failure(403, 40300, message);
    }

    public static Failure notFound(String message) {
        return new Failure(404, 40400, message);
    }

    public static Failure conflict(String message) {
        return new Failure(409, 40900, message);
    }

    public String resultMessage() {
        return getMessage();
    }
}
