package com.amazon.mas.client;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding implementation that constructs {@link BasicBuildDetector}.
 */
public final class BasicBuildDetector$$InjectAdapter extends Binding<BasicBuildDetector> implements Provider<BasicBuildDetector> {
  private Binding<Context> context;

  public BasicBuildDetector$$InjectAdapter() {
    // Keys must match the class name; true marks the binding singleton, matching @Singleton, so
    // one instance is shared per graph.
    super("com.amazon.mas.client.BasicBuildDetector", "members/com.amazon.mas.client.BasicBuildDetector", true, BasicBuildDetector.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Must run before get(); until then context is null.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicBuildDetector.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get a ordered set of sub components of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * Returns a new instance built from the linked context.
   */
  @Override
  public BasicBuildDetector get() {
    BasicBuildDetector result = new BasicBuildDetector(context.get());
    return result;
  }

}
