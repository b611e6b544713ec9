package com.amazon.android.dagger.application;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.ModuleAdapter} which implements the graph described
 * by {@link ContextModule}.
 */
public final class ContextModule$$ModuleAdapter extends ModuleAdapter<ContextModule> {
  private static final String[] INJECTS = {
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public ContextModule$$ModuleAdapter() {
    // No overrides, complete, library = true as on the module annotation. ContextModule has no
    // no-args constructor, so newModule() is left to throw: an instance must be passed in.
    super(ContextModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void getBindings(BindingsGroup bindings, ContextModule module) {
    // Keyed by the class name that the inject adapters request: "android.content.Context".
    bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Context>} which implements {@link ContextModule#provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final ContextModule module;

    public ProvideContextProvidesAdapter(ContextModule module) {
      super("android.content.Context", false, "com.amazon.android.dagger.application.ContextModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override public Context get() {
      return module.provideContext();
    }
  }
}
