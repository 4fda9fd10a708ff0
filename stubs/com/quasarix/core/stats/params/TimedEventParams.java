// Stand-in for the ad SDK core, which is not rebuilt: the query of a timed event.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;
import com.quasarix.stats.ApiRequest;

public final class TimedEventParams {

	private final int action;
	private final int seconds;
	private String extra;
	private String tag;
	private int value;

	public TimedEventParams(ApiRequest info, int action, int seconds) {
		this.action = action;
		this.seconds = seconds;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public QueryParams build() {
		return new QueryParams().add("action", String.valueOf(action))
				.add("seconds", String.valueOf(seconds)).add("value", String.valueOf(value))
				.add("tag", tag).add("extra", extra);
	}
}
