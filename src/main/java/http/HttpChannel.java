package http;

import com.torbedor.net.NetRequest;

/**
 * 简单的 HTTP 通道：文本 POST 与文件下载，事件见 OnHttpEventListener
 */
public class HttpChannel extends NetRequest {

    /** POST 原始字节（UTF-8 文本） */
    public void post(String url, byte[] body) {
        post(url, body, "text/plain; charset=UTF-8", null);
    }
}
