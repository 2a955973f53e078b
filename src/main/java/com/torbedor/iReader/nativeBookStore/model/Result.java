package com.torbedor.iReader.nativeBookStore.model;

/**
 * 服务端返回：code 为 0 时成功，数据在 body 中
 */
public class Result<T> {
    public int code = -1;
    public String msg;
    public T body;

    public boolean isOk() {
        return code == 0;
    }
}
