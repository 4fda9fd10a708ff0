/*
 * Wraps one POST sent through the shared AsyncHttpUtil. execute sends the stored parameter map to
 * the recommend address and passes the XmlCallBack outcome to the listener. Both outcomes are
 * tagged with AnziMarketUrl.RECOMMEND.
 */
package com.velvano.tududu.comm;

import android.content.Context;

import com.velvano.tududu.util.AsyncHttpUtil;
import com.velvano.tududu.util.XmlCallBack;

import java.util.HashMap;

/**
 * Posts the parameters to AnziMarketUrl's recommend address and reports the decoded reply, or
 * the failure, to the listener.
 */
public class ApiAsyncTask {

	public interface ApiRequestListener {
		void onSuccess(int method, Object obj);

		void onError(int method, int statusCode);
	}

	private final ApiRequestListener listener;
	private final HashMap<String, Object> params;

	public ApiAsyncTask(Context context, ApiRequestListener listener, HashMap<String, Object> params) {
		this.listener = listener;
		this.params = params;
	}

	public void execute() {
		AsyncHttpUtil.getInstance().post(AnziMarketUrl.HOST_ADDRESS + AnziMarketUrl.recommends_url,
				params, new XmlCallBack() {
					@Override
					public void onCallBack(String value) {
						// The reply string is passed on unchanged as the Object result.
						listener.onSuccess(AnziMarketUrl.RECOMMEND, value);
					}

					@Override
					public void onError(String value) {
						// Every failure is reported with status -1, and the callback's error text
						// is not passed on.
						listener.onError(AnziMarketUrl.RECOMMEND, -1);
					}
				});
	}
}
