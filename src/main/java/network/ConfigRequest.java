/*
 * Builds the Retrofit call that asks the app server's /common/download_info endpoint about one
 * fixed plugin. requestDownloadInfo puts the plugin name into a parameter map, lets the inherited
 * buildHeaders turn that map into sign, client and timestamp values, and sends the same name as
 * the query parameter. The call is returned unexecuted, so the caller decides when to run it.
 */
package network;

import com.torbedor.iReader.httpCache.BaseHttpRequest;
import com.torbedor.iReader.nativeBookStore.model.CommonDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 语言包插件（pluginweb_res_mingyue）的下载信息请求
 */
public class ConfigRequest extends BaseHttpRequest {
    private static final String RES_PLUGIN = "pluginweb_res_mingyue";

    interface DownloadInfoApi {
        @GET("/common/download_info")
        Call<Result<CommonDownloadBean>> getDownloadInfo(@Query("plugin") String plugin,
                                                        @Header("X-ZY-Sign") String sign,
                                                        @Header("X-ZY-Client") String client,
                                                        @Header("X-ZY-Timestamp") String timestamp);
    }

    public Call<Result<CommonDownloadBean>> requestDownloadInfo() {
        Map<String, String> params = new HashMap<>();
        // This map holds only the plugin entry, and the query below must send the same value.
        params.put("plugin", RES_PLUGIN);
        RequestHeaders headers = buildHeaders(false, params);
        // ServiceFactory may rebuild its Retrofit here when the server host or the cache has
        // changed since the last call.
        return ServiceFactory.getInstance().create(DownloadInfoApi.class)
                .getDownloadInfo(RES_PLUGIN, headers.sign, headers.client, headers.timestamp);
    }
}
