package com.torbedor.iReader.app;

import com.tencent.bugly.crashreport.CrashReport;
import com.torbedor.iReader.crashcollect.CrashHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Called by the crash reporter when a crash (also a native one) is being handled: writes it to the
 * app's crash log and adds the process name to the report.
 */
public class NativeCrashCallback extends CrashReport.CrashHandleCallback {
    private final IreaderApplication mApplication;

    public NativeCrashCallback(IreaderApplication application) {
        mApplication = application;
    }

    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                               String errorStack) {
        CrashHandler.throwNativeCrash(new Throwable(errorType + ": " + errorMessage + "\n" + errorStack));
        Map<String, String> extra = new HashMap<>();
        extra.put("package", mApplication.getPackageName());
        return extra;
    }
}
