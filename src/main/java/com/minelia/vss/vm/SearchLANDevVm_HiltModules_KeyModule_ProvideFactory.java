/*
 * Supplies the non-null String key returned by SearchLANDevVm_HiltModules.KeyModule.provide as a
 * Dagger Factory qualified for Hilt's view-model key set. get and provide both go through one null
 * check, and create always returns the same shared instance.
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
public final class SearchLANDevVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SearchLANDevVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // key.
    return Preconditions.checkNotNullFromProvides(SearchLANDevVm_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the JVM builds INSTANCE the first time this nested class is used, so no extra
   * locking is needed.
   */
  public static final class InstanceHolder {
    private static final SearchLANDevVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchLANDevVm_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static SearchLANDevVm_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
