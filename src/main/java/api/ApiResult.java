/*
 * Holder for a reply body's data and its total count.
 */
package api;

/**
 * 接口返回的分页数据：本页数据和总条数
 */
public class ApiResult<T> {
    public T data;
    public int total;
}
