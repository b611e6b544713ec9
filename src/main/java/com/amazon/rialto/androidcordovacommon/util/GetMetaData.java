package com.amazon.rialto.androidcordovacommon.util;

import android.app.Activity;
import android.util.Log;

import com.amazonaws.util.json.JSONArray;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Builds the app's plugin metadata once and caches it, for example
 * {"plugins":{"p1":{"version":"2.0"}},"packageName":"..."}.
 */
public class GetMetaData {

    private static final String TAG = "GetMetaData";

    private static final String PLATFORM_DATA_FILE_NAME = "platform_data";

    private static final String PLATFORM_DATA_JSON_PLUGINS = "plugins";

    private static final String PLUGIN_VERSION_FILE_NAME = "plugin_version";

    private static final String META_DATA_PLUGINS = "plugins";

    private static final String META_DATA_PACKAGE_NAME = "packageName";

    private static final String META_DATA_PLUGINS_VERSION = "version";

    private static final String RESOURCES_FOLDER_NAME = "raw";

    private Activity mActivity = null;

    private JSONObject mMetaData = null;

    /**
     * Selects the top-level key of the plugin_version file whose plugin versions are reported.
     */
    private String mVersionNumber = "";

    /**
     * Constructor.
     * @param activity Calling activity.
     * @param versionNumber Key of the plugin versions to use from the plugin version file.
     */
    public GetMetaData(final Activity activity, final String versionNumber) {
        mActivity = activity;
        mVersionNumber = versionNumber;
    }

    /**
     * Retrieve the meta data for this application.
     * 
     * @return The Meta Data
     */
    public String getMetaDataJSONString() {

        // The object is built only on the first call. A partial result from a failed build is
        // cached and returned by every later call.
        if (mMetaData == null) {
            mMetaData = new JSONObject();

            final JSONObject pluginsList = new JSONObject();

            JSONObject pluginFileJSON;
            JSONObject wrapperPluginList = null;

            try {
                JSONArray platformDataPlugins = null;

                // Get the JSON file showing the version numbers of the plugins the app was built with
                pluginFileJSON = FileUtils.resourceToJSON(PLUGIN_VERSION_FILE_NAME, RESOURCES_FOLDER_NAME, mActivity);

                // Get the JSON file showing the all of the plugins included in the build process.
                final JSONObject metaDataJSONFileContents = FileUtils.resourceToJSON(PLATFORM_DATA_FILE_NAME, RESOURCES_FOLDER_NAME, mActivity);

                // List of plugins included in the build process
                if (metaDataJSONFileContents != null) {
                    // Only plugins named in platform_data are reported. Their versions are looked
                    // up under mVersionNumber in plugin_version.
                    platformDataPlugins = metaDataJSONFileContents.getJSONArray(PLATFORM_DATA_JSON_PLUGINS);
                }

                // Put the list of plugins and their version numbers into the returned JSON Object
                if (pluginFileJSON != null && platformDataPlugins != null) {
                    wrapperPluginList = (JSONObject) pluginFileJSON.get(mVersionNumber);

                    if (wrapperPluginList != null) {
                        // Any exception stops the loop, but plugins added before it stay in the
                        // result.
                        for (int i = 0; i < platformDataPlugins.length(); i++) {
                            final String name = platformDataPlugins.getString(i);

                            final JSONObject plugin = new JSONObject();
                            plugin.put(META_DATA_PLUGINS_VERSION, wrapperPluginList.getString(name));

                            pluginsList.put(name, plugin);
                        }
                    }
                }

            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }

            // This runs even after the failures above, so packageName is still set and plugins may
            // be empty.
            try {
                // Put data into response object
                mMetaData.put(META_DATA_PLUGINS, pluginsList);
                mMetaData.put(META_DATA_PACKAGE_NAME, mActivity.getPackageName());
            } catch (JSONException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        return (mMetaData == null ? "" : mMetaData.toString());
    }
}
