/*
 * Web interceptor that writes each outgoing request and each response, using their toString forms,
 * to the verbose log under the LogInterceptor tag.
 */
package com.amazon.mas.http;

import android.util.Log;

public class LogInterceptor implements Web.Interceptor {

	private static final String TAG = "LogInterceptor";
	
	@Override
	public void before(final com.amazon.mas.http.Web.Request request) {
		Log.v(TAG, request.toString());
	}

	@Override
	public void after(final com.amazon.mas.http.Web.Response response) {
		Log.v(TAG, response.toString());
	}

}
