package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.ModuleAdapter} which implements the graph described
 * by {@link BasicBuildDetectorModule}.
 */
public final class BasicBuildDetectorModule$$ModuleAdapter extends ModuleAdapter<BasicBuildDetectorModule> {
  /** The classes which may be injected in the object graph. */
  private static final String[] INJECTS = {
  };
  /** The classes for which static injection is enabled. */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /** The classes for which an instance of this module can be used as a base. */
  private static final Class<?>[] INCLUDES = {
    ContextModule.class,
  };

  public BasicBuildDetectorModule$$ModuleAdapter() {
    // Trailing flags in order: no overrides, complete, library, matching library = true on the
    // module annotation.
    super(BasicBuildDetectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override public BasicBuildDetectorModule newModule() {
    return new BasicBuildDetectorModule();
  }

  /**
   * {@inheritDoc}
   */
  @Override public void getBindings(BindingsGroup mapBindings, BasicBuildDetectorModule module) {
    // The key must equal the interface's fully qualified name, or requests for BuildDetector will
    // not resolve to this provider.
    mapBindings.contributeProvidesBinding("com.amazon.mas.client.BuildDetector", new ProvideBasicBuildDetectorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<BuildDetector>} which implements
   * {@link BasicBuildDetectorModule#provideBasicBuildDetector(BasicBuildDetector)}.
   */
  public static final class ProvideBasicBuildDetectorProvidesAdapter extends ProvidesBinding<BuildDetector> implements Provider<BuildDetector> {
    private final BasicBuildDetectorModule module;
    private Binding<BasicBuildDetector> impl;

    public ProvideBasicBuildDetectorProvidesAdapter(BasicBuildDetectorModule module) {
      // Not a singleton itself; each call returns impl.get(), which is shared because
      // BasicBuildDetector's own binding is.
      super("com.amazon.mas.client.BuildDetector", false, "com.amazon.mas.client.BasicBuildDetectorModule", "provideBasicBuildDetector");
      this.module = module;
      // Marked as library so graph validation does not report it when nothing uses it.
      setLibrary(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Resolved by class name; the returned binding supplies the instance passed to the provider
      // method.
      impl = (Binding<BasicBuildDetector>) linker.requestBinding("com.amazon.mas.client.BasicBuildDetector", BasicBuildDetectorModule.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override public void getDependencies(
        Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    /**
     * {@inheritDoc}
     */
    @Override public BuildDetector get() {
      return module.provideBasicBuildDetector(impl.get());
    }
  }
}
