// Stand-in for the app's server: an error reply {"code":N,"msg":"..."} (with "data" when given).
package stubserver;

import com.google.gson.JsonElement;

public class ApiError extends RuntimeException {
    public final int code;
    public final JsonElement data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, JsonElement data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
