/*
 * Small HTTP client wrapper: callers build a Request, pass it to execute, and get back a Response
 * holding status, body and headers. execute runs each registered Interceptor's before hook, turns
 * the Request into an Apache GET or POST, sends it through the client from HttpClientUtil, then
 * runs the after hooks. When gzip is enabled, requests ask for gzip and gzip-encoded bodies are
 * unzipped. A Retry-After header on a sent response opens a time window during which execute
 * answers 503 itself instead of sending, and all requests on the same Web instance share that
 * window.
 */
package com.amazon.mas.http;

import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Web {
	
	private static final String TAG = "Web";
	
	public static enum HttpMethod {
		GET, POST
	}
	
	/**
	 * Hooks run in registration order around every request that is actually sent; neither runs
	 * while execute is answering 503 from the Retry-After window.
	 */
	public static interface Interceptor {
		public void before(Request request);
		public void after(Response response);
	}	
	
	/**
	 * Inner class, so each Request is created through a Web instance; setters return this so calls
	 * chain, for example setUrl(u).addParam("a", "1").
	 */
	public class Request {
		protected List<NameValuePair> params;
		protected List<NameValuePair> headers;
		protected String postBody;
		protected HttpMethod method;
		protected String url;		
		
		/**
		 * Defaults to GET with no params or headers; url and postBody start as null.
		 */
		public Request() {
			params = new LinkedList<NameValuePair>();
			headers = new LinkedList<NameValuePair>();
			method = HttpMethod.GET;
		}
		
		/**
		 * Params only reach the wire for GET, where they become the query string; a POST sends
		 * postBody and ignores them.
		 */
		public Request addParam(final String name, final String value) {
			this.params.add(new BasicNameValuePair(name, value));
			return this;
		}
		
		public Request addHeader(final String name, final String value) {
			this.headers.add(new BasicNameValuePair(name, value));
			return this;
		}
		
		public Request setPostBody(final String postBody) {
			this.postBody = postBody;
			return this;
		}
		
		public Request setMethod(final HttpMethod method) {
			this.method = method;
			return this;
		}
		
		public Request setUrl(final String url) {
			this.url = url;
			return this;
		}
		
		public List<NameValuePair> getParams() {
			return params;
		}	

		public List<NameValuePair> getHeaders() {
			return headers;
		}	

		public String getPostBody() {
			return postBody;
		}	

		public HttpMethod getMethod() {
			return method;
		}	

		public String getUrl() {
			return url;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{\n\t\"method\" : \""+ method + "\",\n");
			sb.append("\t\"url\" : \""+ url + "\",\n");
			sb.append("\t\"postBody\" : \""+ postBody + "\",\n");
			sb.append("\t\"params\" : {\n");
			for (NameValuePair nvp : params) {
				sb.append("\t\t\""+ nvp.getName() + "\" : \"" + nvp.getValue() + "\",\n");
			}
			sb.append("\t},\n\t\"headers\" : {\n");
			for (NameValuePair nvp : headers) {
				sb.append("\t\t\""+ nvp.getName() + "\" : \"" + nvp.getValue() + "\",\n");
			}		
			sb.append("\t}\n}\n");
			return sb.toString();
		}
	}
	
	/**
	 * Filled in by executeHttpRequest, or built directly by execute for the local 503; code stays
	 * 0 and response stays null when sending fails before a status line arrives.
	 */
	public class Response {
		
		protected int code;
		protected String message;
		protected String response;		
		protected List<NameValuePair> headers;

		public Response() {
			headers = new LinkedList<NameValuePair>();
		}
		
		public Response addHeader(final String name, final String value) {
			this.headers.add(new BasicNameValuePair(name, value));
			return this;
		}
		
		public Response setCode(int code) {
			this.code = code;
			return this;
		}
		
		public Response setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Response setResponse(String response) {
			this.response = response;
			return this;
		}

		public List<NameValuePair> getHeaders() {
			return headers;
		}
		
		/**
		 * Case-insensitive lookup that returns the first matching header's value, or null when
		 * nothing matches or StringUtil.isEmpty rejects the name.
		 */
		public String getHeader(final String name) {
			String value = null;
			if (!StringUtil.isEmpty(name)) {
				for (NameValuePair nvp : headers) {
					if (nvp.getName().equalsIgnoreCase(name)) {
						value = nvp.getValue();
						break;
					}
				}
			}
			return value;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getResponse() {
			return response;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{\n\t\"code\" : \""+ code + "\",\n");
			sb.append("\t\"message\" : \""+ message + "\",\n");
			sb.append("\t\"response\" : \""+ response + "\",\n\t\"headers\" : {\n");			
			for (NameValuePair nvp : headers) {
				sb.append("\t\t\""+ nvp.getName() + "\" : \"" + nvp.getValue() + "\",\n");
			}		
			sb.append("\t}\n}\n");
			return sb.toString();
		}
	}
	
	protected List<Interceptor> interceptors;
	/**
	 * Epoch milliseconds before which execute does not send; 0 means no wait is pending.
	 */
	protected long serviceUnavailableUntil;
	protected boolean gzipEnabled;
	
	public Web() {
		interceptors = new LinkedList<Interceptor>();
		serviceUnavailableUntil = 0;
		gzipEnabled = false;
	}
	
	/**
	 * Null interceptors are dropped, so the hook loops in execute never meet a null entry.
	 */
	public void addInterceptor(final Interceptor interceptor) {
		if (interceptor != null) {
			this.interceptors.add(interceptor);
		}
	}
	
	/**
	 * Flag this Web class to automatically add gzip headers to any outgoing
	 * request (accept-encoding:gzip) and to decode incoming responses whose
	 * content encoding is gzip.
	 * 
	 * @param enabled Flag to set for attempting to use gzip tools when making
	 *                web requests.
	 */
	public void setGzipCompression(final boolean enabled) {
		this.gzipEnabled = enabled;
	}
	
	
	/**
	 * Executes the request. If a response carried a Retry-After header, the
	 * time until which the service is unavailable is stored, and requests made
	 * before that time get a 503 "Service Unavailable" response without being
	 * sent.
	 *
	 * @param request request to process
	 */
	public Response execute(final Request request) {
		Response response;
		// Read once and used both for the window check and as the base of any new window.
		long now = System.currentTimeMillis();

		// While blocked, no hooks run and nothing is sent; the window is left as stored, so it
		// ends at the time the earlier response set.
		if (serviceUnavailableUntil > 0 && now < serviceUnavailableUntil) {
		    response = new Response().setCode(HttpStatus.SC_SERVICE_UNAVAILABLE)
		                             .setMessage("Service Unavailable");
		}
		else {
			// run interceptor before method
		    for (Interceptor interceptor : interceptors) {
				interceptor.before(request);
			}

			// Build and execute HTTP request
			HttpUriRequest httpRequest = buildHttpRequest(request);
			response = executeHttpRequest(httpRequest, request.getUrl());

			// run interceptor after method
			for (Interceptor interceptor : interceptors) {
				interceptor.after(response);
			}

            long retryAfter = retryAfter(response);
            // Every sent request recomputes the window, so a response without a usable Retry-After
            // clears an earlier one; Retry-After: 30 gives now + 30000.
            serviceUnavailableUntil = (retryAfter > 0) ? now + retryAfter : 0;
		}

		return response;
	}

    
	/**
	 * Only POST is handled specially; any other method value falls into the GET branch.
	 */
	private HttpUriRequest buildHttpRequest(Request request) {
		HttpUriRequest httpRequest = null;
		switch (request.getMethod()) {
			case POST:
				httpRequest = new HttpPost(request.getUrl());
				// The body goes out as a text/plain UTF-8 entity; an empty body leaves the POST
				// with no entity.
				if (!StringUtil.isEmpty(request.getPostBody())) {
					try {
						((HttpPost)httpRequest).setEntity(new StringEntity(request.getPostBody(), "text/plain", "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, "buildRequest", e);
					}
				}
				break;
	
			case GET:
			default:
				String query = "";
				// Each value is URL-encoded as UTF-8 while the name is used as-is; params a=1 and
				// b="x y" add ?a=1&b=x+y to the url.
				if (!request.getParams().isEmpty()) {
					query += "?";
					for (NameValuePair nvp : request.getParams()) {
						try {
							String param = nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), "UTF-8");
							// query starts as "?", so a length above 1 means a param is already
							// present and an & separator is needed.
							if (query.length() > 1) {
								query += "&" + param;
							}
							else {
								query += param;
							}
						} catch (UnsupportedEncodingException e) {
							Log.e(TAG, "buildRequest", e);
						}
					}
				}
				httpRequest = new HttpGet(request.getUrl() + query);
		}
		
		// Copied in insertion order; a repeated name produces a repeated header.
		for (NameValuePair nvp : request.getHeaders()) {
			httpRequest.addHeader(nvp.getName(), nvp.getValue());
		}
		
		// Added after the caller's headers, so a caller-set Accept-Encoding is sent alongside this
		// one.
		if (gzipEnabled) {
		    httpRequest.addHeader("Accept-Encoding", "gzip");
		}
		
		return httpRequest;
	}

	
	/**
	 * Copies status, body and headers into a new Response; failures are logged rather than thrown,
	 * and whatever was filled in so far is returned.
	 */
	private Response executeHttpRequest(HttpUriRequest httpRequest, String url) {
		Response response = new Response();
		String resp = null;
		HttpResponse httpResponse = null;
		try {
			HttpClient httpClient = HttpClientUtil.getHttpClient();
			httpResponse = httpClient.execute(httpRequest);
			response.setCode(httpResponse.getStatusLine().getStatusCode())
			        .setMessage(httpResponse.getStatusLine().getReasonPhrase());
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
			    InputStream instream = null;
			    // The body is unzipped only when gzip is enabled and the entity's Content-Encoding
			    // lists a gzip element; otherwise the raw stream is read.
			    if (gzipEnabled) {
			        Header contentEncoding = entity.getContentEncoding();
			        if (contentEncoding != null) {
			            HeaderElement[] codecs = contentEncoding.getElements();
			            if (codecs != null) {
			                for (HeaderElement element : codecs) {
			                    if (element != null) {
			                        if (element.getName().equalsIgnoreCase("gzip")) {
			                            instream = new GZIPInputStream(entity.getContent());
			                            break;
			                        }
			                    }
			                }
			            }
			        }
			    }
			    if (instream == null) {
			        // not using gzip, just grab the character stream
			        instream = entity.getContent();
			    }
			    resp = StringUtil.convertStreamToString(instream);
			    instream.close();
			}
			response.setResponse(resp);
			
			// Headers are copied only after the body is read, so a failure while reading leaves
			// the Response without headers and hence without a Retry-After window.
			Header[] headers = httpResponse.getAllHeaders();
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; ++i) {
					response.addHeader(headers[i].getName(), headers[i].getValue());
				}
			}
		} 
		catch (ClientProtocolException e) {
			Log.e(TAG, "executeRequest", e);
		} 
		catch (IOException e) {
			Log.e(TAG, "executeRequest", e);
			// A body that could not be read or unzipped is closed, which releases the connection.
			if (httpResponse != null) {
				EntityUtils.consumeQuietly(httpResponse.getEntity());
			}
		}
		return response;
	}

    /**
     * Reads the Retry-After header of the response.
     *
     * @return the number of milliseconds to wait before retrying, or 0 if
     *         there is no usable Retry-After header.
     */
    private long retryAfter(final Response resp) {
        // Takes the first Retry-After header, matched case-insensitively, and turns it into
        // milliseconds.
        long retryMs = 0;
        String retryAfter = null;
        if (resp.getHeaders() != null) {
            for (NameValuePair nvp : resp.getHeaders()) {
                if ("Retry-After".equalsIgnoreCase(nvp.getName())) {
                    retryAfter = nvp.getValue();
                    break;
                }
            }
        }
        if (retryAfter != null) {
            // A plain number counts seconds, so "120" gives 120000 ms.
            try {
                // The value is either a number of seconds or a date.

                // First, see if it's an integer
                retryMs = Long.parseLong(retryAfter) * DateUtils.SECOND_IN_MILLIS;
            } 
            catch (NumberFormatException e) {
                // Otherwise the value is parsed as an RFC 1123 style date in US locale, and the
                // wait is that time minus the current clock.
                try {
                    // It must be an HTTP date
                    SimpleDateFormat fmt =
                        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    Date d = fmt.parse(retryAfter);
                    if (d != null) {
                        retryMs = d.getTime() - System.currentTimeMillis();
                    }
                } catch (ParseException pe) {
                    // If neither form parses, the value is logged at debug level and the wait
                    // stays 0.
                    Log.d(TAG, "failed to parse Retry-After response header: "
                            + retryAfter, e);
                }
            }
            // A past date or negative number yields a negative wait, clamped to 0 so no window is
            // opened.
            if (retryMs < 0) {
                retryMs = 0;
            }
        }

        return retryMs;
    }


}
