package com.quasarix.stats;

/**
 * The ad an event is about.
 */
public final class AdInfo {

	private final String adId;

	public AdInfo(String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}
}
