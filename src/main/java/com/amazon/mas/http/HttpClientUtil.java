package com.amazon.mas.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class HttpClientUtil {

	private static HttpClient httpClient;

	private HttpClientUtil() {
	}

	/**
	 * One pooled client for the process. Content compression is left to Web, which asks for gzip
	 * and decodes it itself when enabled.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClientBuilder.create().disableContentCompression().build();
		}
		return httpClient;
	}
}
