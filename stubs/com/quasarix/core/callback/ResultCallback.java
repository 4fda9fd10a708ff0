// Stand-in for the ad SDK core, which is not rebuilt: the result of one SDK request.
package com.quasarix.core.callback;

public interface ResultCallback {

	void onSuccess(int code, String content);

	void onFailure(int code, String content);
}
