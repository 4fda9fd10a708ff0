package com.velvano.tududu.util;

import com.velvano.tududu.comm.Info;

public interface UpdateCallback {
	/**
	 * This is the interface's only method, so an implementation supplies just this one.
	 */
	void startProgress(Info info, int b);
}
