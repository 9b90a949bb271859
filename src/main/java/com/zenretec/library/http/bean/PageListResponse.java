package com.zenretec.library.http.bean;

/**
 * Response whose data is a paged list.
 */
public class PageListResponse<T> extends Response<PageListBean<T>> {
}
