// Stand-in for the ad SDK core, which is not rebuilt: the query of an ad event, either about an
// ad or about an address with one extra name/value pair.
package com.quasarix.core.stats.params;

import com.quasarix.core.data.AdEventData;
import com.quasarix.http.QueryParams;
import com.quasarix.stats.AdInfo;

public final class AdEventParams {

	private final QueryParams params = new QueryParams();

	public AdEventParams(AdInfo info, AdEventData action) {
		params.add("ad", info.getAdId()).add("event", action.getEvent());
	}

	public AdEventParams(String url, AdEventData info, String key, String value) {
		params.add("url", url).add("event", info.getEvent()).add(key, value);
	}

	public QueryParams build() {
		return params;
	}
}
