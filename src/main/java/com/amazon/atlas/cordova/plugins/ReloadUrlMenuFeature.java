package com.amazon.atlas.cordova.plugins;

import android.view.Menu;
import android.view.MenuItem;

import com.amazon.atlas.cordova.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Adds a reload entry to the activity's options menu and reloads the current page when that entry
 * is chosen. The added MenuItem is kept in a static field and matched by equals when a selection
 * arrives. Before any menu has been created the field is null, so no selection matches.
 */
public class ReloadUrlMenuFeature extends CordovaPlugin {

    private static final String TAG = "ReloadUrlMenuFeature";

    private static MenuItem mItem = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals("onCreateOptionsMenu")) {
            if (data instanceof Menu) {
                mItem = ((Menu) data).add(R.string.reload_menu_item);
            }
        } else if (id.equals("onOptionsItemSelected")) {
            if (data instanceof MenuItem && ((MenuItem) data).equals(mItem)) {
                // Loads the web view's current URL again; returning true marks the selection as
                // handled.
                webView.loadUrlIntoView(webView.getUrl(), false);
                return true;
            }
        }
        return super.onMessage(id, data);
    }
}
