package com.torbedor.net;

/**
 * NetRequest 的事件回调：0 失败，5 请求完成（data 为响应文本），6 文件未修改（304），7 下载完成（data 为 DownloadResult）
 */
public interface OnHttpEventListener {
    void onHttpEvent(NetRequest request, int eventType, Object data);
}
