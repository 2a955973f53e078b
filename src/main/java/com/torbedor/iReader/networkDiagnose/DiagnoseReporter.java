/*
 * Builds a plain-text report and posts it as UTF-8 to the diagnose report path that URL.buildUrl
 * builds. The report starts with one header line giving network type, phone model and version,
 * then has one line per cached failure. The call passes no listener, so the reply is not handled
 * here.
 */
package com.torbedor.iReader.networkDiagnose;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.NetRequest;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 把 DiagnoseCache 中的失败记录连同网络类型、机型、版本 POST 给服务器
 */
public final class DiagnoseReporter {
    private DiagnoseReporter() {}

    /** 取当前记录的快照后异步发送，之后清空缓存不影响本次上报 */
    public static void report() {
        List<String> entries = DiagnoseCache.getEntries();
        // With no cached failures, nothing is sent.
        if (entries.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("net=").append(DeviceInfor.getNetType(APP.getAppContext()))
                .append(" model=").append(DeviceInfor.phoneModel)
                .append(" version=").append(Device.JAVA_VERSION).append('\n');
        for (String entry : entries) {
            sb.append(entry).append('\n');
        }
        new NetRequest().post(URL.buildUrl("/diagnose/report"), sb.toString().getBytes(StandardCharsets.UTF_8),
                "text/plain; charset=UTF-8", null);
    }
}
