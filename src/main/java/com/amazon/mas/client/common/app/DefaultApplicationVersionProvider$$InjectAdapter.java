/*
 * Dagger binding that constructs DefaultApplicationVersionProvider through its package-private
 * no-argument constructor.
 */
package com.amazon.mas.client.common.app;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DefaultApplicationVersionProvider$$InjectAdapter extends Binding<DefaultApplicationVersionProvider> implements Provider<DefaultApplicationVersionProvider>
{
  public DefaultApplicationVersionProvider$$InjectAdapter()
  {
    super("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", "members/com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", false, DefaultApplicationVersionProvider.class);
  }
  
  public DefaultApplicationVersionProvider get()
  {
    // No members are injected, so get returns a fresh instance on each call, while shared state
    // stays in that class's static cache.
    DefaultApplicationVersionProvider result = new DefaultApplicationVersionProvider();
    return result;
  }
}
