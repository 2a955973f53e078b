/*
 * Each call stamps the request with the current time in milliseconds, optionally adds the
 * account's user name, and hashes the key-sorted parameter string into a signature. The timestamp
 * is both put into params and returned in the headers, so the server can check the signed value
 * against the one that was sent.
 */
package com.torbedor.iReader.httpCache;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

/**
 * 服务器接口请求的基类：生成签名头 X-ZY-Sign / X-ZY-Client / X-ZY-Timestamp
 */
public class BaseHttpRequest {

    /** 一次 buildHeaders 的结果，三个值要一起发送 */
    public static class RequestHeaders {
        public String sign;
        public String client;
        public String timestamp;
    }

    /**
     * 给 params 加上 timestamp（withUser 为 true 时再加上 usr 用户名），按 key 排序后签名。
     * params 会被改动，调用者要把其中的参数一并发送。
     */
    public RequestHeaders buildHeaders(boolean withUser, Map<String, String> params) {
        RequestHeaders headers = new RequestHeaders();
        headers.timestamp = String.valueOf(System.currentTimeMillis());
        // The timestamp and usr entries are added before signing so they are covered by the hash;
        // adding them afterwards would send parameters the signature does not include.
        params.put("timestamp", headers.timestamp);
        if (withUser) {
            String user = Account.getInstance().getUserName();
            // A missing or empty user name is sent as an empty usr value, so the key is always
            // present when withUser is true.
            params.put("usr", TextUtils.isEmpty(user) ? "" : user);
        }
        headers.sign = Security.hash(Util.getSortedParamStr(params));
        headers.client = URL.getClientHeader();
        return headers;
    }
}
