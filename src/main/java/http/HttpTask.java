/*
 * Wraps a NetRequest for GET requests with headers, passing its events to the listener without the
 * request argument.
 */
package http;

import com.torbedor.net.NetRequest;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

/**
 * 带请求头的 GET，结果回调 OnHttpsEventListener（5 完成，data 为响应文本；0 失败）
 */
public class HttpTask {
    private final NetRequest mRequest = new NetRequest();

    public HttpTask(OnHttpsEventListener listener) {
        mRequest.setListener((request, eventType, data) -> listener.onHttpEvent(eventType, data));
    }

    public void get(String url, Map<String, String> headers) {
        mRequest.get(url, headers);
    }
}
