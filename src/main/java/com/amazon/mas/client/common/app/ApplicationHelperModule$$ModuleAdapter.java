/*
 * Registers ApplicationHelperModule with Dagger by declaring the injectable wrapper type and the
 * included ContextModule, creating the module instance and contributing one binding for
 * ApplicationVersionProvider. That binding resolves DefaultApplicationVersionProvider in attach.
 * On each get it passes a new instance through the module's provides method, so attach must run
 * before get.
 */
package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationHelperModule$$ModuleAdapter extends ModuleAdapter<ApplicationHelperModule>
{
  /**
   * Member-injection keys this module serves; here only the ApplicationHelper wrapper.
   */
  private static final String[] INJECTS = {"members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class[0];
  /**
   * Bindings from ContextModule become available to this module's graph.
   */
  private static final Class<?>[] INCLUDES = {ContextModule.class};
  
  public ApplicationHelperModule$$ModuleAdapter()
  {
    super(ApplicationHelperModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
  
  public ApplicationHelperModule newModule()
  {
    return new ApplicationHelperModule();
  }
  
  public void getBindings(BindingsGroup bindings, ApplicationHelperModule module)
  {
    // Registered under the interface's fully qualified name, matching the key the wrapper's
    // adapter requests.
    bindings.contributeProvidesBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", new ProvideApplicationVersionProviderProvidesAdapter(module));
  }
  
  public static final class ProvideApplicationVersionProviderProvidesAdapter extends ProvidesBinding<ApplicationVersionProvider>
    implements Provider<ApplicationVersionProvider>
  {
    /**
     * Resolved in attach; it is null until the linker has called that method.
     */
    private Binding<DefaultApplicationVersionProvider> impl;
    private final ApplicationHelperModule module;
    
    public ProvideApplicationVersionProviderProvidesAdapter(ApplicationHelperModule module)
    {
      super("com.amazon.mas.client.common.app.ApplicationVersionProvider", false, "com.amazon.mas.client.common.app.ApplicationHelperModule", "provideApplicationVersionProvider");
      this.module = module;
      setLibrary(false);
    }
    
    public void attach(Linker linker)
    {
      this.impl = ((Binding)linker.requestBinding("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", ApplicationHelperModule.class, getClass().getClassLoader()));
    }
    
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
      // Listed as a get dependency because the provides method needs a constructed instance, not
      // member injection.
      getBindings.add(this.impl);
    }
    
    public ApplicationVersionProvider get()
    {
      // Each call obtains a new DefaultApplicationVersionProvider from its binding, and the module
      // method returns it unchanged.
      return this.module.provideApplicationVersionProvider(this.impl.get());
    }
  }
}
