package com.amazon.atlas.cordova;

import android.util.Log;

import com.amazon.android.webkit.AmazonDownloadDelegate;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Delegate is for cordova to listen the request from the webview
 * Right now it only send out the plugin message to listeners.
 */
public class AtlasCordovaDownloadDelegate implements AmazonDownloadDelegate
{
	/**
	 * The logging tag used by this class
	 */
	private static final String TAG = "AtlasCordovaDownloadDelegate";
	
	/**
	 * Reference to the CordovaWebView in which this delegate is working.
	 */
	private CordovaWebView appView;
	
	/**
	 * Constructor.
	 * 
	 * @param ctx
	 * @param appView
	 */
	public AtlasCordovaDownloadDelegate(CordovaInterface ctx, CordovaWebView appView){
		// ctx is not kept; only the web view's plugin manager is used.
		this.appView = appView;
	}

	/******************************************************************************************
	 * AmazonDownloadDelegate methods
	 ******************************************************************************************/
	
	/**
	 * Called as an indication that a download should start, or new download has been added.
	 * Listeners should show UI and receive the parameters to start the download.
	 * 
	 * @param url            Download url
	 * @param userAgent      User agent
	 * @param contentDisposition Content-disposition http header, if present.
	 * @param mimetype       Mime-type
	 * @param referer		 The web page from which we discovered the asset.
	 * @param contentLength  Size of content
	 */
	public void requestHttpGetDownload(String url, String userAgent, String contentDisposition,
									String mimetype, String cookie, String referer,long contentLength)
	{
		// The key is spelled "mimeType", unlike the parameter, and listeners read that spelling. A
		// failed put is only logged, and the partial object is still posted.
		JSONObject data = new JSONObject();
		try {
			data.put("url", url );
			data.put("userAgent", userAgent );
			data.put("contentDisposition", contentDisposition );
			data.put("mimeType", mimetype );
			data.put("cookie", cookie );
			data.put("referer", referer );
			data.put("contentLength", contentLength );
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		// Sent with plain postMessage, so every listener is notified and no default handling
		// follows.
		this.appView.pluginManager.postMessage("requestHttpGetDownload", data);
	}
	
	/**
	 * Called as an indication that a post download has been started.
	 *
	 */
	public void onHttpPostDownloadStarted( )
	{
		// The start event carries no data; listeners receive null.
		this.appView.pluginManager.postMessage("onHttpPostDownloadStarted", null);
	}
	
	/**
	 * Called as an indication that a post download has been completed.
	 *
	 * @param url            Download url
	 * @param userAgent      User agent
	 * @param path           The destination path on the file system where it was stored.
	 * @param contentLength  Size of content
	 * @param successful		 Indicates whether the download was deemed successful by the mediator.
	 */
	public void onHttpPostDownloadCompleted(String url, String userAgent, String path,
									long contentLength, boolean successful)
	{
		JSONObject data = new JSONObject();
		try {
			data.put("url", url);
			data.put("userAgent", userAgent);
			data.put("path", path);
			data.put("contentLength", contentLength);
			data.put("successful", successful);
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		this.appView.pluginManager.postMessage("onHttpPostDownloadCompleted", data);
	}
}
