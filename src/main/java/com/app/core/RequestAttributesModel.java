/*
 * Exposes a servlet request's attributes to FreeMarker templates as a hash. get wraps a single
 * attribute through the ObjectWrapper. isEmpty, size, keys and values each walk a fresh
 * getAttributeNames enumeration, and nothing is cached, so every call sees the attributes the
 * request holds at that moment. The response and the wrapper are kept only so callers can read
 * them back through the getters.
 */
package com.app.core;

import freemarker.template.ObjectWrapper;
import freemarker.template.SimpleCollection;
import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RequestAttributesModel implements TemplateHashModelEx {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ObjectWrapper wrapper;

    public RequestAttributesModel(HttpServletRequest request, ObjectWrapper objectWrapper) {
        // The two-argument form stores a null response.
        this(request, (HttpServletResponse) null, objectWrapper);
    }

    public RequestAttributesModel(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ObjectWrapper objectWrapper) {
        this.request = httpServletRequest;
        this.response = httpServletResponse;
        this.wrapper = objectWrapper;
    }

    public ObjectWrapper getWrapper() {
        return this.wrapper;
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

    public HttpServletResponse getResponse() {
        return this.response;
    }

    @Override // freemarker.template.TemplateHashModel
    public TemplateModel get(String key) throws TemplateModelException {
        // A missing attribute makes getAttribute return null, and that null goes to the wrapper as
        // it is.
        return this.wrapper.wrap(this.request.getAttribute(key));
    }

    @Override // freemarker.template.TemplateHashModel
    public boolean isEmpty() {
        // Checks only for a first attribute name, without counting the rest.
        return !this.request.getAttributeNames().hasMoreElements();
    }

    @Override // freemarker.template.TemplateHashModelEx
    public TemplateCollectionModel keys() {
        ArrayList names = new ArrayList();
        Enumeration attributeNames = this.request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            names.add(attributeNames.nextElement());
        }
        // The names are first copied into a list, so the returned collection no longer depends on
        // the live enumeration; unlike values, no wrapper is passed here.
        return new SimpleCollection(names.iterator());
    }

    @Override // freemarker.template.TemplateHashModelEx
    public int size() {
        // Counts by draining a fresh enumeration, so the cost grows with the number of attributes.
        int count = 0;
        Enumeration attributeNames = this.request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            attributeNames.nextElement();
            count++;
        }
        return count;
    }

    @Override // freemarker.template.TemplateHashModelEx
    public TemplateCollectionModel values() {
        ArrayList arrayList = new ArrayList();
        Enumeration attributeNames = this.request.getAttributeNames();
        while (attributeNames.hasMoreElements()) {
            // Each value is fetched by name during the walk, and each name is cast to String as
            // the servlet API returns them; the collection is given this.wrapper for its elements.
            arrayList.add(this.request.getAttribute((String) attributeNames.nextElement()));
        }
        return new SimpleCollection(arrayList.iterator(), this.wrapper);
    }
}
