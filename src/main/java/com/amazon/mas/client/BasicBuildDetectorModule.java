/*
 * Dagger library module that binds the BuildDetector interface to the injected BasicBuildDetector
 * singleton, which takes the Context it needs from ContextModule.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Provides;

@dagger.Module(includes = { ContextModule.class }, library = true)
public class BasicBuildDetectorModule {

	@Provides
    BuildDetector provideBasicBuildDetector(BasicBuildDetector impl){
        return impl;
    }
}
