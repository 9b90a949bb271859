/*
 * Static string helpers for URLs: they take the last path segment as a file name, split a query
 * into a map of decoded values, append encoded parameters, read a file name from a
 * Content-Disposition value, and strip http and https schemes. Every helper works on plain
 * strings, without parsing the URL.
 */
package com.app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

	public static String getFileNameFromUrl(String strUrl) {

		if (strUrl == null) {
			return "";
		}

		int index = strUrl.lastIndexOf("/");

		// With no slash, or only a leading one, the input comes back unchanged, so "/a.png" stays
		// "/a.png".
		if (index <= 0) {
			return strUrl;
		}

		String name = strUrl.substring(index + 1);

		if (TextUtils.isEmpty(name)) {
			return "";
		}

		// The query is cut only when "?" is not the last character: "a.png?x=1" becomes "a.png",
		// but "a.png?" is kept as it is.
		if (name.contains("?") && name.lastIndexOf("?") < name.length() - 1) {
			name = name.substring(0, name.indexOf("?"));
		}

		return name;
	}

	public static HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> tempLinkParam = new HashMap<String, String>();
		if (!TextUtils.isEmpty(url) && url.contains("?")) {
			try {
				url = url.substring(url.indexOf('?') + 1);

				String[] tmpPars = url.split("&");
				for (String par : tmpPars) {
					// "a=b=c" keeps only "b", and a bare "a" maps to an empty string.
					String[] keyValue = par.split("=");

					if (keyValue.length > 1) {
						tempLinkParam.put(keyValue[0], URLDecoder.decode(keyValue[1],"UTF-8"));
					}
					else if (keyValue.length == 1) {
						tempLinkParam.put(keyValue[0], "");
					}
				}
			}
			catch (Exception e) {
				// A decoding error ends the loop, and pairs already added stay in the returned
				// map.
				e.printStackTrace();
			}
		}

		return tempLinkParam;
	}

	public static String appendQueryParams(String url,
			Map<String, String> queryParams) {
		if (url == null) {
			return null;
		}

		if (queryParams == null) {
			return url;
		}

		try {
			StringBuilder builder = new StringBuilder();

			builder.append(url);

			if (url.indexOf('&') <= 0 && url.indexOf('?') <= 0) {
				builder.append("?");
			}
			else {
				builder.append("&");
			}

			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				String value = entry.getValue();
				
				if(value==null){
					continue;
				}
				
				// 不存在参数名，当URL的参数的值中存在参数名的时候可能有问题了
				if (!url.contains("&" + entry.getKey())
						&& !url.contains("?" + entry.getKey())) {
					// Null values are dropped and keys already present after "&" or "?" are
					// skipped; the name goes in raw and only the value is encoded.
					value = URLEncoder.encode(value, "UTF-8");

					builder.append(entry.getKey());
					builder.append("=");
					builder.append(value);
					builder.append("&");
				}
			}

			// This removes the trailing "&", or the lone separator when nothing was appended.
			builder.deleteCharAt(builder.length() - 1);

			return builder.toString();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}

	private static String parseContentDispositionName(String content) {
		String fileName = null;

		try {
			if (!TextUtils.isEmpty(content)) {
				// attachment;filename=import_temp.csv
                content = content.replace("attachment;filename=","")
                        .replace("filename*=utf-8","")
                        .replace("filename*=UTF-8","");

                // "attachment; filename=a.csv" splits into "attachment" and "filename=a.csv",
                // giving "a.csv"; fewer than two parts yields null.
                String[] tmpPars = content.split("; ");

				if (tmpPars != null && tmpPars.length > 1) {
					String name = tmpPars[1];
					if (name != null) {
						name = name.replace("filename=", "");

						if (!TextUtils.isEmpty(name)) {
							// This removes the empty-language marker, so "''a.csv", left after
							// stripping "filename*=UTF-8", becomes "a.csv".
							name = name.replace("''", "");
						}

						if (!TextUtils.isEmpty(name)) {
							fileName = name;
						}
					}
				}

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return fileName;
	}

	public static String stripScheme(String url) {
		// Every occurrence is replaced, not only a leading one, and null or empty input is
		// returned as is.
		if (!TextUtils.isEmpty(url)) {
			url = url.replace("http://", "");
			url = url.replace("https://", "");
		}

		return url;
	}
}
