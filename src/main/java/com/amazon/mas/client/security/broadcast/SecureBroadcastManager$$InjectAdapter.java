/*
 * Binding that builds SecureBroadcastManager for the injection graph: attach looks up the Context
 * binding, getDependencies reports it, and get constructs the manager from the resolved Context.
 */
package com.amazon.mas.client.security.broadcast;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for the {@link com.amazon.mas.client.security.broadcast.SecureBroadcastManager}
 */
public final class SecureBroadcastManager$$InjectAdapter extends Binding<SecureBroadcastManager>
    implements Provider<SecureBroadcastManager> {
  private Binding<Context> context;

  public SecureBroadcastManager$$InjectAdapter() {
    // The two keys name the class for provision and for members injection; the true flag marks the
    // binding as a singleton, matching the class's @Singleton annotation.
    super("com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
        "members/com.amazon.mas.client.security.broadcast.SecureBroadcastManager", true,
        SecureBroadcastManager.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Must run before get, which dereferences this field to obtain the Context.
    context = (Binding<Context>) linker.requestBinding("android.content.Context",
        SecureBroadcastManager.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SecureBroadcastManager get() {
    // Uses the one-argument constructor, so the permission name is derived from the Context's
    // package name.
    SecureBroadcastManager result = new SecureBroadcastManager(context.get());
    return result;
  }
}
