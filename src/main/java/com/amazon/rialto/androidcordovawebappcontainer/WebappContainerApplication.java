/*
 * Sets the process-wide logger factory to the Android one, then lets DaggerApplication start with
 * three library modules added through configure.
 */
package com.amazon.rialto.androidcordovawebappcontainer;

import com.amazon.android.dagger.application.DaggerApplication;
import com.amazon.android.logging.AndroidLoggerFactory;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.common.app.ApplicationHelperModule;
import com.amazon.mas.client.security.broadcast.SecureBroadcastModule;

import java.util.Set;

/**
 * The app's Application: builds the Dagger graph of the libraries and logs through android.util.Log.
 */
public class WebappContainerApplication extends DaggerApplication {

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the factory is already set for anything the superclass
        // does during start.
        Logger.setLoggerFactory(new AndroidLoggerFactory());
        super.onCreate();
    }

    @Override
    protected Set<Object> configure(Set<Object> modules) {
        modules.add(new ApplicationHelperModule());
        modules.add(new BasicBuildDetectorModule());
        modules.add(new SecureBroadcastModule());
        return modules;
    }
}
