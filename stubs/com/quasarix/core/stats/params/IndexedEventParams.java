// Stand-in for the ad SDK core, which is not rebuilt: the query of an indexed event.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;
import com.quasarix.stats.ApiRequest;

public final class IndexedEventParams {

	private final ApiRequest info;
	private final int index;
	private final int count;

	public IndexedEventParams(ApiRequest info, int index, int count) {
		this.info = info;
		this.index = index;
		this.count = count;
	}

	public QueryParams build() {
		return new QueryParams().add("tag", info.getTag())
				.add("index", String.valueOf(index)).add("count", String.valueOf(count));
	}
}
