package com.torbedor.iReader.JNI;

import android.content.pm.Signature;

/**
 * Values handed to the reading engine; the engine itself (native) is not part of this build.
 */
public final class Jni {
    /** the APK's signing certificate, set at start-up */
    public static Signature appSignature;

    private Jni() {
    }
}
