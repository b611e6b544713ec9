package com.amazon.rialto.androidcordovacommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.android.webkit.AmazonWebView;

import org.apache.cordova.CordovaActivity;

/**
 * Clears the web view cache at most once per app version name. The stored version is written only
 * after a clear succeeds, so a failed clear is tried again on the next call.
 */
public class AppUpdateCacheHelper {

    private static final String TAG = "AppUpdateCacheHelper";

    private static final String VERSION_PREF_NAME = "RialtoVersionPreferences";

    private static final String VERSION_PREF_KEY = "currentVersion";

    private final CordovaActivity mActivity;

    public AppUpdateCacheHelper(final CordovaActivity activity) {
        mActivity = activity;
    }

    /**
     * Clear the web view cache if the app is a cache clear candidate
     * 
     * @param amazonWebView
     *            The AmazonWebView to clear cache
     */
    public void clearWebViewCacheIfAppUpdated(final AmazonWebView amazonWebView) {

        final boolean willClearCache = isCacheClearCandidate();

        if (willClearCache) {
            Log.d(TAG, "App is recently updated and is a cache clear candidate");
            clearWebViewCacheAndWritePrefs(mActivity, amazonWebView);
        } else {
            Log.d(TAG, "App is not recently updated and is not a cache clear candidate");
        }
    }

    /**
     * Checks if the app version name differs from the one stored in the preferences
     * 
     * @return true if the app version name differs from the stored one or none is stored, otherwise false
     */
    private boolean isCacheClearCandidate() {

        boolean isCacheClearCandidate = false;
        String appVersion = getCurrentVersionName();
        SharedPreferences pref = getVersionPreferences();

        // If the version name or the preferences cannot be read, the result stays false and
        // nothing is cleared.
        if (appVersion != null && pref != null) {

            String prefVersionName =  pref.getString(VERSION_PREF_KEY, null);

            if (prefVersionName != null) {

                Log.d(TAG, "Version in preferences is : " + prefVersionName + " and current app version is : " + appVersion);

                if (!appVersion.equals(prefVersionName)) { // This is the case when this might not be the first launch
                    isCacheClearCandidate = true;
                }

            } else { // This is the case where app is launched for the first launch
                isCacheClearCandidate = true;
            }
        }
        return isCacheClearCandidate;
    }

    /**
     * Clears the web view cache and, if that succeeds, stores the current app version
     *  
     * @param cordovaActivity The Cordova Activity
     * @param amazonWebView The AmazonWebView
     */
    private void clearWebViewCacheAndWritePrefs(final CordovaActivity cordovaActivity, final AmazonWebView amazonWebView) {

        SharedPreferences pref = getVersionPreferences();
        String appVersion = getCurrentVersionName();

        RialtoWebViewCacheManager rialtoCacheManager = new RialtoWebViewCacheManager(cordovaActivity, amazonWebView);

        try {
            // The cache must be cleared before the version is saved. If clearAppCache throws, the
            // version stays unsaved and the app remains a candidate.
            rialtoCacheManager.clearAppCache();
            setCurrentVersionInPref(pref, appVersion);
            Log.d(TAG, "Cleared webview cache successfully");
        } catch (Exception e) {

            Log.e(TAG, "Caught Exception while clearing cache of web view", e);
        }
    }

    /**
     * Retrieve the current version name of the actively running application
     * 
     * @return The current version name of the actively running application retrieved
     *         from the application's PackageInfo.
     */
    private String getCurrentVersionName() {
        String packageName = mActivity.getPackageName();

        PackageManager packageManager = mActivity.getPackageManager();
        String appVersion = null;

        try {
            // Flags 0 request no optional PackageInfo fields, since only versionName is read.
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Found invalid package name while looking up application Version", e);
        }

        return appVersion;
    }

    private SharedPreferences getVersionPreferences() {

        return mActivity.getSharedPreferences(VERSION_PREF_NAME, Context.MODE_PRIVATE);
    }

    private void setCurrentVersionInPref(final SharedPreferences pref, final String appVersion) {

        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(VERSION_PREF_KEY, appVersion);
        // commit writes synchronously, so the version is persisted before this method returns.
        prefEditor.commit();
    }
}
