package presenter;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.NetRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Signed GET to the app server (host from URL): the parameters plus a timestamp are signed into
 * the X-ZY-* headers. The reply {"code":0,"body":{...}} gives the body; any other code, a bad
 * reply or a network error gives null (call() hands the code on). The callback runs on the request's worker thread.
 */
public final class ApiRequest {

    public interface Callback {
        void onResult(JSONObject body);
    }

    /** Gets the reply's code (-1 for a network error or a bad reply) and its body. */
    public interface ReplyCallback {
        void onReply(int code, JSONObject body);
    }

    private ApiRequest() {
    }

    public static void get(String path, Map<String, String> params, Callback callback) {
        call(path, params, (code, body) -> callback.onResult(code == 0 ? body : null));
    }

    /** Like get, with the reply's code: the sign-in calls tell their errors by it. */
    public static void call(String path, Map<String, String> params, ReplyCallback callback) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder url = new StringBuilder(path);
        char separator = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.append(separator).append(e.getKey()).append('=').append(encode(e.getValue()));
            separator = '&';
        }
        Map<String, String> signParams = new HashMap<>(params);
        signParams.put("timestamp", timestamp);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", Security.hash(Util.getSortedParamStr(signParams)));
        headers.put("X-ZY-Client", URL.getClientHeader());
        headers.put("X-ZY-Timestamp", timestamp);
        NetRequest request = new NetRequest();
        request.setListener((r, eventType, data) -> {
            JSONObject json = eventType == NetRequest.EVENT_FINISH ? json(data) : null;
            JSONObject body = json == null ? null : json.optJSONObject("body");
            callback.onReply(json == null ? -1 : json.optInt("code", -1), body != null ? body : new JSONObject());
        });
        request.get(URL.appendParams(url.toString()), headers);
    }

    /** The body of a {"code":0,"body":{...}} reply text, else null. */
    public static JSONObject parse(Object data) {
        JSONObject json = json(data);
        if (json == null || json.optInt("code", -1) != 0) {
            return null;
        }
        JSONObject body = json.optJSONObject("body");
        return body != null ? body : new JSONObject();
    }

    private static JSONObject json(Object data) {
        try {
            return new JSONObject(String.valueOf(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
