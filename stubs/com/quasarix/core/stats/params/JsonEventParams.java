// Stand-in for the ad SDK core, which is not rebuilt: the query of a JSON event.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;
import com.quasarix.stats.ApiRequest;

public final class JsonEventParams {

	private final ApiRequest info;
	private int action;

	public JsonEventParams(ApiRequest info) {
		this.info = info;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public QueryParams build() {
		return new QueryParams().add("tag", info.getTag()).add("extra", info.getExtra())
				.add("act", String.valueOf(action));
	}
}
