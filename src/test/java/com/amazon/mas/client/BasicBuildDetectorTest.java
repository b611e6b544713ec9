/*
 * Builds a small Dagger 1 object graph around the basic build-detector module and checks that a
 * package signed with an unrecognised certificate is treated as a developer build when its
 * meta-data sets the LocalBuild flag. The fake package is installed through Robolectric's package
 * manager before the graph is created, so the detector sees it when it asks for the package.
 */
package com.amazon.mas.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.util.TestSigningKey;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.internal.ModuleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicBuildDetectorTest {

    /** Lists BuildDetector as an entry point so the graph hands it out. */
    @Module(includes = BasicBuildDetectorModule.class, injects = BuildDetector.class)
    public static class Entry {
    }

    /** Dagger 1 needs an adapter for every module; this one is written by hand like those in src/main. */
    public static final class Entry$$ModuleAdapter extends ModuleAdapter<Entry> {
        /**
         * Arguments follow the annotation above: BuildDetector as the one injectable key, no
         * static injections, not overriding, BasicBuildDetectorModule included, complete, not a
         * library. Dagger 1 looks this class up by the module's name plus $$ModuleAdapter.
         */
        public Entry$$ModuleAdapter() {
            super(Entry.class, new String[] {"com.amazon.mas.client.BuildDetector"}, new Class<?>[0], false,
                    new Class<?>[] {BasicBuildDetectorModule.class}, true, false);
        }

        @Override
        public Entry newModule() {
            return new Entry();
        }
    }

    @Test
    public void localBuildFlagMakesAnUnknownSignatureADeveloperBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // The certificate comes from the generated test key, so it matches no key the detector
        // knows.
        info.signatures = new Signature[] {new Signature(TestSigningKey.certificate())};
        // A copy is used so the meta-data added below does not change the application's own
        // ApplicationInfo.
        info.applicationInfo = new ApplicationInfo(app.getApplicationInfo());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("LocalBuild", true);
        shadowOf(app.getPackageManager()).installPackage(info);

        // ContextModule supplies the Context the detector module needs; Entry exposes
        // BuildDetector so get() can return it.
        BuildDetector detector = ObjectGraph.create(new Entry(), new ContextModule(app)).get(BuildDetector.class);

        assertEquals(BasicBuildDetector.class, detector.getClass());
        assertEquals(BuildType.DEVELOPER, detector.getBuildType());
    }
}
