package com.amazon.atlas.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonMediaDevice;
import com.amazon.android.webkit.AmazonMediaDeviceSettings;
import com.amazon.android.webkit.AmazonOnMediaDeviceUpdateListener;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.android.AndroidWebKitFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;

/**
 * Data holder class to store metadata about currently available WebKit providers
 */
public class WebKitInfo {

    private static final String TAG = "WebKitInfo";
    private static final String WEBRTC_TAG = "WEBRTC";
    private static final String AWV_PACKAGE_NAME = "com.amazon.webview";
    private static final String FACTORY_CHROMIUM = "com.amazon.android.webkit."
            + "embedded.EmbeddedWebKitFactory";
    private static final String FACTORY_STOCK_ANDROID = "com.amazon.android.webkit."
            + "android.AndroidWebKitFactory";
    private static final String FACTORY_ANDROID_AWV_EXT = "com.amazon.webview.impl.webviewext"
            + ".AndroidWebKitFactoryExt";
    private static final String NATIVE_LIBRARY_FILENAME = "libamazonwebcontent.so";
    private static final String FRONT_CAMERA = "camera \\d+, facing front";
    /**
     * matches() requires the whole device name to fit the pattern, for example "camera 1, facing
     * front".
     */
    private static final Pattern FRONT_CAMERA_PATTERN = Pattern.compile(FRONT_CAMERA);
    /**
     * Keyed by fully qualified factory class name. Only factories that initialized successfully
     * are stored, so a failed class is tried again on the next request.
     */
    private static Hashtable<String, AmazonWebKitFactory> sFactoryMappings =
            new Hashtable<String, AmazonWebKitFactory>();

    /**
     * Tries to initialize the {@code AmazonWebKitFactory} specified by webKitFactoryPath. If it
     * can't initialize, it defaults to the stock Android WebView.
     * @param context - activity context to use to create the WebView.
     * @param webKitFactoryPath - the fully qualified namespace of the WebKitFactory to create
     *
     */
    private static AmazonWebKitFactory getWebKitFactory(Context context, String webKitFactoryPath) {
        AmazonWebKitFactory factory;
        // A cached factory is returned as is. The context of this later call is not used and
        // nothing is reinitialized.
        if (sFactoryMappings.containsKey(webKitFactoryPath)) {
            factory = sFactoryMappings.get(webKitFactoryPath);
        } else {
            try {
                Log.d(TAG, "Loading factory class " + webKitFactoryPath);
                Class<?> factoryImplClass = Class.forName(webKitFactoryPath);
                Log.d(TAG, "Creating new instance of " + webKitFactoryPath);
                factory = (AmazonWebKitFactory)factoryImplClass.newInstance();
                initializeFactory(context, factory);
                // Stored only after initializeFactory returns, so a factory that threw during
                // initialization is never cached.
                sFactoryMappings.put(webKitFactoryPath, factory);
            } catch (Error e) {
                factory = handleWebKitInitFailure(e, webKitFactoryPath, context);
            } catch (Exception e) {
                factory = handleWebKitInitFailure(e, webKitFactoryPath, context);
            }
        }

        return factory;
    }

    /**
     * This is called only if there was a failure creating the WebKit factory. It will default
     * to the stock Android WebView.
     * @param t - The throwable that caused the initialization failure.
     * @param webKitFactoryPath - the fully qualified namespace of the WebKitFactory that could
     *                            not be created.
     * @param context - activity context to use to create the stock Android WebView.
     * @return an initialized Stock Android WebView factory, or null if the stock Android
     *         factory itself failed
     */
    private static AmazonWebKitFactory handleWebKitInitFailure(Throwable t, String webKitFactoryPath, Context context) {
        AmazonWebKitFactory factory;
        Log.w(TAG, "Unable to initialize webkit factory, falling back to stock Android WebView");

        // If the stock Android factory itself failed there is nothing left to fall back to;
        // otherwise fall back to stock Android
        if (FACTORY_STOCK_ANDROID.equals(webKitFactoryPath)) {
            factory = null;
        } else {
            // The recursion ends because a failure of the stock path returns null above. Callers
            // can therefore receive a null factory.
            factory = getWebKitFactory(context, FACTORY_STOCK_ANDROID);
        }
        return factory;
    }

    /**
     * Common initialization for all the factories
     * @param context - activity context to use to create the WebView.
     * @param factory - The factory to initialize.
     */
    @SuppressLint("NewApi")
    private static void initializeFactory(Context context, AmazonWebKitFactory factory) {
        // The package name, WebRTC and engine flags are set before initialize so they are in place
        // when it runs.
        factory.setNativeLibraryPackage(AWV_PACKAGE_NAME);

        factory.setWebRtcEnabled(true);
        setWebviewExtensionChromeFlags();

        factory.initialize(context, createFactoryOptions(context));

        setDefaultMediaDevices(factory);

        // Cookies and media device settings are configured only after initialize has been called.
        factory.getCookieManager().setAcceptCookie(true);

        //disable chrome inspect/dev tools
        if (DeviceInfo.isChromeInspectSupported()) {
            WebView.setWebContentsDebuggingEnabled(false);
        } else {
            factory.disableDeveloperTools();
        }
    }

    /**
     * A list of Chrome flags to set.
     */
    private static List<String> createFactoryOptions(Context context) {
        List<String> amznFactoryOptions = new ArrayList<String>();

        // Set the cache type to disk
        amznFactoryOptions.add("http-cache-backend=disk");
        amznFactoryOptions.add("enable-experimental-webkit-features");

        // Before V34 all media source support is disabled. From V34 onward only Fire TV disables
        // the two specific media source flags.
        if (!DeviceInfo.isMinimumV34WebView()) {
            amznFactoryOptions.add("disable-media-source");
        } else  {
            if (DeviceInfo.isAmazonFireTV()) {
                amznFactoryOptions.add("disable-webkit-media-source");
                amznFactoryOptions.add("disable-unprefixed-media-source");
            }
        }

        amznFactoryOptions.add("enable-use-wide-viewport");

        if (DeviceInfo.isAmazonFireTV()) {
            amznFactoryOptions.add("enable-full-paint-on-dom-update");
        }

        // Locale en_US gives "lang=en-US". A country without a language gives "lang=-US", and when
        // both are empty no lang option is added.
        Locale loc = context.getResources().getConfiguration().locale;
        String language = loc.getLanguage();
        String country = loc.getCountry();
        StringBuffer lang = new StringBuffer();

        if ((language != null) && !(language.isEmpty())) {
            lang.append(language);
        }

        if ((country != null) && !(country.isEmpty())) {
            lang.append('-');
            lang.append(country);
        }

        if (lang.length() > 0) {
            amznFactoryOptions.add("lang=" + lang.toString());
        }

        return amznFactoryOptions;
    }

    /**
     *Chrome flags that are applied to all factories.
     */
    private static void setWebviewExtensionChromeFlags() {
        List<String> engineFlags = new ArrayList<String>();

        engineFlags.add("enable-awv-mode");
        engineFlags.add("enable-system-key-events-processing");
        engineFlags.add("allow-scripts-to-close-windows");
        AmazonTabletCompatibility.setChromiumEngineOptions(engineFlags);
    }

    /**
     *
     * Setups the kind of WebView to use and returns the corresponding
     * AmazonWebKitFactory.
     *
     * @param context
     * @param requestedBackend
     * @return An Amazon WebKit Factory
     */
    static synchronized AmazonWebKitFactory getWebKitFactory(Context context,
                    CordovaWebView.WebViewBackend requestedBackend) {
        // Synchronized so that only one thread creates and initializes a factory at a time. The
        // private overload and its fallback recursion rely on holding this lock.
        String webKitFactoryPath = getWebKitFactoryFullyQualifiedName(context, requestedBackend);

        return getWebKitFactory(context, webKitFactoryPath);

    }

    public static CordovaWebView.WebViewBackend getActualWebViewBackend(AmazonWebKitFactory factory) {
        CordovaWebView.WebViewBackend backend;

        // Only AndroidWebKitFactory and its subclasses report ANDROID. Every other factory,
        // including null, reports CHROMIUM.
        if (factory instanceof AndroidWebKitFactory){
            backend = CordovaWebView.WebViewBackend.ANDROID;
        }
        else {
            backend = CordovaWebView.WebViewBackend.CHROMIUM;
        }

        return backend;
    }
    /**
     *
     * Returns the full path of the factory implementing AmazonWebkitFactory;
     * based on AWV availability and requestedBackend.
     *
     * @param context
     * @param requestedBackend
     * @return The full path of AmazonWebKitFactory implementation.
     */
    private static String getWebKitFactoryFullyQualifiedName(Context context,
                    CordovaWebView.WebViewBackend requestedBackend) {
        String fqcn;

        // If neither the AmazonWebView package is installed nor the native library
        // is bundled, or stock Android was requested, use stock Android.
        if (!isAWVPackageAvailable(context) && !isChromiumBundled(context)
                || requestedBackend == CordovaWebView.WebViewBackend.ANDROID) {
            fqcn = FACTORY_STOCK_ANDROID;
        } else {
            /*
             * KitKat-based platforms use the AWV extension factory; older
             * platforms use the embedded Chromium factory.
             */
            if (DeviceInfo.isMinimumKitKatBasedPlatform()) {
                fqcn = FACTORY_ANDROID_AWV_EXT;
            } else {
                fqcn = FACTORY_CHROMIUM;
            }
        }

        return fqcn;
    }

    /**
     *
     * Sets the default media device for an Android Device.
     *
     * @param factory
     *            A {@link AmazonWebKitFactory}.
     */
    private static void setDefaultMediaDevices(final AmazonWebKitFactory factory) {

        try {
            final AmazonMediaDeviceSettings mediaDeviceSettings = factory.getMediaDeviceSettings();
            // The listener reapplies the default video device on every device list update, not
            // just once.
            mediaDeviceSettings.setOnMediaDeviceUpdateListener(new AmazonOnMediaDeviceUpdateListener() {

                @Override
                public void onUpdateMediaDevices(List<AmazonMediaDevice> listDevices) {

                    setDefaultVideoDevice(mediaDeviceSettings, listDevices);
                }
            });
        } catch (UnsupportedOperationException e) {
            Log.i(WEBRTC_TAG, "WebRTC feature is not supported.");
        }
    }

    /**
     * Sets every video device whose name matches the front camera pattern
     * as the default media device.
     *
     * @param mediaDeviceSettings
     *            - {@link AmazonMediaDeviceSettings} object to query the media
     *            device settings for the device.
     * @param amznDevices
     *            - {@link AmazonMediaDevice} list of media devices from which
     *            video device will be selected.
     */
    private static void setDefaultVideoDevice(final AmazonMediaDeviceSettings mediaDeviceSettings,
            List<AmazonMediaDevice> amznDevices) {
        // Every matching device is passed to setDefaultMediaDevice in turn. An empty list sets
        // nothing.
        for (int index = 0; index < amznDevices.size(); index++) {
            // device type 1 is a video device
            if ((amznDevices.get(index).getDeviceType() == 1)
                    && FRONT_CAMERA_PATTERN.matcher(amznDevices.get(index).getDeviceName()).matches()) {

                mediaDeviceSettings.setDefaultMediaDevice(amznDevices.get(index),
                        new AmazonValueCallback<Boolean>() {

                            @Override
                            public void onReceiveValue(Boolean result) {
                            }
                        });
            }
        }
    }

    /**
     * Check if the Amazon WebView package is installed.
     *
     * @param context the current{@link Context}.
     *
     * @return True if the package is installed. False otherwise.
     */
    private static boolean isAWVPackageAvailable(Context context) {
        boolean available = false;

        if (context != null) {
            try {
                // Throws NameNotFoundException when the package is not installed. A null context
                // also yields false.
                context.getPackageManager().getPackageInfo(AWV_PACKAGE_NAME, 0);
                available = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Amazon WebView package not found");
            }
        }

        return available;
    }

    /**
     * Checks whether libamazonwebcontent.so is present in the application's
     * native library directory, i.e. whether it has been stripped out of the
     * application's APK.
     */
    @SuppressLint("SdCardPath")
    private static boolean isChromiumBundled(Context context) {
        // The path is fixed to /data/data/<package>/lib/, so a library stored anywhere else is not
        // detected.
        String nativeLibraryPath = String.format("/data/data/%s/lib/%s",
                                                 context.getPackageName(),
                                                 NATIVE_LIBRARY_FILENAME);
        File nativeLibraryFile = new File(nativeLibraryPath);
        boolean bundled = nativeLibraryFile.exists();
        if (bundled) {
            Log.d(TAG, "AmazonWebView is bundled with application");
        }
        return bundled;
    }
}
