/*
 * Answers device and platform questions from android.os.Build values and from the API level
 * reported by the Amazon WebView factory. Several checks build on isAmazonDevice and narrow it
 * with model names or SDK levels, while the Fire TV and alpha checks test the manufacturer string
 * directly. Every method is static, and each call reads the current values again rather than
 * caching them.
 */
package com.amazon.atlas.cordova;

import android.os.Build;

import com.amazon.android.webkit.AmazonWebKitFactories;

/**
 * A utility class for accessing device information.
 */
public class DeviceInfo {

    private static final String MANUFACTURER_AMAZON = "Amazon";
    private static final String MODEL_ALPHA = "SD4930UR";
    private static final String MODEL_AMAZON_FIRETV = "AFT";
    private static final String MODEL_OTTER1 = "Kindle Fire";

    private static final int API_LEVEL_KITKAT = Build.VERSION_CODES.KITKAT;
    private static final int API_LEVEL_LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;
    private static final int CHROME_INSPECT_MIN_AWV_API = 5;

    public static boolean isAmazonDevice() {
        // Either test alone is enough, so a device whose manufacturer string is not the Amazon one
        // can still count through the system property.
        return Build.MANUFACTURER.equals(MANUFACTURER_AMAZON) ||
               AmazonTabletCompatibility.hasAmazonSystemProperty();
    }

    public static boolean isAmazonFireTV() {
        // Unlike isAmazonDevice, this needs the exact manufacturer string, and it accepts any
        // model that merely starts with the prefix.
        return Build.MANUFACTURER.equals(MANUFACTURER_AMAZON) &&
               Build.MODEL.startsWith(MODEL_AMAZON_FIRETV);
    }

    public static boolean isAmazonAlphaDevice() {
        return Build.MANUFACTURER.equals(MANUFACTURER_AMAZON) &&
               Build.MODEL.equals(MODEL_ALPHA);
    }

    public static boolean isChromiumCapableDevice() {
        return isAmazonDevice() && !isFirstGenKindleFireDevice();
    }

    public static boolean isACOSBasedPlatform() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAmazonDevice();
    }

    private static boolean isFirstGenKindleFireDevice() {
        return Build.MODEL.equals(MODEL_OTTER1);
    }

    public static boolean isGen5KindleFireDevice() {
        // For example, an Amazon device below Jelly Bean whose model is not the first-generation
        // name returns true, because isACOSBasedPlatform is false at that SDK level.
        return isAmazonDevice() && !isACOSBasedPlatform() && !isFirstGenKindleFireDevice();
    }

    public static boolean isMinimumKitKatBasedPlatform() {
        return Build.VERSION.SDK_INT >= API_LEVEL_KITKAT;
    }

    public static boolean isMinimumFireOS5Platform() {
        return Build.VERSION.SDK_INT >= API_LEVEL_LOLLIPOP && isAmazonDevice();
    }

    public static boolean isChromeInspectSupported() {
        // Chrome Inspect requires at least the v34 webview (API 5) and KitKat
        return isMinimumV34WebView() && isMinimumKitKatBasedPlatform();
    }

    public static boolean isMinimumV34WebView() {
        // The factory's maximum supported API level is compared with 5, so a factory reporting 4
        // makes isChromeInspectSupported false even on KitKat.
        return AmazonWebKitFactories.getDefaultFactoryMaxApiLevelSupported() >= CHROME_INSPECT_MIN_AWV_API;
    }
}
