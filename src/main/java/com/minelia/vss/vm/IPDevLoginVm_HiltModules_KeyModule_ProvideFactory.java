/*
 * Supplies the String key from IPDevLoginVm_HiltModules.KeyModule.provide(), tagged with
 * HiltViewModelMap.KeySet. The class has no fields, so create() returns the shared instance from
 * InstanceHolder, and get() simply calls the static provide().
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class IPDevLoginVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static IPDevLoginVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of passing null along.
    return Preconditions.checkNotNullFromProvides(IPDevLoginVm_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built once, when this nested class is first used, giving lazy initialisation with
   * no explicit synchronisation.
   */
  public static final class InstanceHolder {
    private static final IPDevLoginVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new IPDevLoginVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static IPDevLoginVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
