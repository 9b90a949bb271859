package com.zenretec.library.http.bean;

/**
 * Paging state the server sends with a list: the page it sent, whether more follow, and the
 * context to send back with the next request.
 */
public class PageBean {

    private int nowPage;
    private boolean hasMore;
    private String contextData;

    public int getNowPage() {
        return nowPage;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public String getContextData() {
        return contextData;
    }
}
