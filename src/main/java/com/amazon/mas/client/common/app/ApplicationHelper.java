/*
 * Derives version strings and content identifiers for installed packages. Version names are
 * trimmed by regular expressions, and one variant swaps the prefix according to the signing
 * certificate the package carries. That certificate is found by testing its signatures against the
 * SignatureType entries in order. A content id is the suffix of the first zip entry in an APK
 * whose whole name matches a fixed pattern, and the APK path comes from the package manager. The
 * current package's version is delegated to an ApplicationVersionProvider that a shared static
 * wrapper injects on first use.
 */
package com.amazon.mas.client.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.util.SignatureChecker;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.inject.Inject;

public final class ApplicationHelper {

    private static final Logger LOG = Logger.getLogger(ApplicationHelper.class);

    /**
     * Shared by every static caller; its provider is injected on the first call to
     * getApplicationVersionProvider, not when the class loads.
     */
    private static InjectionWrapper injectionWrapper = new InjectionWrapper();

    /**
     * Inclusive bounds for the numeric suffix probed in /data/app, so at most nine file names are
     * checked.
     */
    private static final int MIN_APK_NUM = 1;
    private static final int MAX_APK_NUM = 9;

    /**
     * Captures letters, a hyphen and a major.minor number; because find is used and the pattern
     * stops after one fraction, "release-3.1.5" yields "release-3.1".
     */
    private static final Pattern PATTERN_VERSION_EXTRACT = Pattern.compile("([a-zA-Z]+\\-[0-9]+\\.[0-9]+)");

    private ApplicationHelper() {
    }

    static class InjectionWrapper {
        @Inject
        ApplicationVersionProvider applicationVersionProvider;

        /**
         * Runs Dagger injection only while the field is still null; once it is set, later calls
         * return it directly.
         */
        public ApplicationVersionProvider getApplicationVersionProvider() {
            if (applicationVersionProvider != null) {
                return applicationVersionProvider;
            } else {
                DaggerAndroid.inject(this);
                return applicationVersionProvider;
            }
        }
    }

    /**
     * The user agent is the fixed prefix followed by the version name; if that name is null,
     * string concatenation makes the header end in "null".
     */
    public static String getUserAgentHeaderValue(Context context) {
        return "VeneziaAndroid/" + getSuitableVersionNameOfCurrentPackage(context);
    }

    public static String getSuitableVersionNameOfCurrentPackage(Context context) {
        // ApplicationHelperModule binds this provider to DefaultApplicationVersionProvider, which
        // keeps the first non-null result in a static field.
        return injectionWrapper.getApplicationVersionProvider().getSuitableVersionNameOfCurrentPackage(context);
    }

    /**
     * Returns the first prefixed version found anywhere in the string, or null when there is none:
     * "gen-2.7.1" gives "gen-2.7", while "2.7" gives null.
     */
    public static String getSuitableVersionName(String versionName) {

        Matcher matcher = PATTERN_VERSION_EXTRACT.matcher(versionName);

        if (matcher.find()) {

            return matcher.group(1);
        }
        return null;
    }

    /**
     * Same shape as PATTERN_VERSION_EXTRACT but captures only the digits, so the original prefix
     * can be dropped and replaced.
     */
    private static final Pattern PATTERN_VERSION_EXTRACT_NO_PREFIX = Pattern.compile("[a-zA-Z]+\\-([0-9]+\\.[0-9]+)");

    /**
     * Gets a suitable version name for the given version, prefixed according to the signature type.
     */
    public static String getSuitableVersionName(String versionName, Signature[] signatures) {
        String releaseVersionName = null;
        Matcher matcher = PATTERN_VERSION_EXTRACT_NO_PREFIX.matcher(versionName);
        // Signatures are checked only when a version is found, so null or empty signatures throw
        // only in that case; "gen-3.1.5" with a production signature becomes "release-3.1".
        if (matcher.find()) {
            String versionStr = matcher.group(1);
            SignatureType signatureType = getSignatureType(signatures);
            releaseVersionName = new StringBuilder(signatureType.getDefaultPrefix()).append(versionStr).toString();
        }
        return releaseVersionName;
    }

    /**
     * Gets the signature type for the given signatures
     *
     * @throws IllegalArgumentException if signatures is null or empty
     */
    public static SignatureType getSignatureType(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            throw new IllegalArgumentException("Signatures are null or empty.");
        }
        try {
            SignatureChecker sc = SignatureChecker.fromSignatures(signatures);
            // Types are tried in declaration order and the first match wins; with no match, or
            // when reading the signatures fails, the result falls through to UNKNOWN.
            for (SignatureType type : SignatureType.values()) {
                if (sc.matches(type.getEncodedSignature())) {
                    return type;
                }
            }
        } catch (IOException e) {
            // The failure is only logged, so the caller gets UNKNOWN just as for an unrecognised
            // certificate.
            LOG.e("Failed to match this package's signature", e);
        }
        return SignatureType.UNKNOWN;
    }

    /**
     * Get the content identifier for the given package name from its installed
     * APK, if present. Otherwise, return null.
     *
     * @return The contentId or null
     */
    public static String getAmazonContentId(Context context, String packageName) {
        // When the APK lookup yields null, the overload below returns null.
        File apkFile = getApplicationApk(context, packageName);
        return getAmazonContentId(apkFile);
    }

    /**
     * Get the content identifier from the specified apkFile, if an entry
     * matching the content id pattern is present in the apkFile. Otherwise,
     * return null.
     *
     * @return The contentId or null
     */
    public static String getAmazonContentId(File apkFile) {

        String contentId = null;
        if (apkFile == null) {
            return contentId;
        }

        ZipFile appZipFile = null;
        try {
            // Entries are scanned in zip order and the loop stops at the first name that yields an
            // id, so when several entries match, only the first counts.
            appZipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entryEnum = appZipFile.entries();
            while (entryEnum.hasMoreElements()) {
                ZipEntry entry = entryEnum.nextElement();
                String entryName = entry.getName();

                contentId = determineContentIdentifier(entryName);

                if (contentId != null) {
                    break;
                }
            }
        } catch (ZipException zeee) {
            // ignored, no need to retry or log invalid, corrupt, or missing
            // files
        } catch (IOException ioe) {
            // ignored, no need to retry this failed IO
        } finally {
            // Closing runs on success and failure alike; if close throws, null is returned even
            // when an id was already found, overriding the return below.
            if (appZipFile != null) {
                try {
                    appZipFile.close();
                } catch (IOException ioee) {
                    // a failed close yields no content id
                    return null;
                }
            }
        }

        return contentId;
    }

    /**
     * The whole entry name must match, because determineContentIdentifier calls matches():
     * "com.amazon.content.id.abc" gives "abc", but the same text under a folder path gives null.
     */
    private static final Pattern CONTENT_ID_PATTERN = Pattern.compile("com\\.amazon\\.content\\.id\\.(.*)$");

    private static String determineContentIdentifier(String entryName) {
        String contentId = null;
        Matcher matcher = CONTENT_ID_PATTERN.matcher(entryName);
        if (matcher.matches()) {
            contentId = matcher.group(1);
            LOG.v("Found contentId: " + contentId);
        }
        return contentId;
    }

    /**
     * @param context  The context, can be any Android context.
     * @return A file representing the APK for this application or {@code null} if it's not possible to determine the
     *         file path for any reason.
     */
    private static File getApplicationApk(Context context, String packageName) {

        // Each missing input or service is logged and ends in null rather than an exception.
        if (context == null) {
            LOG.e("Received null context.");
            return null;
        } else if (packageName == null) {
            LOG.e("Received null package name.");
            return null;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LOG.e("Could not get package manager.");
            return null;
        }

        try {
            // Flags of 0 request no extra data, since only the APK path is read.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

            if (info == null) {
                return null;
            } else {
                // Uses the public path of the installed APK; a path that does not exist on disk is
                // turned into null.
                String apkFilePathValue = info.publicSourceDir;
                File apkFile = new File(apkFilePathValue);

                if (!apkFile.exists()) {
                    apkFile = null;
                }

                return apkFile;
            }
        } catch (PackageManager.NameNotFoundException nne) {
            // A package that is not installed also yields null.
            return null;
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static File getApplicationApkInstalledForAnyUser(Context context, String packageName) {
        // Look for a readable "<packageName>-<n>.apk" in /data/app.

        File appDataDirectory = new File("/data/app");
        // Probes "<packageName>-1.apk" through "-9.apk" and returns the first that exists and is
        // readable, so "foo.bar-2.apk" is returned when "foo.bar-1.apk" is absent.
        for (int baseAPKFilenameNum = MIN_APK_NUM; baseAPKFilenameNum <= MAX_APK_NUM; baseAPKFilenameNum++) {

            File baseAPKFilename = new File(appDataDirectory, packageName
                            + "-"
                            + baseAPKFilenameNum
                            + ".apk");

            if (baseAPKFilename.exists() && baseAPKFilename.canRead()) {
                return baseAPKFilename;
            }
        }

        return null;
    }

    /**
     * Declaration order sets match priority in getSignatureType, because values() returns
     * constants in that order.
     */
    public static enum SignatureType {
        PRODUCTION("release-", "UMnMxqPqVAul56Dpcj4ektTiUO3TKzO1azQAubOpZIwqgw35kEAibdIj1k9oCIGSGI95DgpE2zIfSHd08RnOn3JSjlezhFaxfe86WTUyEfo+NRBQA1nnh+B1AH9S7fOaRc03anuJiJEOvvubCcKmrOVFJqVAq1C6xFflpF4/F6zCfC/3vu1pfEA/3KZDlgV+TDeA4h/0fNuhy3V573KsbAkX2NrRMIPWZIukKhr43FF2JY6iZfeqJVc4pCnqakNjypMYX7iuF3RoTDYzpnYrIvBYL4RPz0y2/iZuuYairAKOX3/Iz5nZGsNqVWpL6eolD6RAqVjixPmgU4ezM7lHrnpA4Qeo2d0osyfFZF9eX73RFPA3cJcPbCiLt8TOaQIJscROaDnEM8LDzOubKjLJijMUTtPTI6dJ3sHQ7Nc+DxvcN//8uJ7iwZtBP4RCrq8qqqInL1TOiGU73NXIEHPzLQeQd1DudbCSRMO7sWUwIVdCiRB/s5q+IiJ7iCXLT75Gm3rKAHtJ4/V3FsyW8PiXcCVCM8tO+Gs8nXanngQBgW7ZaVxbRyi+LfOEVQUAkaMYKWi/AqfNen0WmVokYxFsK3bqciy1UIZBRsUr6+qjnZrTKi2hVW3FTnnXxqPRZ1a/JsfrSZ5uNpFwtzLGfS7iN3044Vf0QOfGNkLVgepl3R4=", BuildType.RELEASE), KINDLE_DEBUG("genx-", "C2fUhy63IhXyqoGahh1qkUN7Bw3j1WsgC4kGTENzEgNtUuqM2U9Vf1vk0VTDR04hkZWWFdBkGZVEQjc72DSCWQGiGbt6ch/wFqm/p9SBpc/ei7HMFCNuqCabwQQkZdQzx4REwrLunIlPrIZfD2aNSGbA8BhKSAhvCU/OEkVs97s=",
                        BuildType.DEBUG), APPSTORE_DEBUG("gen-", "bvO9zFNa5ZSot1oWToLo95vuC59kRPRsdxzohpb62WAPxVaz/iDMEal8XqcucaYPV4Ud5TQCDOuluYiqAUz+CveNN4ngAc3ECy9v8vvsxrAZsXrVqWf2ojFN16ORwyGXf2rddCzL2+KTZ6t/7Sq0/G4t7HL1AbdjEFUFvXo7wIOXX0Xvvef9nvPT7MibwZax0WSv05qtVrACUiqx2Tjd25Q2Q17CCsB1uorjhwsYCTsjgAH96O3/6GTLMXhyGiFO977I4SG4u0h+m1q6sivrdDFLzWQbuGGsdTI8ixEu7u6rlb8FsF/mzYvyFNVTaCTIQ/bpv3x6JrIirVMJFcVQKQ==", BuildType.DEBUG), UNKNOWN("",
                        "", BuildType.UNKNOWN);

        /**
         * Put in front of the version number by getSuitableVersionName(String, Signature[]).
         */
        private final String defaultPrefix;
        /**
         * Encoded certificate handed to SignatureChecker.matches when detecting the type.
         */
        private final String signature;
        private final BuildType buildType;

        private SignatureType(String defaultPrefix, String encodedSignature, BuildType buildType) {
            this.defaultPrefix = defaultPrefix;
            this.signature = encodedSignature;
            this.buildType = buildType;
        }

        public String getDefaultPrefix() {
            return this.defaultPrefix;
        }

        public String getEncodedSignature() {
            return this.signature;
        }

        public BuildType getBuildType() {
            return this.buildType;
        }
    }

}
