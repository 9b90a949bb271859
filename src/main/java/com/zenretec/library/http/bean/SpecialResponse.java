package com.zenretec.library.http.bean;

/**
 * Response whose data is a SpecialBean.
 */
public class SpecialResponse<T, B, TO> extends Response<SpecialBean<T, B, TO>> {
}
