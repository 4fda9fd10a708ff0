// Stand-in for the ad SDK core, which is not rebuilt: the default event carries no parameters.
package com.quasarix.core.stats.params;

import com.quasarix.http.QueryParams;

public final class DefaultEventParams {

	public QueryParams build() {
		return new QueryParams();
	}
}
