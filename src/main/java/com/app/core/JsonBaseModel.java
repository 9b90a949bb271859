/*
 * Base for models whose JSON comes from JsonUtils and whose toString is the simple class name
 * followed by that JSON.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

/**
 * 基础的json bean。
 */
public abstract class JsonBaseModel implements IJsonAble {

	public String toJson() {
		return JsonUtils.toJson(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + toJson();
	}

}
