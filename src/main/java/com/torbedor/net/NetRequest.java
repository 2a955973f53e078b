/*
 * Runs single HTTP calls on a shared pool of daemon threads and reports each outcome once to the
 * listener on that worker thread. get and post go through doRequest, and download goes through
 * doDownload. Both build the connection with open and treat non-2xx answers as failures through
 * checkResponse. Both record IOException failures with their URL in DiagnoseCache and call onEvent
 * only after the connection is closed. The listener is read only when the call ends, so it must be
 * set before that.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.networkDiagnose.DiagnoseCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次 HTTP 请求：HttpURLConnection 在后台线程执行，结果在该后台线程回调给监听者。
 * 地址都经过 URL.toRequestUrl，所以总是发往 URL 中设置的服务器。
 */
public class NetRequest {
    public static final int EVENT_ERROR = 0;
    public static final int EVENT_FINISH = 5;
    public static final int EVENT_NOT_MODIFIED = 6;
    public static final int EVENT_DOWNLOAD_FINISH = 7;

    private static final int TIMEOUT = 20000;
    /**
     * A cached pool makes a new thread when none is idle; daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "NetRequest");
        t.setDaemon(true);
        return t;
    });

    private OnHttpEventListener mListener;

    public void setListener(OnHttpEventListener listener) {
        mListener = listener;
    }

    public void get(String url, Map<String, String> headers) {
        EXECUTOR.execute(() -> doRequest("GET", url, headers, null, null));
    }

    public void post(String url, byte[] body, String contentType, Map<String, String> headers) {
        EXECUTOR.execute(() -> doRequest("POST", url, headers, contentType, body));
    }

    /**
     * 下载到 path。lastModified 不为空时作为 If-Modified-Since 发送，服务器答 304 时文件不动。
     */
    public void download(String url, String path, String lastModified) {
        EXECUTOR.execute(() -> doDownload(url, path, lastModified));
    }

    private void doRequest(String method, String url, Map<String, String> headers, String contentType, byte[] body) {
        int event;
        Object data;
        HttpURLConnection conn = null;
        try {
            conn = open(method, url, headers);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // The body length is fixed up front so the connection streams it instead of
                // buffering it.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            // getResponseCode here completes the request, so the body must be written before this
            // call.
            checkResponse(conn);
            try (InputStream in = conn.getInputStream()) {
                // The whole response is held in memory and decoded as UTF-8.
                data = new String(readAll(in), StandardCharsets.UTF_8);
            }
            event = EVENT_FINISH;
        } catch (IOException e) {
            DiagnoseCache.add(url, e.toString());
            event = EVENT_ERROR;
            // On failure the listener receives the IOException itself as data.
            data = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        onEvent(event, data);
    }

    private void doDownload(String url, String path, String lastModified) {
        int event;
        Object data = null;
        HttpURLConnection conn = null;
        try {
            Map<String, String> headers = new HashMap<>();
            if (lastModified != null) {
                headers.put("If-Modified-Since", lastModified);
            }
            conn = open("GET", url, headers);
            // Checked before checkResponse, which would reject 304 as a non-2xx code; on this path
            // the server time offset is not updated.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                event = EVENT_NOT_MODIFIED;
            } else {
                checkResponse(conn);
                File file = new File(path);
                // A bare file name has no parent, so no directories are made.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
                DownloadResult result = new DownloadResult();
                // Null when the server sends no Last-Modified header.
                result.lastModified = conn.getHeaderField("Last-Modified");
                event = EVENT_DOWNLOAD_FINISH;
                data = result;
            }
        } catch (IOException e) {
            DiagnoseCache.add(url, e.toString());
            event = EVENT_ERROR;
            data = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        onEvent(event, data);
    }

    private static HttpURLConnection open(String method, String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.toRequestUrl(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Turns off the connection's response cache so every call reaches the server.
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return conn;
    }

    /** 非 2xx 视为失败；顺便按 Date 头记录服务器与本机的时间差 */
    private static void checkResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // A missing or unparsable Date header yields 0 and leaves the stored offset alone.
        long serverDate = conn.getHeaderFieldDate("Date", 0);
        if (serverDate > 0) {
            // A server clock 1500 ms ahead of the device stores +1500.
            HttpConfig.serverDateLen = serverDate - System.currentTimeMillis();
        }
        // Integer division keeps only the class: 204 gives 2 and passes, while 304 gives 3 and 404
        // gives 4, and both of those throw.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " " + conn.getURL());
        }
    }

    private void onEvent(int event, Object data) {
        // Copied to a local so that a concurrent setListener(null) cannot clear it between the
        // null check and the call.
        OnHttpEventListener listener = mListener;
        if (listener != null) {
            listener.onHttpEvent(this, event, data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
