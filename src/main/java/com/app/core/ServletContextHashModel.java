package com.app.core;

import freemarker.template.ObjectWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;

/**
 * Exposes servlet context attributes to templates by name. Values are read live on each get, not
 * copied.
 */
public final class ServletContextHashModel implements TemplateHashModel {

	private final GenericServlet servlet;
	private final ServletContext servletContext;
	private final ObjectWrapper objectWrapper;

	public ServletContextHashModel(GenericServlet servlet, ObjectWrapper objectWrapper) {
		this.servlet = servlet;
		// The context is taken once here, so servlet must be non-null.
		servletContext = servlet.getServletContext();
		this.objectWrapper = objectWrapper;
	}

	/**
	 * Keeps no servlet; {@link #getServlet()} returns null for models built this way.
	 */
	@Deprecated
	public ServletContextHashModel(ServletContext ctx, ObjectWrapper wrapper) {
		servlet = null;
		servletContext = ctx;
		objectWrapper = wrapper;
	}
	
	public GenericServlet getServlet() {
		return servlet;
	}
	
	public TemplateModel get(String name) throws TemplateModelException {
		return objectWrapper.wrap(servletContext.getAttribute(name));
	}
	
	public boolean isEmpty() {
		// True when the context has no attributes at all.
		return !servletContext.getAttributeNames().hasMoreElements();
	}
}
