/*
 * Declares a single callback taking an Info object and an int argument.
 */
package com.velvano.tududu.util;

import com.velvano.tududu.comm.Info;

public interface UpdateCallback {
	void startProgress(Info info, int b);
}
