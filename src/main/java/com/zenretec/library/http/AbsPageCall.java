/*
 * Adds page-by-page fetching to a proxied call: each parsed response's page info, a current page
 * number and a context string, is stored on this object, and the next request sends page nowPage +
 * 1 with that context. Calls on one instance must run in order, since each next() depends on state
 * left by the previous response. It offers blocking forms (next, seek) and callback forms (next,
 * seek, nextEnqueue), and the callback given to enqueue is remembered so nextEnqueue can reuse it.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.AbsPageListResponse;
import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class AbsPageCall<P extends PageListBean<?>> extends ProxyCall<AbsPageListResponse<P>> implements IPageCall<AbsPageListResponse<P>> {
    /**
     * Page to send; it stays 0 until next or seek sets it, and while it is 0 no paging params are
     * added.
     */
    private int requestPage;
    private String contextData;
    private int nowPage;
    private PageBean page;
    private Callback<AbsPageListResponse<P>> pendingCallback;

    private void advancePage() {
        this.requestPage = nowPage + 1;
    }

    private void setRequestPage(int requestPage) {
        this.requestPage = requestPage;
    }


    @Override
    protected void addExtraParams(Map<String, String> params) {
        super.addExtraParams(params);
        // The first plain execute or enqueue leaves requestPage at 0, so the server gets no page
        // or contextData params.
        if (requestPage > 0) {
            params.put("page", requestPage + "");
            params.put("contextData", contextData);
        }
    }


    @Override
    protected AbsPageListResponse<P> parseBody(ResponseBody body) throws ConvertException {
        AbsPageListResponse<P> resp = super.parseBody(body);
        P pageListBean = resp.getData();
        if (pageListBean != null) {
            PageBean pb = pageListBean.getPage();
            if (pb != null) {
                // A response without page info keeps the previous state, so the next page number
                // does not move.
                page = pb;
                nowPage = pb.getNowPage();
                contextData = pb.getContextData();
            }
        }
        return resp;
    }

    public boolean hasMore() {
        return (page != null && page.hasMore());
    }

    @Override
    public AbsPageListResponse<P> next() throws IOException, ConvertException {
        // For example, once a response reports nowPage 3, this requests page 4 with that
        // response's contextData.
        advancePage();
        return (AbsPageListResponse<P>) super.execute();
    }

    @Override
    public AbsPageListResponse<P> seek(int page, String contextData) throws IOException, ConvertException {
        setRequestPage(page);
        setContextData(contextData);
        return (AbsPageListResponse<P>) execute();
    }

    public void setContextData(String contextData) {
        this.contextData = contextData;
    }

    @Override
    public int currentPage() {
        // Before any response nowPage is 0, which is reported as page 1.
        return Math.max(nowPage, 1);
    }

    @Override
    public void enqueue(@NonNull Callback<AbsPageListResponse<P>> callback) {
        pendingCallback = callback;
        super.enqueue(callback);
    }

    @Override
    public void nextEnqueue() {
        if (pendingCallback != null) next(pendingCallback);
    }

    @Override
    public int pendingPage() {
        return Math.max(requestPage, 1);
    }

    @Override
    public void next(Callback<AbsPageListResponse<P>> callback) {
        advancePage();
        // This goes to the parent enqueue directly, so unlike enqueue it does not replace the
        // stored callback that nextEnqueue uses.
        super.enqueue(callback);
    }

    @Override
    public void seek(int page, String contextData, Callback<AbsPageListResponse<P>> callback) {
        setRequestPage(page);
        setContextData(contextData);
        enqueue(callback);
    }
}
