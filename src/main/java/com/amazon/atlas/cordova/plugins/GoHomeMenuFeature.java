package com.amazon.atlas.cordova.plugins;

import android.view.Menu;
import android.view.MenuItem;

import com.amazon.atlas.cordova.R;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * This class implements a GoHome menu item:
 *   1) sets the Webview back to the start URL
 *   2) deletes the history stack
 */
public class GoHomeMenuFeature extends CordovaPlugin {

  private static final String TAG = "GoHomeMenuFeature";
  private static MenuItem mItem = null;
  // Set while the start URL loads; the history is cleared once that load has finished.
  private boolean mGoingHome = false;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
  }

  @Override
  public Object onMessage(final String id, final Object data) {

    if (id.equals("onCreateOptionsMenu")) {

      if (data instanceof Menu) {
        Menu menu = (Menu)data;
        mItem = menu.add(R.string.go_home_menu_item);
      }

    } else if (id.equals("onOptionsItemSelected")){

      if (data instanceof MenuItem) {
        MenuItem item = (MenuItem)data;

        if (item.equals(mItem)) {
          goHome();
          return  true;
        }
      }
    } else if (id.equals("onPageFinished") && mGoingHome) {
      mGoingHome = false;
      if (webView.canGoBack() || webView.canGoForward()) {
        webView.clearHistory();
      }
    }

    return super.onMessage(id, data);
  }

  // Action implementation
  private void goHome() {
    mGoingHome = true;
    webView.loadUrl(Config.getStartUrl());
  }

}
