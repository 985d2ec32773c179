/*
 * Exposes the String returned by SelectVm_HiltModules.KeyModule.provide as a Dagger Factory in
 * Hilt's view-model key set, checking that it is non-null on every call.
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SelectVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelectVm_HiltModules_KeyModule_ProvideFactory create() {
    // The holder keeps one static instance, so repeated create calls share the same factory
    // object.
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // A null from the module makes this throw rather than return.
    return Preconditions.checkNotNullFromProvides(SelectVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final SelectVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelectVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static SelectVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
