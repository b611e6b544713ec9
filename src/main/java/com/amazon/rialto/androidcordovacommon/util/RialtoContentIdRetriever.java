package com.amazon.rialto.androidcordovacommon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads an app's content identifier from the name of an entry inside its APK.
 */
public class RialtoContentIdRetriever {

    protected static final String TAG = "RialtoContentIdRetriever";
    
    /**
     * matches() requires the whole entry name to fit. "com.amazon.content.id.abc123" yields
     * "abc123", while "assets/com.amazon.content.id.abc123" yields nothing.
     * "com.amazon.content.id." yields an empty string.
     */
    private static final Pattern contentIdPattern = Pattern.compile("com\\.amazon\\.content\\.id\\." + "(.*)$");

    /**
    * Get the content identifier from an app's APK.
    *
    * @param context
    *            The current context
    * @param packageName
    *            The package name of the app whose content identifier will be retrieved.
    * @return The identifier of the package or null if none can be determined.
    */
    public static String getAmazonContentId(final Context context, final String packageName) {
        final File apkFile = getApplicationApk(context, packageName);

        return getAmazonContentId(apkFile);
    }

    /**
     * Retrieve the Amazon content id from the name of an entry in the APK.
     *
     * This requires that the content identifier has been prepackaged directly into
     * the app.
     *
     * @param apkFile
     *            The APK file to retrieve the identifier from.
     * @return The extracted identifier from the APK or null if none can be determined.
     */
    private static String getAmazonContentId (final File apkFile) {
        String contentIdentifier = null;
        if (apkFile == null) {
            return contentIdentifier;
        }
        ZipFile appZipFile = null;
        try {
            appZipFile = new ZipFile(apkFile);
            final Enumeration<? extends ZipEntry> entryEnum = appZipFile.entries();
            // Entries are scanned in zip order, and the first matching name wins.
            while (entryEnum.hasMoreElements()) {
                final ZipEntry entry = entryEnum.nextElement();
                final String entryName = entry.getName();
                contentIdentifier = determineContentIdentifier(entryName);
                if (contentIdentifier != null) {
                    break;
                }
            }
        } 
        catch (ZipException e) {
            return null;
        } 
        catch (IOException e) {
            return null;
        }
        finally {
            if (appZipFile != null) {
                try {
                    appZipFile.close();
                } 
                catch (IOException e) {
                    // a failed close discards the identifier
                    contentIdentifier = null;
                }
            }
        }
        return contentIdentifier;
    }

    /**
     * Returns null for a null context or package name, an unknown package, or a missing file.
     * NameNotFoundException never leaves this method.
     */
    private static File getApplicationApk(final Context context, final String packageName) {
        try {
            if (context == null) {
                Log.e(TAG, "Received null context.");
                return null;
            }
            if (packageName == null) {
                Log.e(TAG, "Received null package name.");
                return null;
            }
            final PackageManager packagemanager = context.getPackageManager();
            if (packagemanager == null) {
                Log.e(TAG, "Could not get package manager.");
                return null;
            }
            final ApplicationInfo ai = packagemanager.getApplicationInfo(packageName, 0);
            if (ai == null) {
                return null;
            }
            // publicSourceDir is the path of the publicly readable APK of the package.
            final File apkFile = new File(ai.publicSourceDir);

            if (!apkFile.exists()) {
                return null;
            }
            return apkFile;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }
    
    private static String determineContentIdentifier(final String entryName) {
        final Matcher matcher = contentIdPattern.matcher(entryName);
        if (!matcher.matches()) {
            return null;
        }
        return matcher.group(1);
    }
}
