package com.amazon.atlas.cordova;

import android.net.http.SslError;
import android.view.KeyEvent;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Atlas specific version of CordovaWebViewClient that forwards web view events to plugins.
 *
 */
public class AtlasCordovaWebViewClient extends CordovaWebViewClient {
    CordovaInterface cordova;
    CordovaWebView appView;

    public AtlasCordovaWebViewClient(CordovaInterface cordova) {
        super(cordova);
        this.cordova = cordova;
    }

    public AtlasCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public void onLoadResource(AmazonWebView view, String url) {
        // appView is only assigned by the two-argument constructor, so this class needs that
        // constructor before any resource loads. The plugin message goes out before the default
        // handling.
        appView.postMessage("onLoadResource", url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedSslError(AmazonWebView view, AmazonSslErrorHandler handler,
                                   SslError error) {
        // The handler and error are offered to the plugins as a consumable message. If a plugin
        // consumes it, that plugin is responsible for the handler; otherwise the default
        // CordovaWebViewClient handling applies.
        JSONObject jsonObject = new JSONObject();
        try {
            // The handler and error objects themselves go into the JSON object; plugins receive
            // those objects and not a text form.
            jsonObject.put("handler", handler);
            jsonObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When a plugin consumes the message, super is skipped, so the default SSL error handling
        // never runs for that error.
        if (!Utils.postConsumableMessage(appView.pluginManager, Constants.ID_RECEIVED_SSL_ERROR, jsonObject)) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onUnhandledKeyEvent(AmazonWebView view, KeyEvent event) {
        // Acting only on ACTION_UP makes one press trigger back or menu once, not once for
        // key-down and again for key-up.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.cordova.getActivity().onBackPressed();
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                this.cordova.getActivity().openOptionsMenu(); 
            }
        }
        // Super always gets the event, including after back or menu was handled above.
        super.onUnhandledKeyEvent(view, event);
    }
}
