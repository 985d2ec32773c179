/*
 * Provides the String returned by RegisterVm_HiltModules.KeyModule.provide(), qualified for Hilt's
 * view-model key set. The class has no fields, so InstanceHolder keeps one instance and create()
 * hands out that same object each time.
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
public final class RegisterVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RegisterVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // If the module method yields null, this call throws rather than returning it.
    return Preconditions.checkNotNullFromProvides(RegisterVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final RegisterVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new RegisterVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static RegisterVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
