/*
 * Exposes the String from RecordVm_HiltModules.KeyModule.provide() under the Hilt view-model
 * key-set qualifier. No state is kept, so create() returns one shared instance from
 * InstanceHolder, and get() simply forwards to the static provide().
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
public final class RecordVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RecordVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // Throws when the module method returns null, so a null key never gets past this point.
    return Preconditions.checkNotNullFromProvides(RecordVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final RecordVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static RecordVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
