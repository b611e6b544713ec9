/*
 * Binds the ApplicationVersionProvider interface to DefaultApplicationVersionProvider for
 * injecting ApplicationHelper's wrapper, and includes ContextModule.
 */
package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

@Module(includes = {ContextModule.class}, injects = {ApplicationHelper.InjectionWrapper.class})
public class ApplicationHelperModule {

    @Provides
    ApplicationVersionProvider provideApplicationVersionProvider(final DefaultApplicationVersionProvider impl) {
        return impl;
    }
}
