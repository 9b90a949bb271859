package com.zenretec.library.http.bean;

/**
 * Data of a paged list response; carries the paging state.
 */
public class PageListBean<T> {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }
}
