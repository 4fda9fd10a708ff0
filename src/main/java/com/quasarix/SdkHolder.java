package com.quasarix;

/**
 * Hands the SDK instance to tasks that run on other threads.
 */
final class SdkHolder {

	final YSdk sdk;

	SdkHolder(YSdk sdk) {
		this.sdk = sdk;
	}
}
