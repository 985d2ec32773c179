/*
 * Wraps ShareDescVm_HiltModules.KeyModule.provide as a String Factory marked for Hilt's view-model
 * key set. get delegates to the static provide, which rejects a null key.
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
public final class ShareDescVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShareDescVm_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the holder's single static instance, so no new factory is allocated per call.
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShareDescVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    /**
     * Built once, when the JVM first initialises InstanceHolder.
     */
    private static final ShareDescVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareDescVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static ShareDescVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
