package com.zenretec.library.http.bean;

/**
 * Response whose data is a paged list bean of the caller's own type.
 */
public class AbsPageListResponse<P extends PageListBean<?>> extends Response<P> {
}
