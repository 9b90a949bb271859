/*
 * Exposes a String array to FreeMarker as a sequence, wrapping each element in a SimpleScalar on
 * first access.
 */
package com.app.core;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.TemplateSequenceModel;

public class StringSequenceModel implements TemplateSequenceModel
{
	private String[] strings;
	private TemplateScalarModel[] scalarCache;
	
	public StringSequenceModel(String[] strings) 
	{
		this.strings = strings;
	}
	
	public TemplateModel get(int index)
	{
		// The cache is created on the first get, and each index keeps its scalar, so later gets
		// return the same object.
		if (scalarCache == null)
			scalarCache = new TemplateScalarModel[strings.length];
		TemplateScalarModel result = scalarCache[index];
		if (result == null)
		{
			result = new SimpleScalar(strings[index]); 
			scalarCache[index] = result;
		}//end if
		return result;
	}

	public int size()
	{
		return strings.length;
	}

}
