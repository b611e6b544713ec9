package com.amazon.atlas.cordova;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.android.webkit.AmazonMediaDeviceSettings;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the chrome client associated with Atlas webviews.
 * Atlas subclasses override this class instead of the stock Cordova
 * CordovaChromeClient class.
 */
public class AtlasCordovaChromeClient extends CordovaChromeClient
{
    private static final String TAG = "AtlasCordovaChromeClient"; 
	
    /**
     * Constructor.
     *
     * @param ctx
     */
    public AtlasCordovaChromeClient(CordovaInterface ctx)
    {
        super(ctx);
    }

    /**
     * Constructor.
     *
     * @param ctx
     * @param app
     */
    public AtlasCordovaChromeClient(CordovaInterface ctx, CordovaWebView app)
    {
        super(ctx, app);
    }

    /***************************************************************
     * CordovaChromeClient Overriden Methods
     ***************************************************************/

    /**
     * Offers a console message to the plugins; falls back to the default
     * handling if none consumes it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean onConsoleMessage(AmazonConsoleMessage consoleMessage)
    {
    	// A true result means a plugin took the message, and the default handling is then skipped.
    	// The overrides below follow the same rule.
    	if( Utils.postConsumableMessage( this.appView.pluginManager,
    			"onConsoleMessage", consoleMessage )){
    		return true;
        } 
        return super.onConsoleMessage(consoleMessage);
    }
    
	/**
	 * Legacy console message callback; only handled on API level 7, where it is
	 * posted to the plugins as onConsoleMessage_OLD.
	 */
	@Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID){
		
        // On any other API level this does nothing, not even the parent's handling.
        if( Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 )
        {
        	JSONObject data = new JSONObject();
        	try
			{
				data.put("message", message);
				data.put("lineNumber", lineNumber);
				data.put("sourceID", sourceID);
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
	    	this.appView.postMessage( "onConsoleMessage_OLD", data );
	    	super.onConsoleMessage( message, lineNumber, sourceID );
        }
	}


    /**
     * Handle a request to create a new window. 
     *
     * @param view          The WebView requesting the new window.
     * @param dialog        True if a dialog window is desired.
     * @param userGesture   True if the request was user triggered.
     * @param extraData     Extra data passed with the request.
     * @param callback      Callback used to deliver the new window.
     */
    @Override
    public boolean onCreateWindow(
        AmazonWebView             view, 
        boolean                       dialog, 
        boolean                       userGesture, 
        Bundle                        extraData,
        AmazonWebChromeClient.OnCreateWindowCallback callback)
    {
    	// The Bundle and callback are stored in the JSONObject as the objects themselves, so
    	// plugins can use them directly.
    	JSONObject data = new JSONObject();
	    try
			{
			data.put("dialog", dialog);
			data.put("userGesture", userGesture);
			data.put("extraData", extraData);
			data.put("callback", callback);
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}

    	// A failed put is only logged; the message is still posted with whatever keys were added.
    	if( Utils.postConsumableMessage( this.appView.pluginManager,
    			"onCreateWindow", data) )
    	{
            return true;    // consume it so we don't allow it
        }
        return super.onCreateWindow(view, dialog, userGesture, extraData, callback);
    }

    /**
     * Takes care of a signal to close the current webview. 
     *
     * @param window The AmazonWebView to be closed. 
     */
    @Override
    public void onCloseWindow(AmazonWebView window)
    {
    	// No data accompanies this message.
    	if( !Utils.postConsumableMessage( this.appView.pluginManager,
    			"onCloseWindow", null)){
            super.onCloseWindow(window);
        }
    }
    
    /**
     * Asks the app to display a dialog to prompt the user for geolocation grant/denial.
     *
     * @param origin                Origin of the content requesting geolocation use.
     * @param callback              Geolocation call back to use to grant/deny access.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(
        String                        origin, 
        AmazonGeolocationPermissions.Callback callback)
    {
    	JSONObject data = new JSONObject(); 
        try {
			data.put("origin", origin);
			data.put("callback", callback);
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		// When a plugin consumes this, super is not called, so answering callback is left to that
		// plugin.
		if( !Utils.postConsumableMessage( this.appView.pluginManager,
				"onGeolocationPermissionsShowPrompt", data ))
		{
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
    
    /**
     * Asks the app to display a dialog to prompt the user for Media device use.
     *
     * @param origin                Origin of the content requesting media device use.
     * @param callback              Media device call back to use to grant/deny access.
     */
    @Override
    public void onMediaDevicePermissionsShowPrompt(
        String                        origin, 
        AmazonMediaDeviceSettings.Callback callback)
    {
    	JSONObject data = new JSONObject();
		try {
			data.put("origin", origin);
			data.put("callback", callback);
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		// As with geolocation, a consuming plugin becomes responsible for answering callback.
		if( !Utils.postConsumableMessage( this.appView.pluginManager,
				"onMediaDevicePermissionsShowPrompt", data ))
		{
            super.onMediaDevicePermissionsShowPrompt(origin, callback);
        }
    }
    
    /**
     * Allows a user to choose a file to be uploaded to the web. Offered to the
     * plugins first; otherwise the parent implementation pops up the file chooser.
     *
     * @param uploadMsg     Javascript uploadMessage
     * @param acceptType    Developer-specified file type to be uploaded
     */ 
    @Override
    public void openFileChooser(
        AmazonValueCallback<Uri>          uploadMsg,
        String                            acceptType)
    {
    	JSONObject data = new JSONObject();
		try {
			data.put("uploadMessage", uploadMsg);
			data.put("acceptType", acceptType);
		} catch (JSONException e)
		{Log.e(TAG, Log.getStackTraceString(e));
		}
		// Once a plugin consumes this, only that plugin can deliver a file through uploadMsg.
		if( !Utils.postConsumableMessage( this.appView.pluginManager,
				"openFileChooser", data ))
        {
            super.openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * Offers the beforeunload prompt to the plugins; falls back to the default
     * handling if none consumes it.
     */
    @Override
    public boolean onJsBeforeUnload(AmazonWebView view, String url, String message,
    		AmazonJsResult result)
    {
    	JSONObject data = new JSONObject();
		try {
			data.put("url", url);
			data.put("message", message);
			data.put("result", result);
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
    	// Returning true reports the prompt as handled, leaving result to the consuming plugin.
    	if (Utils.postConsumableMessage( this.appView.pluginManager,
				"onJsBeforeUnload", data))
    	{
            return true;
        }
        return super.onJsBeforeUnload(view, url, message, result);

    }

    /**
     * Offers a page's prompt to the plugins; the prompts of the cordova.js
     * bridge (default values "gap:...", "gap_init:", ...) and prompts no plugin
     * consumes get the default handling.
     */
    @Override
    public boolean onJsPrompt(AmazonWebView view, String url, String message,
    		String defaultValue, AmazonJsPromptResult result)
    {
    	if (defaultValue == null || !defaultValue.startsWith("gap"))
    	{
    		JSONObject data = new JSONObject();
    		try {
    			data.put("url", url);
    			data.put("message", message);
    			data.put("defaultValue", defaultValue);
    			data.put("result", result);
    		} catch (JSONException e) {
    			Log.e(TAG, Log.getStackTraceString(e));
    		}
    		if (Utils.postConsumableMessage( this.appView.pluginManager,
    				"onJsPrompt", data))
    		{
    			return true;
    		}
    	}
    	return super.onJsPrompt(view, url, message, defaultValue, result);
    }

}
