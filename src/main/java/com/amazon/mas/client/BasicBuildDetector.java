/*
 * Works out once, in the constructor, whether the app runs as a release, debug, developer or
 * unknown build by classifying its own APK signatures through ApplicationHelper, then lets a
 * manifest metadata flag turn any non-release result into DEVELOPER. The result is kept in
 * buildType and only read afterwards, and Dagger creates the class as a singleton from the
 * application Context.
 */
package com.amazon.mas.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasicBuildDetector implements BuildDetector {
	
	static final String LOCAL_BUILD_METADATA_KEY = "LocalBuild";
	
	private static final Logger LOG = Logger.getLogger(BasicBuildDetector.class);
	
	/**
	 * Stays UNKNOWN if the package lookup fails, since the catch block leaves it as it is.
	 */
	private BuildType buildType = BuildType.UNKNOWN;
	
	@Inject
	public BasicBuildDetector(Context context) {
		
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				BasicBuildDetector.class, "<init>");
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 
					PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
			
			final ApplicationHelper.SignatureType signatureType = ApplicationHelper.getSignatureType(pi.signatures);
			
			this.buildType = signatureType.getBuildType();
			
			// A release signature always wins; the metadata is checked only for other types, and
			// only when the manifest has a metadata bundle with LocalBuild set to true.
			if (this.buildType != BuildType.RELEASE && pi.applicationInfo != null && pi.applicationInfo.metaData != null) {
				// Check if there's a local build flag embedded in the manifest metadata
				if (pi.applicationInfo.metaData.getBoolean(LOCAL_BUILD_METADATA_KEY, false)) {
					this.buildType = BuildType.DEVELOPER;
				}
			}
			LOG.i("This is a " + this.buildType + " build");
		} 
		catch (PackageManager.NameNotFoundException e) {
			LOG.e("Could not determine build type from apk signatures", e);
		}
		finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public BuildType getBuildType() {
		return this.buildType;
	}

}
