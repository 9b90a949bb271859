/*
 * Paged call for SpecialResponse that keeps the same page and contextData cursor state as PageCall
 * but does not implement IPageCall. Each parsed response stores the server's page and cursor.
 * executeNext and next request the page after it, and seek and seekTo jump to a given page.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.bean.PageBean;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.SpecialBean;
import com.zenretec.library.http.bean.SpecialResponse;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.util.Map;

public class SpecialCall<T, B, TO> extends ProxyCall<SpecialResponse<T, B, TO>> {

	private int nextPage;
	private int nowPage;
	private String contextData;
	
	/**
	 * Set by enqueue and by seek with a callback; nextEnqueue reuses it.
	 */
	private Callback<SpecialResponse<T, B, TO>> pendingCallback;

	public SpecialCall() {
	}

	private void advancePage() {
		// With nowPage 2 from the last response, the next request asks for page 3.
		nextPage = nowPage + 1;
	}

	private void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public void setContextData(String contextData) {
		this.contextData = contextData;
	}

	/**
	 * 追加分页参数
	 */
	@Override
	protected void addExtraParams(Map<String, String> params) {
		super.addExtraParams(params);
		// Unpaged until nextPage becomes positive.
		if (nextPage > 0) {
			params.put("page", nextPage + "");
			params.put("contextData", contextData);
		}
	}

	/**
	 * 处理特殊的分页数据
	 */
	@Override
	protected SpecialResponse<T, B, TO> parseBody(ResponseBody body) throws ConvertException {
		SpecialResponse<T, B, TO> response = super.parseBody(body);
		// The body's data is cast to SpecialBean and read through its PageListBean page info; a
		// missing page leaves the cursor unchanged.
		PageListBean data = response != null ? (SpecialBean<T, B, TO>) response.getData() : null;
		if (data != null) {
			PageBean page = data.getPage();
			if (page != null) {
				nowPage = page.getNowPage();
				contextData = page.getContextData();
			}
		}
		return response;
	}

	public SpecialResponse<T, B, TO> executeNext() throws IOException, ConvertException {
		advancePage();
		return super.execute();
	}

	public void seekTo(int page, String contextData) throws IOException, ConvertException {
		setNextPage(page);
		setContextData(contextData);
		// The response is parsed, which updates the cursor, but it is not returned.
		execute();
	}

	public int currentPage() {
		// Reports at least 1, even before any page data has arrived.
		return Math.max(nowPage, 1);
	}

	@Override
	public void enqueue(@NonNull Callback<SpecialResponse<T, B, TO>> callback) {
		this.pendingCallback = callback;
		super.enqueue(callback);
	}
	
	public void next(Callback<SpecialResponse<T, B, TO>> callback) {
		advancePage();
		super.enqueue(callback);
	}
	
	public void nextEnqueue() {
		if (pendingCallback != null) {
			next(pendingCallback);
		}
	}

	public int pendingPage() {
		return Math.max(nextPage, 1);
	}
	
	public void seek(int page, String contextData, Callback<SpecialResponse<T, B, TO>> callback) {
		setNextPage(page);
		setContextData(contextData);
		enqueue(callback);
	}
}
