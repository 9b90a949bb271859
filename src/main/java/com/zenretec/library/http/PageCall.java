/*
 * Paged variant of ProxyCall whose requests carry a page number and a contextData cursor. Each
 * parsed response records the server's current page and cursor. next asks for the page after that
 * one, and seek jumps to a given page; each has a blocking form and a callback form. Page
 * parameters are sent only once nextPage is positive, so a plain first request is unpaged.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class PageCall<T> extends ProxyCall<PageListResponse<T>> implements IPageCall<PageListResponse<T>> {

  /**
   * Page to request; zero until next or seek sets it.
   */
  private int nextPage;
  private int nowPage;
  private String contextData;

  /**
   * Callback from the last enqueue or callback seek, reused by nextEnqueue; next(callback) does
   * not replace it.
   */
  private Callback<PageListResponse<T>> pendingCallback;

  public PageCall() {
  }

  private void advancePage() {
    // Counts from the last parsed page, not the last requested one: after a response with nowPage
    // 3 the next request asks for page 4; without page data nowPage stays 0 and page 1 is asked.
    nextPage = nowPage + 1;
  }

  private void setNextPage(int nextPage) {
    this.nextPage = nextPage;
  }

  private void setContextData(String contextData) {
    this.contextData = contextData;
  }

  /**
   * 追加分页参数
   */
  @Override
  protected void addExtraParams(Map<String, String> params) {
    super.addExtraParams(params);
    if (nextPage > 0) {
      params.put("page", nextPage + "");
      params.put("contextData", contextData);
    }
  }

  /**
   * 处理特殊的分页数据
   */
  @Override
  protected PageListResponse<T> parseBody(ResponseBody body) throws ConvertException {
    PageListResponse<T> response = super.parseBody(body);
    PageListBean<T> data = response != null ? response.getData() : null;
    if (data != null) {
      PageBean page = data.getPage();
      if (page != null) {
        nowPage = page.getNowPage();
        contextData = page.getContextData();
      }
    }
    return response;
  }

  @Override
  public PageListResponse<T> next() throws IOException, ConvertException {
    advancePage();
    return super.execute();
  }

  @Override
  public PageListResponse<T> seek(int page, String contextData)
      throws IOException, ConvertException {
    setNextPage(page);
    setContextData(contextData);
    return execute();
  }

  @Override
  public int currentPage() {
    // Never below 1, so callers see page 1 before any response arrives.
    return Math.max(nowPage, 1);
  }

  @Override
  public void enqueue(@NonNull Callback<PageListResponse<T>> callback) {
    this.pendingCallback = callback;
    super.enqueue(callback);
  }

  @Override
  public void nextEnqueue() {
    if (pendingCallback != null) {
      next(pendingCallback);
    }
  }

  @Override
  public int pendingPage() {
    return Math.max(nextPage, 1);
  }

  @Override
  public void next(Callback<PageListResponse<T>> callback) {
    advancePage();
    super.enqueue(callback);
  }

  @Override
  public void seek(int page, String contextData, Callback<PageListResponse<T>> callback) {
    setNextPage(page);
    setContextData(contextData);
    enqueue(callback);
  }	
}
