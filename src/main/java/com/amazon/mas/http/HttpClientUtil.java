package com.amazon.mas.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public final class HttpClientUtil {

	private static HttpClient httpClient;

	private HttpClientUtil() {
	}

	/**
	 * One pooled client for the process. Content compression is left to Web, which asks for gzip
	 * and decodes it itself when enabled. HTTPS goes through the platform's TLS: the framework's
	 * own org.apache.http.conn.ssl classes shadow httpclient's SSLConnectionSocketFactory.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = HttpClientBuilder.create().disableContentCompression()
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new PlatformTlsSocketFactory())
							.build()))
					.build();
		}
		return httpClient;
	}

	/**
	 * Layers the platform's default TLS socket over a plain connection and checks the host name
	 * with the platform's default verifier.
	 */
	private static final class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLException("Host name " + target + " does not match the certificate");
			}
			return ssl;
		}
	}
}
