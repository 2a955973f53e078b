/*
 * Builds a whole request body in memory, then posts it through one NetRequest whose events go to
 * the listener. request() sends URL-encoded form fields, and upload() sends multipart parts with
 * the image as the last part. When building the upload body fails, an error event goes straight to
 * the listener and nothing is sent.
 */
package http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.net.NetRequest;
import com.torbedor.net.OnHttpsEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST 与图片上传（multipart），结果回调 OnHttpsEventListener（5 完成，data 为响应文本；0 失败）
 */
public class HttpsTask {
    /**
     * Separates the multipart parts; the same text appears in the Content-Type header and in every
     * part delimiter.
     */
    private static final String BOUNDARY = "----HttpsTaskBoundary7d4a6d158c9";

    /**
     * Kept so upload can report a failure to read the file before any request exists.
     */
    private final OnHttpsEventListener mListener;
    private final NetRequest mRequest = new NetRequest();

    public HttpsTask(OnHttpsEventListener listener) {
        mListener = listener;
        mRequest.setListener((request, eventType, data) -> listener.onHttpEvent(eventType, data));
    }

    /** application/x-www-form-urlencoded POST，参数按 map 的顺序 */
    public void request(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are UTF-8 percent-encoded, and null values become empty: {"a":"x
                // y","b":null} gives "a=x+y&b=".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected here.
            throw new IllegalStateException(e);
        }
        mRequest.post(url, sb.toString().getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", null);
    }

    /**
     * multipart/form-data 上传：各参数加上文件字段 "pic"。
     *
     * @param compress true 时图片先重新压成 JPEG（质量 80）再上传
     */
    public void upload(String url, String filePath, Map<String, String> params, boolean compress) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each field part is a delimiter line, a disposition header, a blank line, the
                // value and CRLF.
                write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
            }
            File file = new File(filePath);
            write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            body.write(readImage(file, compress));
            // The closing delimiter ends with "--", which marks the end of the multipart body.
            write(body, "\r\n--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // The exception goes to the listener as the event data.
            mListener.onHttpEvent(NetRequest.EVENT_ERROR, e);
            return;
        }
        mRequest.post(url, body.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY, null);
    }

    private static byte[] readImage(File file, boolean compress) throws IOException {
        if (compress) {
            // decodeFile returns null when the file cannot be decoded; the method then falls back
            // to sending the raw file bytes.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // Frees the bitmap's pixel memory once it has been compressed.
                bitmap.recycle();
                return out.toByteArray();
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
