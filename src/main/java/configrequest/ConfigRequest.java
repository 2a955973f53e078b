/*
 * Wraps one NetRequest GET and forwards its event type and data to the callback on the worker
 * thread.
 */
package configrequest;

import com.torbedor.net.NetRequest;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

/**
 * 服务器配置请求（带签名头的 GET）。回调：5 为响应文本，0 为失败。
 */
public class ConfigRequest {
    private final NetRequest mRequest = new NetRequest();

    public ConfigRequest(OnHttpsEventListener callback) {
        // The NetRequest argument is not passed on.
        mRequest.setListener((request, eventType, data) -> callback.onHttpEvent(eventType, data));
    }

    public void request(String url, Map<String, String> headers) {
        mRequest.get(url, headers);
    }
}
