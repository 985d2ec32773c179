/*
 * Hands out the String from MediaLibVm_HiltModules.KeyModule.provide(), marked with the Hilt
 * view-model key-set qualifier. The factory is stateless, so InstanceHolder keeps a single
 * instance and create() always returns that same object.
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
public final class MediaLibVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MediaLibVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // A null from the module method raises an exception here instead of passing null onward.
    return Preconditions.checkNotNullFromProvides(MediaLibVm_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final MediaLibVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaLibVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static MediaLibVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
