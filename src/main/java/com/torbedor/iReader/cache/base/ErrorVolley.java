/*
 * Wraps whatever exception a background image load threw, as its cause.
 */
package com.torbedor.iReader.cache.base;

/**
 * 图片加载失败的原因
 */
public class ErrorVolley extends Exception {
    public ErrorVolley(Throwable cause) {
        super(cause);
    }
}
