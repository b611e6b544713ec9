/*
 * Dagger binding that builds ApplicationHelper.InjectionWrapper instances and fills their
 * applicationVersionProvider field. The linker calls attach first to resolve the provider binding
 * by its key. getDependencies then reports that binding as a members-injection dependency. get and
 * injectMembers use it afterwards, so attach must run before either of them.
 */
package com.amazon.mas.client.common.app;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationHelper$InjectionWrapper$$InjectAdapter extends Binding<ApplicationHelper.InjectionWrapper> implements Provider<ApplicationHelper.InjectionWrapper>, MembersInjector<ApplicationHelper.InjectionWrapper>
{
  private Binding<ApplicationVersionProvider> applicationVersionProvider;
  
  public ApplicationHelper$InjectionWrapper$$InjectAdapter()
  {
    super("com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", "members/com.amazon.mas.client.common.app.ApplicationHelper$InjectionWrapper", false, ApplicationHelper.InjectionWrapper.class);
  }
  
  public void attach(Linker linker)
  {
    // The key is the interface's fully qualified name, the same key that ApplicationHelperModule's
    // adapter contributes its provides binding under.
    this.applicationVersionProvider = ((Binding)linker.requestBinding("com.amazon.mas.client.common.app.ApplicationVersionProvider", ApplicationHelper.InjectionWrapper.class, getClass().getClassLoader()));
  }
  
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.applicationVersionProvider);
  }
  
  public ApplicationHelper.InjectionWrapper get()
  {
    ApplicationHelper.InjectionWrapper result = new ApplicationHelper.InjectionWrapper();
    injectMembers(result);
    return result;
  }
  
  public void injectMembers(ApplicationHelper.InjectionWrapper object)
  {
    // Overwrites whatever value the field already held with the binding's current result.
    object.applicationVersionProvider = this.applicationVersionProvider.get();
  }
}
