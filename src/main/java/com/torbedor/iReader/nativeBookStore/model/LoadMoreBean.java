package com.torbedor.iReader.nativeBookStore.model;

/**
 * Base of every row shown by a LoadMoreAdapter; mLoadStatus is the footer state
 * (-1 error, 0 ready to load, 1 load requested, 2 complete).
 */
public class LoadMoreBean {
    public int mLoadStatus;
}
