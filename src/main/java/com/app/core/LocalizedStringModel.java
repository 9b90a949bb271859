/*
 * Supplies FreeMarker with text resolved per locale: each call loads the named ResourceBundle for
 * the requested locale and returns the string stored under the key.
 */
package com.app.core;

import freemarker.template.LocalizedString;
import freemarker.template.TemplateModelException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringModel extends LocalizedString {

	private String bundleName;
	private String key;

	public LocalizedStringModel(String bundleName, String key) {
		this.bundleName = bundleName;
		this.key = key;
	}

	@Override
	public String getLocalizedString(Locale locale) throws TemplateModelException {
		try {
			ResourceBundle messageBundle = ResourceBundle.getBundle(bundleName, locale);
			return messageBundle.getString(key);
		} catch (MissingResourceException e) {
			throw new TemplateModelException("missing resource", e);
		}
	}

}
