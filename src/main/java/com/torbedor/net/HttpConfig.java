package com.torbedor.net;

/**
 * 网络公共配置
 */
public final class HttpConfig {
    /** 服务器时间减本机时间（毫秒），每次收到带 Date 头的响应时更新 */
    public static long serverDateLen;

    private HttpConfig() {}
}
