package com.quasarix.stats;

/**
 * One ad request as the stats calls see it: its address, tag and extra data.
 */
public final class ApiRequest {

	private final String url;
	private final String tag;
	private final String extra;

	public ApiRequest(String url, String tag, String extra) {
		this.url = url;
		this.tag = tag;
		this.extra = extra;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

	public String getExtra() {
		return extra;
	}
}
