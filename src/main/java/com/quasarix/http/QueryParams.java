/*
 * Collects name/value pairs in the order they are added and turns them into a query string only
 * when toString runs. add returns the same instance, so calls can be chained.
 */
package com.quasarix.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered name/value pairs. toString() is the URL-encoded query ("a=1&b=x+y"), "" when empty.
 */
public final class QueryParams {

	private final List<String[]> pairs = new ArrayList<String[]>();

	public QueryParams add(String name, String value) {
		// A null value is stored as the empty string, so add("a", null) renders as "a=" rather
		// than "a=null".
		pairs.add(new String[] { name, value == null ? "" : value });
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				// The '&' goes in front of every pair except the first, so no separator is left
				// dangling at either end.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(pair[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
