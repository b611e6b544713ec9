package com.amazon.mas.client.security.broadcast;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;

/**
 * A Dagger Module that holds the set of injectables for the
 * SecureBroadcastManager.
 */
@Module(
		includes = {
				ContextModule.class
		} 
)
public class SecureBroadcastModule {
}
