// Stand-in for the ad SDK core, which is not rebuilt: the name of an ad event.
package com.quasarix.core.data;

public final class AdEventData {

	private final String event;

	public AdEventData(String event) {
		this.event = event;
	}

	public String getEvent() {
		return event;
	}
}
