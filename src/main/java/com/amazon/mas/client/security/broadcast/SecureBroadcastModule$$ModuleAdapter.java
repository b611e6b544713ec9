/*
 * Describes SecureBroadcastModule to the injection runtime: no entry points or static injections,
 * an include of ContextModule, and creation through the no-argument constructor.
 */
package com.amazon.mas.client.security.broadcast;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link SecureBroadcastModule}.
 */
public final class SecureBroadcastModule$$ModuleAdapter extends ModuleAdapter<SecureBroadcastModule> {
  private static final String[] INJECTS = { };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = {
      ContextModule.class,
  };

  public SecureBroadcastModule$$ModuleAdapter() {
    // The flags around the lists mark the module as not overriding, complete, and not a library.
    super(SecureBroadcastModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public SecureBroadcastModule newModule() {
    return new SecureBroadcastModule();
  }
}
