package com.amazon.atlas.cordova.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.atlas.cordova.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * This class will take the message from the app and display the System Application Details
 * settings page.
 *
 */
public class AppInfoMenuFeature extends CordovaPlugin {
    
    private static final String TAG = "AppInfoMenuFeature";
    private static final String SCHEME = "package";
    private static MenuItem mItem = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public Object onMessage(String id, Object data) {

        /*
         * Create a custom Options Menu Item if the App has an Options Menu.
         */
        if (id.equals("onCreateOptionsMenu")) {
            if (data instanceof Menu) {
                mItem = ((Menu) data).add(R.string.app_info_menu_item);
            }

        } else if (id.equals("onOptionsItemSelected")) {
            if (!(data instanceof MenuItem)) {
                // do nothing
            } else if (((MenuItem) data).equals(mItem)) {
                openPage();
                return true;
            }
        }

        return super.onMessage(id, data);
    }

    /**
     * Open Android System settings page for current App details.
     */
    private void openPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            Uri appIdUri = Uri.fromParts(SCHEME, cordova.getActivity().getPackageName(), null);
            cordova.getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appIdUri));
        }
    }
}
