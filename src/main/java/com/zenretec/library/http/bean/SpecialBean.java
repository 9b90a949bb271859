package com.zenretec.library.http.bean;

/**
 * Paged list data of a SpecialResponse.
 */
public class SpecialBean<T, B, TO> extends PageListBean<T> {
}
