/*
 * Shared constants; the private constructor prevents instances.
 */
package com.torbedor.iReader.app;

/**
 * 共用常量
 */
public final class CONSTANT {
    /** 书架被打开的次数 */
    public static final String SHELF_VISIT_COUNT_KEY = "shelf_visit_count";

    private CONSTANT() {}
}
