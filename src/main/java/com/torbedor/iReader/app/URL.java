/*
 * Single source of the server address: request URLs keep only their path and query, prefixed by
 * the configured host. The host comes from setServerHost, otherwise the read.server system
 * property, otherwise the default. appendParams adds channel, version, client id and user name
 * once; the client id is created on first use and persisted.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 服务器地址的唯一出处。所有请求地址都换成这里设置的服务器（scheme://host[:port]），
 * 默认取系统属性 "read.server"，也可以用 setServerHost 改（测试里指向本机的替身服务器）。
 */
public final class URL {
    private static final String DEFAULT_SERVER_HOST = "https://api.bookapp.example";
    private static final String SERVER_PROPERTY = "read.server";

    private static String sServerHost;
    private static String sClientId;

    private URL() {}

    public static String getServerHost() {
        String host = sServerHost != null ? sServerHost : System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** null 时恢复为系统属性 / 默认值 */
    public static void setServerHost(String host) {
        sServerHost = host;
    }

    /**
     * 把地址的 scheme://host[:port] 换成服务器地址；"/path" 形式的相对地址直接接在服务器地址后。
     * 例：http://app.example/app/app.php?ca=Task.Index → http://127.0.0.1:8080/app/app.php?ca=Task.Index
     */
    public static String toRequestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return getServerHost() + "/";
        }
        // Only text before :// counts as a scheme; a URL starting with :// is handled as a
        // relative path.
        int scheme = url.indexOf("://");
        String path;
        if (scheme > 0) {
            int slash = url.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : url.substring(slash);
        } else {
            // A relative path gets a leading slash when missing, e.g. app/x becomes /app/x.
            path = url.startsWith("/") ? url : "/" + url;
        }
        return getServerHost() + path;
    }

    /** 换成服务器地址并附上公共参数（渠道、版本、客户端 id、用户名），已附过的不再重复 */
    public static String appendParams(String url) {
        String result = toRequestUrl(url);
        // channel_id= anywhere in the URL marks it as already done, so repeated calls do not stack
        // the parameters.
        if (result.contains("channel_id=")) {
            return result;
        }
        StringBuilder sb = new StringBuilder(result);
        // A question mark starts the query; an ampersand extends one that already exists.
        sb.append(result.indexOf('?') < 0 ? '?' : '&');
        sb.append("channel_id=").append(encode(Device.CUSTOMER_ID));
        sb.append("&version_id=").append(encode(Device.JAVA_VERSION));
        sb.append("&client_id=").append(encode(getClientId()));
        String user = Account.getInstance().getUserName();
        if (!TextUtils.isEmpty(user)) {
            sb.append("&usr=").append(encode(user));
        }
        return sb.toString();
    }

    public static String appendURLParam(String url) {
        return appendParams(url);
    }

    public static String buildUrl(String url) {
        return appendParams(url);
    }

    /** 本次安装的客户端 id，首次使用时生成并保存 */
    public static synchronized String getClientId() {
        // Synchronized so concurrent first calls cannot create two ids; the id is a UUID without
        // dashes (32 hex characters) and is reused from preferences afterwards.
        if (sClientId == null) {
            SharedPreferences sp = APP.getAppContext().getSharedPreferences("url_client", Context.MODE_PRIVATE);
            sClientId = sp.getString("client_id", null);
            if (sClientId == null) {
                sClientId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("client_id", sClientId).apply();
            }
        }
        return sClientId;
    }

    /** X-ZY-Client 头：客户端 id、渠道、版本、机型 */
    public static String getClientHeader() {
        return "id=" + encode(getClientId())
                + "&channel=" + encode(Device.CUSTOMER_ID)
                + "&version=" + encode(Device.VERSION)
                + "&model=" + encode(DeviceInfor.phoneModel);
    }

    private static String encode(String value) {
        try {
            // Null encodes as an empty value; Java always supports UTF-8, so the catch is not
            // expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
