// Stand-in for the ad SDK core, which is not rebuilt: the body of a stats post.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;
import com.quasarix.stats.ApiRequest;

public final class StatsParams {

	private final ApiRequest info;

	public StatsParams(ApiRequest info) {
		this.info = info;
	}

	public QueryParams build() {
		return new QueryParams().add("tag", info.getTag()).add("extra", info.getExtra());
	}
}
