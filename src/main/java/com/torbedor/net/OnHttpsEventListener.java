package com.torbedor.net;

/**
 * 请求事件回调：0 失败，5 请求完成（data 为响应文本）
 */
public interface OnHttpsEventListener {
    void onHttpEvent(int eventType, Object data);
}
