/*
 * Computes the running package's prefixed version name from its package info and signatures, with
 * the parsing delegated to ApplicationHelper. The result is kept in a static field shared by all
 * instances.
 */
package com.amazon.mas.client.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;

import javax.inject.Inject;

public class DefaultApplicationVersionProvider implements ApplicationVersionProvider {

    /**
     * A null result is not cached, so a package whose version does not parse is looked up again on
     * every call.
     */
    private static String applicationVersion;
    private static final Logger LOG = Logger.getLogger(DefaultApplicationVersionProvider.class);


    @Inject
    DefaultApplicationVersionProvider() {

    }

    @Override
    public String getSuitableVersionNameOfCurrentPackage(Context app) {
        if (applicationVersion != null) {
            LOG.d("Returning cached suitable version name: " + applicationVersion);
            return applicationVersion;
        }

        PackageManager pm = app.getPackageManager();
        try {

            // Signatures are requested because the prefix of the result depends on which known
            // certificate signed the package.
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
            applicationVersion = ApplicationHelper.getSuitableVersionName(pi.versionName, pi.signatures);
            LOG.d("suitable version name = " + applicationVersion);
            return applicationVersion;
        }

        catch (PackageManager.NameNotFoundException e) {
            // Failing to find the package's own info surfaces as an unchecked exception instead of
            // a null version.
            throw new IllegalStateException("Could not retrieve package info for determining version name", e);
        }
    }

}
