// Stand-in for the ad SDK core, which is not rebuilt: the query of a trace event.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;
import com.quasarix.stats.ApiRequest;

public final class TraceParams {

	private final ApiRequest info;

	public TraceParams(ApiRequest info) {
		this.info = info;
	}

	public QueryParams build() {
		return new QueryParams().add("tag", info.getTag()).add("url", info.getUrl());
	}
}
